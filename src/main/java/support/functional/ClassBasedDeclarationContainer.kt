/*
 * Exposes the Java class behind a declaration container.
 */
package support.functional

/**
 * A declaration container backed by a Java class.
 */
internal interface ClassBasedDeclarationContainer {
    val jClass: Class<*>
}
