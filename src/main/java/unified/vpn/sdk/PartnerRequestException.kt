/*
 * Open exception with a message that network callbacks receive when a request fails.
 */
package unified.vpn.sdk

open class PartnerRequestException(message: String) : Exception(message)
