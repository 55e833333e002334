/*
 * Argument to showUpdatedContentMessage; it carries only a base URL.
 */
package app.webview

data class UpdatedContentMessageRequest(
    val baseUrl: String
)
