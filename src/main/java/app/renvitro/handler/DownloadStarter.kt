package app.renvitro.handler

/** The download predicate over the content downloader, as the entry point names it. */
typealias DownloadStarter = StartDownloadReference
