/*
 * Fills a calendar ACTION_INSERT intent with the page's event fields and replies with whether
 * startActivity returned without throwing.
 */
package plugins

import activity.HostActivity
import android.content.Intent
import android.provider.CalendarContract
import app.content.JavaScriptWebBridge
import renvitro.RenviTro

/**
 * Opens the calendar app to add an event from the call's "title", "description", "location",
 * "start" and "end" (milliseconds since the epoch) and "allday"; answers whether it could be opened.
 */
class JavaScriptCalendarPlugin(renviTro: RenviTro, activity: HostActivity, bridge: JavaScriptWebBridge) :
    Plugin(renviTro, activity, bridge) {

    override suspend fun execute() {
        // "allday" is true only for the text "true" in any case; a missing or other value gives
        // false.
        val insert = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, parameter("title"))
            .putExtra(CalendarContract.Events.DESCRIPTION, parameter("description"))
            .putExtra(CalendarContract.Events.EVENT_LOCATION, parameter("location"))
            .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, parameter("allday").toBoolean())
        // Start and end are added only when they parse as a Long, so a missing or non-numeric
        // value leaves that extra out.
        parameter("start")?.toLongOrNull()?.let { insert.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it) }
        parameter("end")?.toLongOrNull()?.let { insert.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it) }
        // When no app takes the intent, the exception is caught here and the page gets false.
        reply(runCatching { activity.startActivity(insert) }.isSuccess)
    }
}
