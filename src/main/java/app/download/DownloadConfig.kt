/*
 * Pairs a resource provider with the given context's application context.
 */
package app.download

import android.content.Context
import app.resources.ResourceProvider

class DownloadConfig(context: Context, val resourceProvider: ResourceProvider) {

    val appContext: Context = context.applicationContext
}
