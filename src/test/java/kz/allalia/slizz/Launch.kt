/*
 * Runs the app's real start-up under Robolectric and only prints what happens, so it reports
 * rather than fails. It opens the launcher activity from the package manager's launch intent and
 * waits up to 30 seconds for that activity to start another. It then opens that activity and
 * prints the address its first WebView loaded.
 */
package kz.allalia.slizz

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Lets the main looper run until the activity starts the next one, for at most tries tenths of a second.
fun nextStarted(activity: Activity, tries: Int) = (1..tries).firstNotNullOfOrNull {
    Thread.sleep(100)
    shadowOf(Looper.getMainLooper()).idle()
    shadowOf(activity).nextStartedActivity
}

// The host's part: starts the launcher activity, then the activity that the app starts next.
@RunWith(RobolectricTestRunner::class)
class Launch {

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val next = nextStarted(splash, 300) ?: return println("The app stayed on the splash screen: ${ShadowToast.getTextOfLatestToast()}")
        val shown = start(next)
        // Relies on the content view's root being a ViewGroup whose first child is a WebView; any
        // other layout throws ClassCastException.
        val layout = shown.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        println("${shown.javaClass.simpleName} shows ${shadowOf(layout.getChildAt(0) as WebView).lastLoadedUrl}")
    }
}
