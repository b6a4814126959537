package kz.allalia.slizz

import android.os.Looper
import android.view.ViewGroup
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("server.url", server.url("/").toString())
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun slidesRunFromFirstToLast() {
        server.enqueue(MockResponse().setResponseCode(500))
        ShadowChoreographer.setPaused(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val slider = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(R.drawable.sc1, shadowOf(slider.background).createdFromResId)
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertEquals(R.drawable.sc3, shadowOf(slider.background).createdFromResId)
    }
}
