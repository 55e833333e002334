/*
 * Three fixed destinations as singletons, compared by identity.
 */
package app.content

/** Where a content request is shown. */
sealed class StackDestination {
    object Page : StackDestination()
    object Modal : StackDestination()
    object Panel : StackDestination()
}
