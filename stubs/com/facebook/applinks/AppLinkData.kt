// Stand-in for Facebook's app-links SDK: the deferred link is the JVM system property deferred.app.link.
package com.facebook.applinks

import android.content.Context
import android.net.Uri

class AppLinkData private constructor(val targetUri: Uri?) {

    interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        fun fetchDeferredAppLinkData(context: Context, handler: CompletionHandler) {
            Thread {
                // Reads a system property; the Facebook SDK queries Facebook's servers instead.
                val link = System.getProperty("deferred.app.link")
                handler.onDeferredAppLinkDataFetched(link?.let { AppLinkData(Uri.parse(it)) })
            }.start()
        }
    }
}
