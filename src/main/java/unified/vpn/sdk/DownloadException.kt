/*
 * Exception with no message or cause; the tests expect failed downloads to raise it.
 */
package unified.vpn.sdk

class DownloadException : Exception()
