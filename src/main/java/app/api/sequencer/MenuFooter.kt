package app.api.sequencer

/** A menu's footer: its HTML text and the link it opens, either of which may be absent. */
data class MenuFooter(val text: String?, val link: String?)
