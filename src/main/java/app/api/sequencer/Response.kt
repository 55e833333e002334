package app.api.sequencer

/** An API answer's headers and body. */
data class Response(val headers: Map<String, List<String>>?, val body: String?)
