/*
 * Signals a partner request failure whose message is the fixed text EmptyBaseUrlException.
 */
package unified.vpn.sdk

class EmptyBaseUrlException : PartnerRequestException("EmptyBaseUrlException")
