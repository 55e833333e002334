package app.api.sequencer

/** An API answer read into its general [state] and its typed [value]; either is null when absent or unreadable. */
data class ParsedResponse<T>(val state: KgoApiState?, val value: T?)
