/*
 * Checks MainActivity under Robolectric on one activity built with an address extra. Its
 * full-height layout holds an AppRegistration as the first child, which loads that address. The
 * WebView's chrome client places custom views above it, runs both file-chooser paths and answers
 * them from activity results. Back steps through the WebView's history and then leaves for the
 * home screen, and destroying the activity destroys the WebView.
 */
package kz.allalia.slizz

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/**
 * Replaces the static parseResult: RESULT_OK gives an array holding only the result's data Uri,
 * and throws if the intent or its data is null; any other code gives null.
 */
@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?) = if (resultCode == Activity.RESULT_OK) arrayOf(data!!.data!!) else null
    }
}

class ChooserParams : WebChromeClient.FileChooserParams() {
    override fun getMode() = MODE_OPEN
    override fun getAcceptTypes() = arrayOf<String>()
    override fun isCaptureEnabled() = false
    override fun getTitle() = null
    override fun getFilenameHint() = null
    override fun createIntent() = Intent()
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class MainActivityTest {

    /**
     * The address travels in the extra keyed "MainActivity"; setup runs create, start and resume,
     * so the fields below see the finished layout.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java,
            Intent().putExtra("MainActivity", "https://example.com/page")).setup()
    private val activity = controller.get()
    private val layout = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    /**
     * The WebView must be the root's first child and an AppRegistration, or the cast fails before
     * any test runs.
     */
    private val web = layout.getChildAt(0) as AppRegistration
    private val client = shadowOf(web).webChromeClient
    private val picked = Uri.parse("content://images/1")

    @Test
    fun opensReferAddressFullScreen() {
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.layoutParams.height)
        assertEquals(activity.getColor(R.color.colorPrimaryDark), shadowOf(web).backgroundColor)
        assertEquals("https://example.com/page", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun backGoesBackInHistoryThenHome() {
        shadowOf(web).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        shadowOf(web).setCanGoBack(false)
        activity.onBackPressed()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertEquals(setOf(Intent.CATEGORY_HOME), home.categories)
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, so adding any other flag to the
        // home intent breaks this.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)
    }

    @Test
    fun customViewGoesOnTopAndAway() {
        val video = View(activity)
        client.onShowCustomView(video) {}
        // The custom view goes in at index 1, above the WebView, and hiding it leaves only the
        // WebView.
        assertSame(video, layout.getChildAt(1))
        client.onHideCustomView()
        assertEquals(1, layout.childCount)
    }

    @Test
    fun fileChooserHandsPickedUrisToPage() {
        val answers = mutableListOf<Array<Uri>?>()
        // Both requests are open before any result arrives; between them the two callbacks must
        // receive exactly one null and then one array holding picked, in that order.
        assertTrue(client.onShowFileChooser(web, { answers += it }, ChooserParams()))
        assertTrue(client.onShowFileChooser(web, { answers += it }, ChooserParams()))
        val started = shadowOf(activity).nextStartedActivityForResult
        // 6222 marks the current chooser path and 2666 the legacy one, as the next test shows.
        assertEquals(6222, started.requestCode)
        assertEquals("image/*", started.intent.type)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(listOf(null, listOf(picked)), answers.map { it?.toList() })
    }

    @Test
    fun legacyChooserHandsBackDataOnOkOnly() {
        val answers = mutableListOf<Uri>()
        for (result in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            // openFileChooser overrides nothing in WebChromeClient, so it is reached by
            // reflection, the way old WebViews find it.
            client.javaClass.getMethod("openFileChooser", ValueCallback::class.java).invoke(client, ValueCallback<Uri> { answers += it })
            val started = shadowOf(activity).nextStartedActivityForResult
            // The legacy path starts a chooser that wraps an ACTION_GET_CONTENT image pick in
            // EXTRA_INTENT.
            val pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(listOf(2666, Intent.ACTION_GET_CONTENT, "image/*"), listOf(started.requestCode, pick.action, pick.type))
            shadowOf(activity).receiveResult(started.intent, result, Intent().setData(picked))
        }
        // Only the RESULT_OK round reaches the callback; the canceled round adds nothing.
        assertEquals(listOf(picked), answers)
    }

    @Test
    fun failedChooserAndUnknownResultShowToast() {
        // With activity checking on, a start whose intent resolves to no activity throws
        // ActivityNotFoundException, so the chooser cannot open and onShowFileChooser must answer
        // false.
        shadowOf(activity.application).checkActivities(true)
        assertFalse(client.onShowFileChooser(web, {}, ChooserParams()))
        // Request code 1 is neither 6222 nor 2666; this unknown result plus the failed chooser
        // make the two toasts.
        activity.onActivityResult(1, Activity.RESULT_OK, null)
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("Something get wrong!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun destroyReleasesWebView() {
        controller.destroy()
        // Destroying the activity must reach WebView.destroy on this view.
        assertTrue(shadowOf(web).wasDestroyCalled())
    }
}
