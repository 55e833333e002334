/*
 * A single boolean test whose result implementations report through matches.
 */
package app.content

interface Condition {
    val matches: Boolean
}
