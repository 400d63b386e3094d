/*
 * Wraps java.util.logging under a tag, and formats verbose messages at FINEST only when that level
 * is enabled.
 */
package unified.vpn.sdk

class Logger(private val tag: String) {

    fun verbose(format: String, vararg args: Any?) {
        java.util.logging.Logger.getLogger(tag).finest { String.format(format, *args) }
    }

    companion object {
        fun create(tag: String) = Logger(tag)
    }
}
