package app.api.sequencer

/** The sequencer's progress: whether its requests are done. */
data class SequencerStatus(val done: Boolean)
