/*
 * Concatenates the given values with no separator; a null part is written as the text null.
 */
package app.renvitro.handler

/** Joins the parts of a log line, such as a label and a value, into one message. */
object LogMessage {
  fun build(vararg parts: Any?): String = parts.joinToString(separator = "")
}
