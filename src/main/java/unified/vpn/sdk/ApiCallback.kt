/*
 * Declares a generic callback for a typed success or a PartnerRequestException failure, plus
 * EMPTY, a shared instance ignoring both outcomes.
 */
package unified.vpn.sdk

interface ApiCallback<T> {

    fun success(response: T)

    fun failure(error: PartnerRequestException)

    companion object {

        val EMPTY: ApiCallback<*> = object : ApiCallback<Any?> {
            override fun success(response: Any?) {
                // empty impl
            }

            override fun failure(error: PartnerRequestException) {
                // empty impl
            }
        }

    }
}
