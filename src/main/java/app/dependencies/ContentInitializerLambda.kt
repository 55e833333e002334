package app.dependencies

import kotlin.jvm.internal.Lambda
import logging.LogEntry

internal class ContentInitializerLambda(val owner: EntryPointDependenciesImpl): Function0<LogEntry>, Lambda<LogEntry>(0) {
    override fun invoke(): LogEntry {
        // Reads the launch URL at call time, not at construction.
        return LogEntry(owner.config.resolveLaunchUrl())
    }
}
