/*
 * Starts the application under Robolectric and checks that start-up leaves exactly one
 * notification channel, set up with default importance, lights and vibration.
 */
package kz.allalia.slizz

import android.app.NotificationManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startSetsUpDefaultNotificationChannel() {
        val app = RuntimeEnvironment.getApplication()
        val channel = app.getSystemService(NotificationManager::class.java).notificationChannels.single()
        assertTrue(app is App)
        // The push stub registers its channel with low importance and without lights or vibration,
        // so these values must come from App's own start-up.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.importance)
        assertTrue(channel.shouldShowLights())
        assertTrue(channel.shouldVibrate())
    }
}
