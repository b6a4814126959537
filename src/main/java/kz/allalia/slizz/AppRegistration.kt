/*
 * A WebView that keeps every navigation inside itself, because it has a plain WebViewClient, and
 * runs pages with JavaScript and DOM storage. setWebChromeListener passes a page's full-screen
 * views and its file-chooser requests to one RegaListener, which must answer the page's callbacks;
 * this covers both the current onShowFileChooser and the older openFileChooser. release destroys
 * the view once its owner is done with it.
 */
package kz.allalia.slizz

import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

class AppRegistration(context: Context) : WebView(context) {

    init {
        webViewClient = WebViewClient()
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    fun setWebChromeListener(listener: RegaListener) {
        webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                listener.onShowCustomView(view)
            }

            override fun onHideCustomView() {
                listener.onHideCustomView()
            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                           fileChooserParams: FileChooserParams): Boolean {
                // The listener's Boolean goes straight back to WebView, so returning true is a
                // promise that filePathCallback will be called.
                return listener.onShowFileChooser(filePathCallback, fileChooserParams)
            }

            // Old WebViews call this one by name
            fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                listener.openFileChooser(uploadMsg)
            }
        }
    }

    fun release() {
        destroy()
    }
}
