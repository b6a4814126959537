// Stand-in for the AppMetrica analytics SDK: a plain stand-in that records and sends nothing.
package com.yandex.metrica

import android.app.Application
import android.content.Context

object YandexMetrica {

    /**
     * Empty here; AppMetrica's activate starts its SDK.
     */
    fun activate(context: Context, config: YandexMetricaConfig) {}

    fun enableActivityAutoTracking(application: Application) {}
}
