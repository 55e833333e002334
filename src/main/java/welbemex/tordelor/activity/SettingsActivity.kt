/*
 * Hosts the settings screen by inflating the settings layout and placing a new SettingsFragment
 * into its container each time the activity is created.
 */
package welbemex.tordelor.activity

import android.os.Bundle
import androidx.fragment.app.commit
import activity.HostActivity
import edu.umass.livingapp.R
import welbemex.tordelor.fragment.SettingsFragment

class SettingsActivity : HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        supportFragmentManager.commit {
            replace(R.id.settings_container, SettingsFragment())
        }
    }

}
