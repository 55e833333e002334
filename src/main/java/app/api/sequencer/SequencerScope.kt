package app.api.sequencer

import kotlinx.coroutines.CoroutineScope

/** The scope that the sequencer's follow-up tasks run in. */
typealias SequencerScope = CoroutineScope
