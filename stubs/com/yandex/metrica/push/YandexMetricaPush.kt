// Stand-in for the AppMetrica push SDK: init creates the default notification channel and registers it.
package com.yandex.metrica.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

object YandexMetricaPush {

    private var defaultChannel: NotificationChannel? = null

    fun init(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("default", "Default", NotificationManager.IMPORTANCE_LOW)
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
            defaultChannel = channel
        }
    }

    fun getDefaultNotificationChannel(): NotificationChannel? = defaultChannel
}
