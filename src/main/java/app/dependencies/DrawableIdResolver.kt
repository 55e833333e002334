/*
 * Turns a drawable name into its resource id in the owner's app package, or null when
 * getIdentifier reports 0 for no match.
 */
package app.dependencies

import kotlin.jvm.internal.Lambda

internal class DrawableIdResolver(val owner: EntryPointDependenciesImpl): Function1<String, Int?>, Lambda<Int?>(1) {
    override fun invoke(it: String): Int? {
        val key = owner.applicationContext.resources.getIdentifier(it, "drawable", owner.applicationContext.packageName)
        return if (key > 0) key else null
    }
}
