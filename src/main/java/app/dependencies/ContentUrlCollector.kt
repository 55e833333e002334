// SuspendLambda and DebugMetadata are internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dependencies

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda taking a URL: create binds the URL to a new instance, and invokeSuspend hands it
 * to the owner's content downloader.
 */
@DebugMetadata(sourceFile = "EntryPointDependenciesImpl.kt", lineNumbers = [], methodName = "invokeSuspend", className = "welbemex.tordelor.dependencies.EntryPointDependenciesImpl\$webContentViewModelCreator\$2\$3")
internal class ContentUrlCollector(val owner: EntryPointDependenciesImpl,
                                   completion: Continuation<Any?>?
):
    Function2<String, Continuation<Unit>, Any?>, SuspendLambda(2, completion) {
    /**
     * Holds the URL that create sets; invokeSuspend casts it to String, so it must be set before
     * the body runs.
     */
    private var pendingUrl: Any? = null

    /**
     * Rethrows any failure carried in result, then starts the download and returns Unit without
     * ever suspending.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        owner.contentDownloader.startDownload(pendingUrl as String)
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Each call yields a new instance, so separate invocations never share pendingUrl.
        return ContentUrlCollector(owner, completion as Continuation<Any?>).apply {
            pendingUrl = value
        }
    }

    /**
     * Runs the body at once with a success result instead of dispatching it, and returns Unit
     * whatever the body returns.
     */
    override fun invoke(url: String, completion: Continuation<Unit>): Any? {
        (create(url, completion) as ContentUrlCollector).invokeSuspend(
            Result.success(
                Unit
            )
        )
        return Unit
    }
}
