/*
 * Callbacks a host implements, as MainActivity does, to show or hide full-screen custom views and
 * to answer single-Uri and Uri-array file-chooser requests.
 */
package kz.allalia.slizz

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

interface RegaListener {
    fun onHideCustomView()
    fun onShowCustomView(view: View)
    fun openFileChooser(uploadMsg: ValueCallback<Uri>)
    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean
}
