/*
 * Runs each request on a new thread and passes either the response stream or a
 * PartnerRequestException to an ApiCallback. The body variant decides the Content-Type and the
 * bytes sent, and the status code decides between success and failure. An empty URL fails at once
 * on the calling thread.
 */
package unified.vpn.sdk

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class SdkNetworkLayer {

    enum class RequestType { GET, POST }

    fun genericRequestStream(
        type: RequestType,
        url: String,
        body: SdkRequestBody?,
        headers: Map<String, String>,
        callback: ApiCallback<InputStream>
    ) {
        if (url.isEmpty()) {
            callback.failure(EmptyBaseUrlException())
            return
        }
        Thread {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = type.name
                // Form fields become URL-encoded pairs, so {a: "1 2", b: "&"} gives a=1+2&b=%26.
                // Empty writes a zero-length body, and null writes none.
                val (contentType, data) = when (body) {
                    is SdkRequestBody.FormBody -> "application/x-www-form-urlencoded" to
                        body.fields.entries.joinToString("&") { encode(it.key) + "=" + encode(it.value) }
                    is SdkRequestBody.JsonBody -> "application/json" to body.data
                    SdkRequestBody.Empty -> null to ""
                    null -> null to null
                }
                contentType?.let { connection.setRequestProperty("Content-Type", it) }
                // These are set after Content-Type, so a caller header with that name replaces it.
                headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                if (data != null) {
                    connection.doOutput = true
                    connection.outputStream.use { it.write(data.toByteArray()) }
                }
                val status = connection.responseCode
                // Any status of 400 or more fails without reading the body, and lower codes pass
                // the open stream to the callback.
                if (status >= 400) {
                    callback.failure(PartnerRequestException("HTTP status $status"))
                } else {
                    callback.success(connection.inputStream)
                }
            } catch (e: IOException) {
                callback.failure(PartnerRequestException("Request failed: $e"))
            }
        }.start()
    }

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
