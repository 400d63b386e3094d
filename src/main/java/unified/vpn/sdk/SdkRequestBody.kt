/*
 * Models a request body as form fields, a raw JSON string, or nothing. The static factories choose
 * the variant by argument type, and @JvmStatic lets Java call them without going through
 * Companion.
 */
package unified.vpn.sdk

sealed interface SdkRequestBody {
    data class FormBody(val fields: Map<String, String>) : SdkRequestBody
    data class JsonBody(val data: String) : SdkRequestBody
    data object Empty : SdkRequestBody

    companion object {
        @JvmStatic
        fun create(params: Map<String, String>): SdkRequestBody {
            return FormBody(params)
        }

        @JvmStatic
        fun create(data: String): SdkRequestBody {
            return JsonBody(data)
        }

        @JvmStatic
        fun empty(): SdkRequestBody {
            return Empty
        }
    }
}
