/*
 * Opens requestUrl in another app with an ACTION_VIEW intent, started through the object that
 * scopedAction.block() returns.
 */
package app.content

import android.content.Intent
import android.net.Uri

class ExternalBrowserOpenJob(
    private val scopedAction: ScopedAction,
    private val requestUrl: String
) {

    suspend fun run() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(requestUrl)
        }
        scopedAction.block().startActivity(intent)
    }

}
