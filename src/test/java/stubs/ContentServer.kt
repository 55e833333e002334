/*
 * Starts the Python content server as a child process on a port the OS picks, gives it a temporary
 * copy of the site file, and removes both on close.
 */
package stubs

import java.io.File

/** Runs stubs/content_server.py on a free loopback port, with a copy of its site file that a test may change. */
class ContentServer : AutoCloseable {
    val siteFile: File = File.createTempFile("site", ".json").also { File("stubs/site.json").copyTo(it, true) }
    private val process = ProcessBuilder("python3", "stubs/content_server.py", "--port", "0", "--site", siteFile.path)
        .redirectError(ProcessBuilder.Redirect.INHERIT).start()
    /**
     * Blocks until the server prints its first line; with port 0 the real address is only known
     * from that line.
     */
    val baseUrl: String = process.inputStream.bufferedReader().readLine().removePrefix("listening on ")

    /** Rewrites the site file; the server reads it again for its next answer. */
    fun editSite(change: (String) -> String) = siteFile.writeText(change(siteFile.readText()))

    override fun close() {
        process.destroy()
        siteFile.delete()
    }
}
