package app.dependencies

import kotlin.jvm.internal.Lambda
import logging.LogEntry

internal class ContentInitializerLambda(val owner: EntryPointDependenciesImpl): Function0<Any?>, Lambda<Any?>(0) {
    override fun invoke(): Any? {
        // Reads owner.context and owner.urlHandler at call time, not at construction.
        return LogEntry.create(owner.context, owner.urlHandler)
    }
}
