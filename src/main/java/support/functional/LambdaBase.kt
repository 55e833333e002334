package support.functional

import java.io.Serializable

/**
 * Base class for function objects of a fixed arity.
 */
internal abstract class LambdaBase<out R>(public override val arity: Int) : FunctionBase<R>, Serializable
{
    // toString delegates to the reflection factory instead of the default class-and-hash form.
    override fun toString(): String = Reflection.factory.renderLambdaToString(this)
}
