/*
 * Launches the main content activity under Robolectric against a local content server and prints
 * what the screen shows. The package manager's launch intent starts the activity. The local
 * function page() then looks through the shown web views until one has loaded data. After that the
 * toolbar title, the tabs, each tab's page and title, the drawer texts and the user menu are
 * printed in that order. The screenshot is drawn from the decor view once the first page is in, so
 * it shows a loaded page and not a blank one.
 */
package start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import app.content.ContentGraph
import com.google.android.material.bottomnavigation.BottomNavigationView
import edu.umass.livingapp.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.ContentServer
import welbemex.tordelor.content.TordelorContentActivity
import java.io.File

/**
 * Starts the app as a user would, for a look at it: the content server's stand-in on a free port,
 * then the manifest's launcher activity, with the manifest's Application first and the TordelorURL
 * setting pointed at the stand-in. Once the first tab's page has loaded, it prints what the screen
 * shows and writes target/screenshot.png. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    /**
     * Walks the view tree depth-first, with the view itself first: a ViewGroup with two TextView
     * children gives [group, text1, text2], and any other view gives a one-element list.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())

    /**
     * Non-blank texts of every TextView under this view, in tree order; used to print the drawer
     * and the popup menu.
     */
    private fun View.texts() = all().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    @Test
    fun start(): Unit = ContentServer().use { server ->
        ContentGraph(server).use { content ->
            println("content server: ${server.baseUrl}")
            // The !! fails the run at once if the manifest declares no launcher activity.
            val launcher = content.app.packageManager.getLaunchIntentForPackage(content.app.packageName)!!
            // FLAG_ACTIVITY_NEW_TASK is the flag a home screen adds; setup() runs the activity
            // through to resumed and visible.
            val activity = Robolectric.buildActivity(TordelorContentActivity::class.java, launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get()
            fun page() = content.await {
                activity.window.decorView.all().filterIsInstance<WebView>().filter { it.isShown }
                    .firstNotNullOfOrNull { shadowOf(it).lastLoadDataWithBaseURL }
            }
            page()
            val toolbar = activity.window.decorView.all().filterIsInstance<Toolbar>().first()
            println("toolbar: ${content.await { toolbar.title }}")
            val bar = activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation)
            val tabs = (0 until bar.menu.size()).map { bar.menu.getItem(it) }
            println("tabs: ${tabs.joinToString { it.title.toString() }}")
            screenshot(activity.window.decorView)
            tabs.forEachIndexed { i, tab ->
                bar.selectedItemId = tab.itemId
                // page() alone could return the previous tab's last load, so the wait only ends
                // once activePipelineIndex equals i, which means tab i is really active.
                val loaded = content.await { page().takeIf { content.multi.stateFlow.value.activePipelineIndex == i } }
                // The non-greedy group takes the first title only; a page without a title prints
                // null.
                val title = Regex("<title>(.*?)</title>").find(loaded.data)?.groupValues?.get(1)
                println("tab ${tab.title}: ${loaded.baseUrl} \"$title\"")
            }
            println("drawer: ${activity.requireViewById<View>(R.id.navigation_menu_slot).texts()}")
            // singleOrNull keeps the wait going while the toolbar has no items or more than one;
            // the single item opens the user menu.
            content.await { content.toolbar.items.value?.singleOrNull() }.action()
            val popup = content.await { shadowOf(content.app).latestPopupWindow?.takeIf { it.isShowing } }
            println("user menu: ${popup.contentView.texts()}")
            popup.dismiss()
        }
    }

    private fun screenshot(view: View) {
        // The size comes from the decor view's layout under the w411dp-h891dp qualifiers, and
        // NATIVE graphics mode makes draw() produce real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        // PNG is lossless, so the quality argument has no effect; use closes the stream even if
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.path}")
    }
}
