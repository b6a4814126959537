package kz.allalia.slizz

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ChooserParams(private val intent: Intent) : WebChromeClient.FileChooserParams() {
    override fun getMode() = MODE_OPEN
    override fun getAcceptTypes() = arrayOf("image/*")
    override fun isCaptureEnabled() = false
    override fun getTitle() = null
    override fun getFilenameHint() = null
    override fun createIntent() = intent
}

@RunWith(RobolectricTestRunner::class)
class AppRegistrationTest {

    @Test
    fun handsChromeCallbacksToListener() {
        val calls = mutableListOf<Any>()
        val context = RuntimeEnvironment.getApplication()
        val registration = AppRegistration(context)
        registration.setWebChromeListener(object : RegaListener {
            override fun onHideCustomView() { calls += "hide" }
            override fun onShowCustomView(view: View) { calls += view }
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>) { calls += uploadMsg }
            override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>,
                                           fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                calls += filePathCallback
                calls += fileChooserParams
                return true
            }
        })
        val client = shadowOf(registration).webChromeClient
        val view = View(context)
        val paths = ValueCallback<Array<Uri>> {}
        val params = ChooserParams(Intent())
        val uploadMsg = ValueCallback<Uri> {}

        client.onShowCustomView(view, {})
        client.onHideCustomView()
        assertTrue(client.onShowFileChooser(registration, paths, params))
        client.javaClass.getMethod("openFileChooser", ValueCallback::class.java).invoke(client, uploadMsg)

        assertEquals(listOf(view, "hide", paths, params, uploadMsg), calls)
    }
}
