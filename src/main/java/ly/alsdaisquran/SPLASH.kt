/*
 * Runs an animated launch screen: three panels animate in as the layout loads, then the play icon
 * and three promo images flip on a timed schedule, and tapping the play icon opens MainActivity.
 * One MediaPlayer click sound is created in onCreate, played by every tap handler and released in
 * onDestroy, so the handlers rely on onCreate having run first. Click methods that take a View
 * share the app, open its rating page or open other store listings. Leaving needs two back presses
 * within two seconds.
 */
package ly.alsdaisquran

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class SPLASH : AppCompatActivity() {
    lateinit var animation: Animation
    lateinit var openAnimation: Animation
    /**
     * Nullable because it is only created in onCreate; the handlers force-unwrap it and onDestroy
     * releases it.
     */
    var clickSound: MediaPlayer? =null

    @SuppressLint("ObjectAnimatorBinding")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_splash)

        clickSound = MediaPlayer.create(this, R.raw.openn)

        // تحرك الايتم من اسفل الي اعلي
        animation = AnimationUtils.loadAnimation(this, R.anim.downtoup)
        findViewById<LinearLayout>(com.adeiatalshaarawy.R.id.ls_3).animation = animation

        // تحرك الايتم من اعلي الي اسفل
        animation = AnimationUtils.loadAnimation(this, R.anim.uptodown)
        findViewById<LinearLayout>(com.adeiatalshaarawy.R.id.ls_1).animation = animation

        // Reassigning animation does not affect the earlier views, because each view keeps the
        // Animation object it was given.
        animation = AnimationUtils.loadAnimation(this, R.anim.ttf)
        findViewById<LinearLayout>(com.adeiatalshaarawy.R.id.ls_2).animation = animation

        openAnimation = AnimationUtils.loadAnimation(this, R.anim.open)

        // ظهور الاتيمشن
        Handler().postDelayed({
            // ObjectAnimator spreads the five rotationX values evenly, so each of the four steps
            // takes a quarter of the duration. Here that is 125 ms per step, and the final 0 to 0
            // step holds the icon level for the last 125 ms.
            val rotation = ObjectAnimator.ofFloat(findViewById<ImageView>(com.adeiatalshaarawy.R.id.icon_play), "rotationX", -30F, 55F, -15F, 0F, 0F)
            rotation.duration = 500
            rotation.start()
        }, 1100)

        Handler().postDelayed({
            // Every delay counts from onCreate, not from the previous flip. ads_3 starts at 1600
            // ms and ends at 2400 ms, before ads_2 starts at 2500 ms, and ads_2 ends at 3300 ms,
            // before ads_1 starts at 3500 ms.
            val rotation = ObjectAnimator.ofFloat(findViewById<ImageView>(com.adeiatalshaarawy.R.id.ads_3), "rotationX", -30F, 55F, -15F, 0F, 0F)
            rotation.duration = 800
            rotation.start()
        }, 1600)

        Handler().postDelayed({
            val rotation = ObjectAnimator.ofFloat(findViewById<ImageView>(com.adeiatalshaarawy.R.id.ads_2), "rotationX", -30F, 55F, -15F, 0F, 0F)
            rotation.duration = 800
            rotation.start()
        }, 2500)

        Handler().postDelayed({
            val rotation = ObjectAnimator.ofFloat(findViewById<ImageView>(com.adeiatalshaarawy.R.id.ads_1), "rotationX", -30F, 55F, -15F, 0F, 0F)
            rotation.duration = 800
            rotation.start()
        }, 3500)

        Handler().postDelayed({
            val rotation = ObjectAnimator.ofFloat(findViewById<ImageView>(com.adeiatalshaarawy.R.id.icon_play), "rotationX", -30F, 55F, -15F, 0F, 0F)
            rotation.duration = 800
            // A repeatCount of 2 plays the flip three times, 3 × 800 = 2400 ms, so this runs from
            // 5000 ms to about 7400 ms after onCreate.
            rotation.repeatCount = 2
            rotation.start()
        }, 5000)

        findViewById<ImageView>(com.adeiatalshaarawy.R.id.icon_play).setOnClickListener {
            clickSound!!.start()
            val rotation = ObjectAnimator.ofFloat(findViewById<ImageView>(com.adeiatalshaarawy.R.id.icon_play), "rotationX", -30F, 55F, -15F, 0F, 0F)
            rotation.duration = 300
            rotation.start()
            // The 300 ms wait matches the 300 ms flip, so the icon settles before MainActivity
            // opens. SPLASH is not finished here, so it stays on the back stack beneath
            // MainActivity.
            Handler().postDelayed({
                val mainIntent = Intent(this, MainActivity::class.java)
                startActivity(mainIntent)
            }, 300)
        }
    }

    fun lshare(view: View) {
        clickSound!!.start()
        // Sends the app name and its store address as plain text to whichever app handles
        // ACTION_SEND.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, "*القرأن الكريم السديس*\n"+"https://play.google.com/store/apps/details?id=ly.alsdaisquran")
        startActivity(shareIntent)
    }

    fun lmore(view: View) {
        clickSound!!.start()
        // This handler and the ones below open a store web address with ACTION_VIEW, so the system
        // picks a browser or store app to show it.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"))
        startActivity(browserIntent)
    }

    fun lrate(view: View) {
        clickSound!!.start()
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ly.alsdaisquran"))
        startActivity(browserIntent)
    }

    fun ads_1(view: View) {
        clickSound!!.start()
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=prayers.toubar1"))
        startActivity(browserIntent)
    }

    fun ads_2(view: View) {
        clickSound!!.start()
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=qurancareem.hassansaleh"))
        startActivity(browserIntent)
    }

    fun ads_3(view: View) {
        clickSound!!.start()
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.naqshbandi"))
        startActivity(browserIntent)
    }
    //بك لكي
    private var doubleBackToExitPressedOnce = false
    /**
     * The first press sets the flag, shows the toast and schedules a reset 2000 ms later. A second
     * press at 1500 ms reaches super and leaves, while a second press at 2500 ms only shows the
     * toast again.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        this.doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
        Handler(Looper.getMainLooper()).postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips release when no player was created.
        clickSound?.release()
    }

}
