/*
 * Splash screen that plays a three-image slide animation while registering the device with a
 * server. On first launch it fetches a deferred app link and keeps its last path segment as the
 * "post" stream. init then posts device name, SIM country, Firebase instance ID, stream, language
 * and UTC offset through Api. A 200 reply opens MainActivity with the returned refer URL and
 * finishes the splash. Any other reply or error is shown as a toast.
 */
package kz.allalia.slizz

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.applinks.AppLinkData
import com.google.firebase.iid.FirebaseInstanceId
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SplashActivity : AppCompatActivity() {

    private lateinit var slider: ImageView
    private lateinit var settings: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createMainLayout())

        setAnimation()

        if (intent.action == "com.yandex.metrica.push.action.OPEN") {
            val action = intent.action
        }

        settings = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE)
        // "init" is set only when a deferred link yields a path segment, so without one the fetch
        // repeats on every launch.
        if (!settings.getBoolean("init", false)) {
            AppLinkData.fetchDeferredAppLinkData(this, object : AppLinkData.CompletionHandler {
                override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                    val lastSegment = appLinkData?.targetUri?.lastPathSegment
                    if (lastSegment != null) {
                        settings.edit().putString("post", lastSegment).apply()
                        settings.edit().putBoolean("init", true).apply()
                    }
                    // init runs whether or not a link was found; with no stored "post", the stream
                    // defaults to "default".
                    init()
                }
            })
        } else {
            init()
        }
    }

    private fun createMainLayout(): ImageView {
        return ImageView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            slider = this
        }
    }

    /**
     * The sequence is: sc1 waits 500 ms, then slides right by the screen width while fading out
     * over 1000 ms. sc2 fades in at x 0 over 500 ms, then slides left off-screen while fading out.
     * sc3 fades in last, for about 3.5 s in all.
     */
    private fun setAnimation() {
        val point = Point()
        slider.setBackgroundResource(R.drawable.sc1)
        windowManager.defaultDisplay.getSize(point)
        slider.animate()
                .setDuration(1000)
                .translationX(point.x.toFloat())
                .alpha(0f)
                .withEndAction {
                    // The image is swapped while alpha is 0, and translation is reset, so the new
                    // image fades in from the original position.
                    slider.setBackgroundResource(R.drawable.sc2)
                    slider.translationX = 0f
                    onAnimationFirst(point.x.toFloat())
                }.setStartDelay(500).start()
    }

    private fun onAnimationFirst(deviceSize: Float) {
        slider.animate()
                .setDuration(500)
                .alpha(1f)
                .withEndAction { onAnimationSecond(deviceSize) }
                .start()
    }

    private fun onAnimationSecond(deviceSize: Float) {
        slider.animate()
                .setDuration(1000)
                .translationX(-deviceSize)
                .alpha(0f)
                .withEndAction {
                    slider.setBackgroundResource(R.drawable.sc3)
                    slider.translationX = 0f
                    slider.animate()
                            .setDuration(500)
                            .alpha(1f)
                            .start()
                }.start()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling stops the running step; its end action then does not run, so the rest of the
        // chain is skipped.
        slider.animate().cancel()
    }

    private fun init() {

        val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("server.url", "http://203.0.113.10/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        val api = retrofit.create(Api::class.java)

        // Manufacturer, device and model are joined with underscores into one identifier string.
        val phone = "${Build.MANUFACTURER}_${Build.DEVICE}_${Build.MODEL}"
        val simLoc = getSimLoc()
        val phoneId = FirebaseInstanceId.getInstance().id
        val stream = settings.getString("post", "default")
        // The language is taken from the system resources' locale rather than the app's own
        // configuration.
        val local = Resources.getSystem().configuration.locale.language
        val time = getTime()

        api.register(
                phone,
                simLoc,
                phoneId,
                stream,
                local,
                time
        ).enqueue(object : Callback<Reg> {
            override fun onResponse(call: Call<Reg>, response: Response<Reg>) {
                // Only status 200 counts as success; any other code is passed to onFailure as an
                // HttpException, so its message is toasted.
                if (response.code() == 200) {
                    val intent = Intent(applicationContext, MainActivity::class.java)
                    // refer may be null, in which case MainActivity receives a null URL.
                    intent.putExtra(MainActivity::class.java.simpleName, response.body()?.refer)
                    startActivity(intent)
                    finish()
                } else onFailure(call, HttpException(response))
            }

            override fun onFailure(call: Call<Reg>, t: Throwable) {
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
            }

        })
    }

    // UTC offset of the default time zone as "+HH:MM" / "-HH:MM"
    private fun getTime(): String {
        val tz = TimeZone.getDefault()
        val cal = GregorianCalendar.getInstance(tz)
        // The offset is taken at the current moment, so daylight saving is included. For example,
        // 19800000 ms gives 5 hours and 330 % 60 = 30 minutes, so "+05:30".
        val offsetInMillis = tz.getOffset(cal.timeInMillis)
        val offset = String.format(
                "%02d:%02d",
                Math.abs(offsetInMillis / 3600000),
                Math.abs(offsetInMillis / 60000 % 60)
        )
        return (if (offsetInMillis >= 0) "+" else "-") + offset
    }

    private fun getSimLoc(): String {
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // This is the network's country ISO code; an empty or null value becomes "no_sim".
        return if ((tm.networkCountryIso != "") && (tm.networkCountryIso != null)) {
            tm.networkCountryIso
        } else {
            "no_sim"
        }
    }

}
