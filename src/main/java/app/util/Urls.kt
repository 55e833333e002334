package app.util

import app.content.PipelineState
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** This URL in its canonical form, or null when it is not an http or https URL. */
fun String.canonicalizeOrNull(): String? = toHttpUrlOrNull()?.toString()

/** The dependencies of the active pipeline, or null when none is active. */
fun PipelineState.dependenciesOrNull() = activePipeline
