package activity

import androidx.appcompat.app.AppCompatActivity

/** The activity that hosts the app's screens. */
typealias HostActivity = AppCompatActivity
