/*
 * Holds one ReflectionFactory, created when the object is first used.
 */
package support.functional

/**
 * Holds the factory used when Kotlin reflection is not available.
 */
internal object Reflection {
    val factory = ReflectionFactory()
}
