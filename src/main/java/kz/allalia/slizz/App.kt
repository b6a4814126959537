/*
 * Application start-up that turns on AppMetrica analytics with automatic activity tracking and
 * starts its push module. On API 26 and later it also raises the default push notification channel
 * to default importance and enables lights and vibration.
 */
package kz.allalia.slizz

import android.app.Application
import android.app.NotificationManager
import android.os.Build
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.metrica.push.YandexMetricaPush

class App: Application() {

    override fun onCreate() {
        super.onCreate()

        val config = YandexMetricaConfig
                .newConfigBuilder("YOUR_APPMETRICA_API_KEY")
                .build()

        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)

        YandexMetricaPush.init(applicationContext)
        // The safe calls below skip every channel setting when no default channel is returned.
        val defaultChannel = YandexMetricaPush.getDefaultNotificationChannel()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            defaultChannel?.importance = NotificationManager.IMPORTANCE_DEFAULT
            defaultChannel?.enableLights(true)
            defaultChannel?.enableVibration(true)
        }
    }

}
