/*
 * Reads LoginExtras from the intent, sets a canceled result that returns them, and shows their URL
 * in a WebView, or finishes when there is no URL.
 */
package welbemex.tordelor.activity

import activity.HostActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import extras.LoginExtras

/** The login screen started for a result with the "LoginActivity" extra: shows its login page; leaving it is a cancellation. */
class TabLoginActivity : HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, gives null through the safe cast.
        val extras = intent.getSerializableExtra("LoginActivity") as? LoginExtras
        // Until the login ends otherwise, the result is a cancellation that carries the extra back.
        setResult(Activity.RESULT_CANCELED, Intent().putExtra("LoginActivity", extras))
        val url = extras?.url
        // With no URL the activity finishes at once, returning the canceled result set above.
        if (url == null) {
            finish()
            return
        }
        // The WebView is made in code and loads the URL with its default settings.
        setContentView(WebView(this).apply { loadUrl(url) })
    }
}
