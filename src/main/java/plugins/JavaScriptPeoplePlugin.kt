/*
 * Fills a contacts insert intent with the page's person fields and replies with whether
 * startActivity returned without throwing.
 */
package plugins

import activity.HostActivity
import android.content.Intent
import android.provider.ContactsContract
import app.content.JavaScriptWebBridge
import renvitro.RenviTro

/**
 * Opens the contacts app to add a person from the call's "name", "phone", "email", "company" and
 * "jobtitle"; answers whether it could be opened.
 */
class JavaScriptPeoplePlugin(renviTro: RenviTro, activity: HostActivity, bridge: JavaScriptWebBridge) :
    Plugin(renviTro, activity, bridge) {

    override suspend fun execute() {
        // A missing parameter is put as a null extra, not left out.
        val insert = Intent(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.RawContacts.CONTENT_TYPE)
            .putExtra(ContactsContract.Intents.Insert.NAME, parameter("name"))
            .putExtra(ContactsContract.Intents.Insert.PHONE, parameter("phone"))
            .putExtra(ContactsContract.Intents.Insert.EMAIL, parameter("email"))
            .putExtra(ContactsContract.Intents.Insert.COMPANY, parameter("company"))
            .putExtra(ContactsContract.Intents.Insert.JOB_TITLE, parameter("jobtitle"))
        // When no contacts app takes the intent, the exception is caught and the page gets false.
        reply(runCatching { activity.startActivity(insert) }.isSuccess)
    }
}
