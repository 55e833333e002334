package support.functional

/**
 * Wraps a Java class for use where Kotlin reflection is not available.
 */
internal class ClassReference(override val jClass: Class<*>) : ClassBasedDeclarationContainer {
    /**
     * Equality and hash use only jClass, so two wrappers of one class are equal.
     */
    override fun equals(other: Any?): Boolean =
            other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
}
