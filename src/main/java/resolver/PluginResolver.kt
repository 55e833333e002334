/*
 * Turns a native_plugin link into an Activity class loaded by name plus a Bundle of the link's
 * parameters; any mismatch gives null rather than an exception.
 */
package resolver

import android.app.Activity
import android.os.Bundle
import app.plugin.model.PluginLaunchResult
import renvitro.RenviTro

/** Finds the plugin activity that a native_plugin link names, with the link's parameters as extras. */
object PluginResolver {
  /**
   * For a native_plugin link whose _renvitro_nativeplugin value, or else first path segment, is
   * the name of an Activity class; null for any other link.
   */
  @JvmStatic
  fun resolve(renviTro: RenviTro): PluginLaunchResult? {
    // Only the exact type "native_plugin" is considered.
    if (renviTro.type != "native_plugin") return null
    // A path "/a.b.MapActivity/x" gives "a.b.MapActivity"; a path of just "/" gives an empty name,
    // which Class.forName rejects, so the result is null.
    val name = renviTro.nativePlugin ?: renviTro.path?.trim('/')?.substringBefore('/') ?: return null
    val clazz = try {
      Class.forName(name)
    } catch (e: ClassNotFoundException) {
      return null
    }
    // Loaded classes that are not Activities are refused.
    if (!Activity::class.java.isAssignableFrom(clazz)) return null
    val bundle = Bundle().apply {
      // Only the first value of each parameter is kept, so a=1&a=2 gives "1"; a key with no values
      // is skipped.
      renviTro.parameters.forEach { (key, values) -> values.firstOrNull()?.let { putString(key, it) } }
    }
    return PluginLaunchResult(clazz, bundle)
  }
}
