package app.api.sequencer

/** The hello answer, as the Jackson reader names it. */
typealias HelloApiResponse = Hello
