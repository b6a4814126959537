/*
 * Full-screen host for the AppRegistration view, which loads the URL passed in by SplashActivity.
 * createMainLayout builds the root FrameLayout and attaches registration, and onCreate then loads
 * the URL. As the RegaListener, the activity adds and removes full-screen custom views on that
 * root. It launches image choosers for both file-chooser callback styles. onActivityResult routes
 * the result back to whichever pending callback matches the request code, then clears it. Back
 * presses walk the view's history first and only then switch to the home screen.
 */
package kz.allalia.slizz

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

class MainActivity : AppCompatActivity(), RegaListener {

    /**
     * Pending single-Uri callback from openFileChooser; it is cleared once a result with
     * OPEN_FILE_CHOOSER_REQUEST_CODE arrives.
     */
    private var uploadMsg: ValueCallback<Uri>? = null
    /**
     * Pending Uri-array callback; while non-null, a chooser launched by onShowFileChooser is still
     * waiting for its result.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Root layout that holds registration as its first child and any full-screen custom view above
     * it.
     */
    private lateinit var customView: FrameLayout
    private lateinit var registration: AppRegistration

    /**
     * The extra key is the simple class name "MainActivity", the same key SplashActivity stores
     * refer under; the value is null when the extra is absent.
     */
    private val url: String?
        get() = intent.getStringExtra(MainActivity::class.java.simpleName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createMainLayout())

        // Must follow setContentView, because createMainLayout is what initialises the lateinit
        // registration.
        registration.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        registration.stopLoading()
        registration.release()
    }

    /**
     * customView is assigned inside apply so the same FrameLayout is both the parent passed to
     * addWebView and the returned root.
     */
    private fun createMainLayout(): FrameLayout {
        FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            customView = this
            addWebView(this)
        }
        return customView
    }

    private fun showErrorToast(activity: AppCompatActivity) {
        Toast.makeText(activity.applicationContext, "Something get wrong!", Toast.LENGTH_LONG).show()
    }

    private fun addWebView(parent: ViewGroup) {
        registration = AppRegistration(this).apply {
            setBackgroundColor(
                    ContextCompat.getColor(applicationContext, R.color.colorPrimaryDark)
            )
            setWebChromeListener(this@MainActivity)
        }
        parent.addView(registration)
    }

    /**
     * With no history left, the activity is not finished; the home screen is started in a new
     * task, so this activity stays alive in the background.
     */
    override fun onBackPressed() {
        if (registration.canGoBack()) {
            registration.goBack()
        } else {
            startActivity(Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addCategory(Intent.CATEGORY_HOME))
        }
    }

    override fun onHideCustomView() {
        // Removes the top-most child, relying on the view added by onShowCustomView still being
        // last; registration sits at index 0.
        customView.removeViewAt(customView.childCount - 1)
    }

    override fun onShowCustomView(view: View) {
        customView.addView(view)
    }

    override fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
        this.uploadMsg = uploadMsg
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE).type = "image/*"
        startActivityForResult(Intent.createChooser(intent, "File Browser"), OPEN_FILE_CHOOSER_REQUEST_CODE)
    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>,
                                   fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        // A still-pending callback receives null first, which ends that earlier request before it
        // is replaced.
        if (this.filePathCallback != null) {
            this.filePathCallback!!.onReceiveValue(null)
        }

        this.filePathCallback = filePathCallback

        try {
            startActivityForResult(fileChooserParams.createIntent().apply {
                type = "image/*"
            }, SHOW_FILE_CHOOSER_REQUEST_CODE)
            // Returning true tells the caller the callback will be answered later in
            // onActivityResult.
            return true
        } catch (e: ActivityNotFoundException) {
            // The chooser never started, so the callback is dropped and false is returned.
            this.filePathCallback = null
            showErrorToast(this)
        }
        return false
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == SHOW_FILE_CHOOSER_REQUEST_CODE) {
            if (this.filePathCallback != null) {
                // FileChooserParams.parseResult exists only from API 21; on older versions the
                // callback is cleared without a value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.filePathCallback?.onReceiveValue(
                            WebChromeClient.FileChooserParams.parseResult(
                                    resultCode,
                                    intent
                            )
                    )
                }
                this.filePathCallback = null
            }
        } else if (requestCode == OPEN_FILE_CHOOSER_REQUEST_CODE) {
            // The single-Uri callback only receives the chosen Uri on RESULT_OK with a non-null
            // intent; it is cleared in every case.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                this.uploadMsg?.onReceiveValue(intent.data)
            }
            this.uploadMsg = null
        } else {
            showErrorToast(this)
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    companion object {
        /**
         * Two distinct codes let onActivityResult tell the Uri-array chooser from the single-Uri
         * one.
         */
        const val SHOW_FILE_CHOOSER_REQUEST_CODE = 6222
        const val OPEN_FILE_CHOOSER_REQUEST_CODE = 2666
    }
}
