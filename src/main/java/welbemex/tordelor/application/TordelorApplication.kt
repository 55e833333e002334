package welbemex.tordelor.application

import android.app.Application

/** The app's Application; [instance] is the running one once it has been created. */
class TordelorApplication : Application() {
  override fun onCreate() {
    super.onCreate()
    instance = this
  }

  companion object {
    lateinit var instance: TordelorApplication
  }
}
