/*
 * Builds, once per process start, the application-wide objects that every screen uses, and keeps
 * the running application in a static field. onCreate first sets the instance and starts the
 * preferences. It then installs Picasso, builds the object graph and hands the link creator three
 * lookups that read that graph when they are called. Last it wires the activity monitor and the
 * lock. onTerminate cancels the graph's coroutine scope. getDefaultUrl reads through both instance
 * and dependencies, so it works only after onCreate has run.
 */
package welbemex.tordelor.application

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.activity.OrientationLocker
import app.activity.PluginResultOpener
import app.session.ContentSession
import app.dependencies.EntryPointDependenciesImpl
import com.squareup.picasso.Picasso
import kotlinx.coroutines.cancel
import prefs.PreferenceUtils
import renvitro.RenviTroCreator

/**
 * The app's Application; [instance] is the running one once it has been created. It sets up once
 * what every screen needs: the preferences, the link creator, the activity monitor, Picasso, the
 * object graph and the app lock.
 */
class TordelorApplication : Application() {
  /** The object graph, built once when the app starts. */
  lateinit var dependencies: EntryPointDependenciesImpl
    private set

  /** Posts work to the main thread. */
  val handle: Handler by lazy { Handler(Looper.getMainLooper()) }

  override fun onCreate() {
    super.onCreate()
    instance = this
    PreferenceUtils.initialize()
    // Picasso takes one singleton per process; an application made again in the same process, as
    // under test, keeps the first.
    runCatching { Picasso.setSingletonInstance(Picasso.Builder(this).build()) }
    // The graph is also kept in a local, so the lambdas given to the link creator capture it
    // directly and not the lateinit property.
    val graph = EntryPointDependenciesImpl(this)
    dependencies = graph
    // Links are made absolute against the launch URL, or the root of the site once it is known;
    // the app's own link scheme is the last part of its package name.
    RenviTroCreator.init({ graph.config.resolveLaunchUrl() }, { ContentSession.rootUrl ?: graph.config.resolveLaunchUrl() }, { packageName.substringAfterLast('.') })
    // The monitor is registered before the objects below are built over it, so the lifecycle
    // events of activities started after this point reach it.
    registerActivityLifecycleCallbacks(graph.activityLifecycleMonitor)
    // Neither object is kept, so each acts only through what its constructor does with the monitor
    // or graph it is given.
    OrientationLocker(graph.activityLifecycleMonitor)
    PluginResultOpener(graph)
    graph.startAppLock()
    graph.configureLockScreen()
  }

  /** Stops the graph's work; only an emulated process, as under test, is ever terminated. */
  override fun onTerminate() {
    dependencies.coroutineScope.cancel()
    super.onTerminate()
  }

  companion object {
    /**
     * lateinit, so any read before onCreate throws, including a call to getDefaultUrl that comes
     * too early; an empty launchUrl there becomes null through ifEmpty.
     */
    lateinit var instance: TordelorApplication

    /** The JSON of the last hello answer, once there is one. */
    @JvmField
    var helloData: String? = null

    /** The server URL the app ships with, from its launch bundle; null when it names none. */
    @JvmStatic
    fun getDefaultUrl(): String? = instance.dependencies.config.launchUrl.ifEmpty { null }
  }
}
