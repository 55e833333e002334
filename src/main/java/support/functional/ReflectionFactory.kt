/*
 * Turns a function object into text from its class's declared function interface.
 */
package support.functional

/**
 * Renders function objects as text when Kotlin reflection is not available.
 */
internal class ReflectionFactory {
    /**
     * "kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>" becomes
     * "Function1<java.lang.String, kotlin.Unit>"; the first declared interface is taken.
     */
    fun renderLambdaToString(lambda: FunctionBase<*>): String =
        lambda.javaClass.genericInterfaces[0].toString().removePrefix("kotlin.jvm.functions.")
}
