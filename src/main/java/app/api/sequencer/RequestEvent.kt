package app.api.sequencer

/** A hello to send: its endpoint and query parameters. */
data class RequestEvent(val endpoint: String, val params: Map<String, List<String>> = emptyMap())
