/*
 * Routes a notification tap to ModuleActivity on each resume. When a non-empty "url" extra exists,
 * it is forwarded with a notification-received state; otherwise ModuleActivity opens without
 * extras. Either way this activity finishes.
 */
package welbemex.tordelor.activity;

import android.content.Intent;
import android.os.Bundle;

import logging.Logger;

import androidx.appcompat.app.AppCompatActivity;


public class NotificationActivity extends AppCompatActivity
{
    @Override
    public final void onResume() {
        super.onResume();
        final Bundle extras = this.getIntent().getExtras();
        String url;
        if (extras != null) {
            // A missing key yields "", so both a missing key and an empty URL take the warning
            // branch below.
            url = extras.getString("url", "");
        }
        else {
            url = null;
        }
        if (extras != null && url != null && !url.isEmpty()) {
            Logger.log("Opening URL for active app: " + url);
            final Intent intent = new Intent(this, ModuleActivity.class);
            intent.putExtra("url", url);
            // The URL is sent twice: once as "url" and once under the key "NotificationActivity".
            intent.putExtra("NotificationActivity", url);
            intent.putExtra("STATE", "STATE_NOTIFICATION_RECEIVED");
            this.startActivity(intent);
            this.finish();
        }
        else {
            // The fallback starts ModuleActivity with no extras.
            final Intent intent = new Intent(this, ModuleActivity.class);
            Logger.logWarning("notification activity did not send url to open");
            this.startActivity(intent);
            this.finish();
        }
    }
}
