/*
 * Fetches a URL as a streamed GET through SdkNetworkLayer and exposes the result as a bolts Task.
 * download bridges the network callback to a TaskCompletionSource, and downloadToFile chains onto
 * that task to copy the stream into a new temp file.
 */
package unified.vpn.sdk

import com.anchorfree.bolts.Task
import com.anchorfree.bolts.TaskCompletionSource
import com.anchorfree.toolkit.utils.ObjectHelper
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.nio.charset.Charset

class FileDownloader(private val networkLayer: SdkNetworkLayer) {

    fun download(url: String): Task<InputStream> {

        val tcs = TaskCompletionSource<InputStream>()
        LOGGER.verbose("Download from %s", url)
        networkLayer.genericRequestStream(
            SdkNetworkLayer.RequestType.GET,
            url,
            null,
            emptyMap(),
            object : ApiCallback<InputStream> {
                override fun failure(error: PartnerRequestException) {
                    // Every network failure becomes a new DownloadException, so the original
                    // PartnerRequestException is not passed on to the task.
                    tcs.trySetError(DownloadException())
                }

                override fun success(response: InputStream) {
                    tcs.trySetResult(response)
                }
            }
        )

        return tcs.task
    }

    fun downloadToFile(url: String): Task<File> {
        return download(url)
            .continueWith { t ->
                if (t.isFaulted) {
                    // Rethrowing inside continueWith faults the returned task with the same error,
                    // so no file is written.
                    throw t.error
                }

                val stream = ObjectHelper.requireNonNull(t.result)
                // Each call creates a distinct temp file, which is returned to the caller and not
                // deleted here.
                val tmp = File.createTempFile("remote", "file")
                writeFile(tmp, stream)
            }
    }


    private fun writeFile(tmp: File, stream: InputStream): File {

        val fileOutputStream = FileOutputStream(tmp)
        var len = 0
        val bytes = ByteArray(10 * 1024)
        val builder = StringBuilder()
        // Reads 10 KB at a time until read returns zero or -1.
        try {
            while (stream.read(bytes).also { len = it } > 0) {
                builder.append(String(bytes, 0, len, Charset.defaultCharset()))
                fileOutputStream.write(bytes, 0, len)
            }
        } finally {
            // Both the file and the network stream are closed even if a read or a write throws.
            fileOutputStream.close()
            stream.close()
        }

        return tmp
    }

    companion object {
        private val LOGGER = Logger.create("FileDownloader")
    }
}
