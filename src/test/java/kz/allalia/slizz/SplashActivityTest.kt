/*
 * Checks SplashActivity under Robolectric against a MockWebServer that answers each launch's
 * registration POST. It covers the form-encoded body, which describes the device, the country, the
 * time-zone offset and a stream name taken from a deferred app link. An error answer leaves the
 * slides running with a toast and starts nothing. An answer whose JSON holds refer opens
 * MainActivity on that address. Each test queues one answer per launch, and register decodes the
 * request body so it can be matched as plain text.
 */
package kz.allalia.slizz

import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.ViewGroup
import java.net.URLDecoder
import java.time.Duration
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        server.start()
        // Points the app's requests at this server; the property is JVM-wide, which is also why
        // tearDown resets the deferred link and the time zone.
        System.setProperty("server.url", server.url("/").toString())
    }

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("deferred.app.link")
        TimeZone.setDefault(zone)
    }

    private fun launch(answer: MockResponse): SplashActivity {
        server.enqueue(answer)
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    private fun register(): String {
        // A 404 answer is enough here because only the request body is checked; takeRequest waits
        // up to 10 seconds for it.
        launch(MockResponse().setResponseCode(404))
        return URLDecoder.decode(server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8(), "UTF-8")
    }

    @Test
    fun refusedSplashRunsSlidesAndStartsNothing() {
        ShadowChoreographer.setPaused(true)
        val splash = launch(MockResponse().setResponseCode(500))
        val slider = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(R.drawable.sc1, shadowOf(slider.background).createdFromResId)
        // 50 steps of 100 ms advance the looper 5 seconds, by which time the slider must have
        // moved from sc1 to sc3.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertEquals(R.drawable.sc3, shadowOf(slider.background).createdFromResId)
        assertNull(nextStarted(splash, 100))
        // A 500 answer shows its status line as a toast and never leaves the splash.
        assertEquals("HTTP 500 Server Error", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun streamIsTheFirstDeferredLinksLastSegment() {
        val settings = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE)
        // Without a deferred link the stream is default and nothing is stored under init.
        assertTrue(register().contains("&stream=default&"))
        assertNull(settings.all["init"])
        System.setProperty("deferred.app.link", "https://example.com/promo/spring")
        assertTrue(register().contains("&stream=spring&"))
        // The link /promo/spring gives stream spring, its last path segment, and stores
        // post=spring with init=true.
        assertEquals(mapOf("post" to "spring", "init" to true), settings.all)
        System.setProperty("deferred.app.link", "https://example.com/promo/autumn")
        // Once init is stored, a new link such as /promo/autumn is ignored and the stream stays
        // spring.
        assertTrue(register().contains("&stream=spring&"))
    }

    @Test
    fun requestDescribesDevice() {
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setDevice("dev")
        ShadowBuild.setModel("M1")
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setNetworkCountryIso("kz")
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"))
        // Worked example: manufacturer Acme, device dev and model M1 join as Acme_dev_M1, simloc
        // is the network country, local is the language, and time is the zone's offset, +05:30.
        assertTrue(register().matches(Regex("telefon=Acme_dev_M1&simloc=kz&telefon_id=[-0-9a-f]{36}&stream=default&local=en&time=\\+05:30")))
        telephony.setNetworkCountryIso("")
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"))
        // An empty network country becomes no_sim, and a negative zone gives -03:30.
        assertTrue(register().matches(Regex(".*&simloc=no_sim&.*&time=-03:30")))
    }

    @Test
    fun okAnswerOpensReferAddress() {
        val splash = launch(MockResponse().setBody("{\"refer\": \"https://example.com/page\"}"))
        val next = nextStarted(splash, 100)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("https://example.com/page", next.getStringExtra("MainActivity"))
        // After starting MainActivity with the refer address as its extra, the splash finishes
        // itself.
        assertTrue(splash.isFinishing)
    }
}
