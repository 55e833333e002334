/*
 * A plugin result carrying an optional URL and a modal-display flag.
 */
package app.plugin.model

data class RenviTroResult(val resultUrl: String?, val isShowModally: Boolean) : PluginEvent()
