/*
 * Pairs a required module id with an optional, nullable parent id.
 */
package app.api.sequencer

data class Module(val moduleId: String, val parentId: String?)
