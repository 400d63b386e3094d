/*
 * Tests SdkNetworkLayer and FileDownloader against a local HttpServer that each test instance
 * starts on a free port. Download tasks are awaited with waitForCompletion. Callback results
 * arrive from the worker thread and come back through a one-slot blocking queue. POST checks
 * compare the echoed Content-Type, X-Test header and body as one string.
 */
package unified.vpn.sdk

import bolts.Task
import com.sun.net.httpserver.HttpServer
import java.io.InputStream
import java.net.InetSocketAddress
import java.util.concurrent.ArrayBlockingQueue
import kotlin.test.*

class SdkNetworkLayerTest {

    // More than FileDownloader's 10 KB buffer.
    private val served = ByteArray(25_000) { it.toByte() }

    // GET /file gives the served bytes, POST /file echoes Content-Type, X-Test and the body; other paths give 404.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/file") { exchange ->
            val headers = exchange.requestHeaders
            val reply = if (exchange.requestMethod == "GET") served else
                "${headers.getFirst("Content-Type")} ${headers.getFirst("X-Test")} ".toByteArray() +
                    exchange.requestBody.readBytes()
            // A length of 0 sends the reply chunked, so its size does not need to be known in
            // advance.
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(reply) }
        }
        start()
    }

    // Port 0 lets the OS pick a port, and the bound port is read back here.
    private val base = "http://127.0.0.1:${server.address.port}"

    private val downloader = FileDownloader(SdkNetworkLayer())

    @AfterTest
    fun stopServer() = server.stop(0)

    @Test
    fun downloadGivesServedBytes() {
        assertContentEquals(served, done(downloader.download("$base/file")).result.readBytes())
    }

    @Test
    fun downloadToFileWritesServedBytes() {
        assertContentEquals(served, done(downloader.downloadToFile("$base/file")).result.readBytes())
    }

    @Test
    fun notFoundFaultsBothTasksWithDownloadException() {
        assertIs<DownloadException>(done(downloader.download("$base/none")).error)
        assertIs<DownloadException>(done(downloader.downloadToFile("$base/none")).error)
    }

    @Test
    fun postSendsFormAndJsonBodiesWithHeaders() {
        val form = SdkRequestBody.create(mapOf("a" to "1 2", "b" to "&"))
        // The space encodes as + and the & as %26, and the 1 is the echoed X-Test header.
        assertEquals("application/x-www-form-urlencoded 1 a=1+2&b=%26", post("$base/file", form))
        assertEquals("application/json 1 {}", post("$base/file", SdkRequestBody.create("{}")))
    }

    @Test
    fun emptyUrlFailsWithEmptyBaseUrlException() {
        // This fails before any thread starts, so the queue already holds the error when take()
        // runs.
        assertIs<EmptyBaseUrlException>(post("", SdkRequestBody.empty()))
    }

    private fun <T> done(task: Task<T>) = task.apply { waitForCompletion() }

    private fun post(url: String, body: SdkRequestBody): Any {
        val outcome = ArrayBlockingQueue<Any>(1)
        val callback = object : ApiCallback<InputStream> {
            override fun success(response: InputStream) = outcome.put(response.reader().readText())

            override fun failure(error: PartnerRequestException) = outcome.put(error)
        }
        SdkNetworkLayer().genericRequestStream(SdkNetworkLayer.RequestType.POST, url, body, mapOf("X-Test" to "1"), callback)
        // Blocks until the callback puts either the response text or the error.
        return outcome.take()
    }
}
