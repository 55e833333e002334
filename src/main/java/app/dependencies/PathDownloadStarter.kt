/*
 * A suspending function value that starts a download by path through the owner's content
 * downloader.
 */
package app.dependencies

/** Downloads the file that a page asks for, by its path. */
class PathDownloadStarter(private val owner: EntryPointDependenciesImpl) : suspend (String) -> Unit {
    override suspend fun invoke(path: String) = owner.contentDownloader.startDownload(path)
}
