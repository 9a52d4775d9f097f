/*
 * Plays a fixed list of bundled audio tracks one at a time, showing the current track's name and a
 * seek bar with elapsed and remaining time. onCreate reads the starting index from the intent,
 * creates the player, asks for audio focus and starts a background thread that sends the position
 * to the handler once a second; the handler updates the seek bar and labels on the main thread.
 * next(), previous() and playNext() share index, totalTime and playing with play() and the
 * handler, and each reuses the one MediaPlayer through reset, setDataSource, prepare and start.
 * Audio focus changes pause, duck or replace the player, and leaving shows an interstitial ad if
 * one has loaded.
 */
package ly.alsdaisquran

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.android.synthetic.main.activity_main2.*

class Main2Activity : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {
    // Length of the current track in milliseconds; it is the seek bar's max and the base for the
    // remaining-time label.
    private var totalTime = 0
    // The single player shared by every method here; onDestroy sets it to null, which is also the
    // timer thread's signal to stop.
    var sound: MediaPlayer? = null
    // Track titles from the asmaa string array, looked up with the same index as tracks.
    var names: Array<String>? = null
    // Shared position into both tracks and the names array, so the two must list tracks in the same
    // order. Valid range is 0..114.
    var index = 0
    // 115 tracks. next() and previous() wrap between index 0 and the last index.
    var tracks = arrayOf(
        R.raw.m001,
        R.raw.m002,
        R.raw.m003,
        R.raw.m004,
        R.raw.m005,
        R.raw.m006,
        R.raw.m007,
        R.raw.m008,
        R.raw.m009,
        R.raw.m010,
        R.raw.m011,
        R.raw.m012,
        R.raw.m013,
        R.raw.m014,
        R.raw.m015,
        R.raw.m016,
        R.raw.m017,
        R.raw.m018,
        R.raw.m019,
        R.raw.m020,
        R.raw.m021,
        R.raw.m022,
        R.raw.m023,
        R.raw.m024,
        R.raw.m025,
        R.raw.m026,
        R.raw.m027,
        R.raw.m028,
        R.raw.m029,
        R.raw.m030,
        R.raw.m031,
        R.raw.m032,
        R.raw.m033,
        R.raw.m034,
        R.raw.m035,
        R.raw.m036,
        R.raw.m037,
        R.raw.m038,
        R.raw.m039,
        R.raw.m040,
        R.raw.m041,
        R.raw.m042,
        R.raw.m043,
        R.raw.m044,
        R.raw.m045,
        R.raw.m046,
        R.raw.m047,
        R.raw.m048,
        R.raw.m049,
        R.raw.m050,
        R.raw.m051,
        R.raw.m052,
        R.raw.m053,
        R.raw.m054,
        R.raw.m055,
        R.raw.m056,
        R.raw.m057,
        R.raw.m058,
        R.raw.m059,
        R.raw.m060,
        R.raw.m061,
        R.raw.m062,
        R.raw.m063,
        R.raw.m064,
        R.raw.m065,
        R.raw.m066,
        R.raw.m067,
        R.raw.m068,
        R.raw.m069,
        R.raw.m070,
        R.raw.m071,
        R.raw.m072,
        R.raw.m073,
        R.raw.m074,
        R.raw.m075,
        R.raw.m076,
        R.raw.m077,
        R.raw.m078,
        R.raw.m079,
        R.raw.m080,
        R.raw.m081,
        R.raw.m082,
        R.raw.m083,
        R.raw.m084,
        R.raw.m085,
        R.raw.m086,
        R.raw.m087,
        R.raw.m088,
        R.raw.m089,
        R.raw.m090,
        R.raw.m091,
        R.raw.m092,
        R.raw.m093,
        R.raw.m094,
        R.raw.m095,
        R.raw.m096,
        R.raw.m097,
        R.raw.m098,
        R.raw.m099,
        R.raw.m100,
        R.raw.m101,
        R.raw.m102,
        R.raw.m103,
        R.raw.m104,
        R.raw.m105,
        R.raw.m106,
        R.raw.m107,
        R.raw.m108,
        R.raw.m109,
        R.raw.m110,
        R.raw.m111,
        R.raw.m112,
        R.raw.m113,
        R.raw.m114,
        R.raw.m115
    )


    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_main2)


        val adRequest = AdRequest.Builder().build()
        // Loads asynchronously; the callback fills mInterstitialAd, which the two exit paths read
        // to decide between showing the ad and finishing at once.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(ContentValues.TAG, adError.toString())
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(ContentValues.TAG, "Ad was loaded.")
                mInterstitialAd = interstitialAd
            }
        })
        MobileAds.initialize(this)
        // Each native ad that loads is shown in the my_template view, which is made visible only
        // at that point.
        val adLoader = AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID")
                .forNativeAd { ad: NativeAd ->
                    val styles = NativeTemplateStyle.Builder().build()

                    val template: TemplateView = findViewById(R.id.my_template)
                    template.setVisibility(View.VISIBLE)
                    template.setStyles(styles)
                    template.setNativeAd(ad)

                }
                .build()
        adLoader.loadAd(AdRequest.Builder().build())
        // Needs extras to be present or the !! throws; Bundle.getInt gives 0 when "id" is missing,
        // so that case starts at the first track. Any value outside 0..114 makes tracks[index]
        // throw.
        index = intent.extras!!.getInt("id")
        sound = MediaPlayer.create(this, tracks[index])

        sound!!.start()

        // Filled after playback has started, so the title appears just after the sound begins.
        names = resources.getStringArray(R.array.asmaa)
        rr.text = names!![index]

        val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // This activity is the listener, so every later focus change arrives in
        // onAudioFocusChange.
        audio.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        btn_next.setOnClickListener { next() }
        btn_before.setOnClickListener {
            previous()
        }
        // Runs when a track ends on its own and auto-advances through the private playNext().
        sound!!.setOnCompletionListener { playNext() }


        // Duration is in milliseconds, so seek bar progress values are milliseconds too and can go
        // straight to seekTo().
        totalTime = sound!!.duration

        sek.max = totalTime

        sek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onStopTrackingTouch(p0: SeekBar?) {

            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The handler also sets progress each second; checking fromUser keeps those
                // updates from seeking the player back to the point it is already at.
                if (fromUser) {
                    sound!!.seekTo(progress)
                }
            }
        })

        // Posts the playback position to the UI once a second
        Thread {
            while (sound != null) {
                try {
                    val msg = Message()
                    // The position in milliseconds travels in the what field rather than as a
                    // message type; handleMessage reads it back as-is.
                    msg.what = sound!!.currentPosition
                    handler.sendMessage(msg)
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                }
            }
        }.start()

    }

    // Created with the no-argument constructor while the activity is built on the main thread, so
    // messages run there and may touch views.
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            val currentPosition = msg.what
            sek.progress = currentPosition
            val elapsedTime = createTimeLabel(currentPosition)
            a2.text = elapsedTime
            // update remaining time
            val remainingTime = createTimeLabel(totalTime - currentPosition)
            // Remaining time is totalTime minus the position; for a 200000 ms track at 75000 ms
            // this shows "-2:05".
            a3.text = "-$remainingTime"
        }
    }


    // Turns milliseconds into minutes and zero-padded seconds. Example: 125000 gives min = 125000
    // / 1000 / 60 = 2 and sec = 125 % 60 = 5, so "2:" plus "0" plus "5" is "2:05"; 600000 gives
    // "10:00".
    fun createTimeLabel(time: Int): String {
        var timeLabel = ""
        val min = time / 1000 / 60
        val sec = time / 1000 % 60

        timeLabel = "$min:"
        if (sec < 10) timeLabel += "0"
        timeLabel += sec

        return timeLabel
    }


    // Records what the user wants rather than what the player is doing; onAudioFocusChange reads
    // it so a transient focus loss can resume playback but a user pause cannot be undone.
    var playing = true

    // Toggles between pause and start and swaps the button icon to match; the View parameter is
    // the signature a layout click handler needs.
    fun play(view: View) {
        if (playing) {
            sound!!.pause()
            btn_play.setBackgroundResource(R.drawable.ic_play)
        } else {
            sound!!.start()
            btn_play.setBackgroundResource(R.drawable.ic_pause)
        }
        playing = !playing
    }

    // Skips forward one track, wrapping from the last back to the first. When index passes the
    // end, the array access throws and the catch loads track 0 instead; any other exception inside
    // the inner block also lands there.
    fun next() {
        try {
            sound!!.stop()
            totalTime = 0
            try {
                index++
                rr.text = names!![index]
                // Raw resources sit inside the package, so the descriptor comes with an offset and
                // length that are passed on to setDataSource to select just this track's bytes.
                val asset: AssetFileDescriptor = resources.openRawResourceFd(tracks[index])
                totalTime = sound!!.duration
                sek.max = sound!!.duration
                // Returns the player to its idle state, the only state in which setDataSource is
                // accepted.
                sound!!.reset()

                sound!!.setDataSource(asset.fileDescriptor, asset.startOffset, asset.declaredLength)
                // Prepares synchronously, so start() on the next line has a ready player; duration
                // is only meaningful after this.
                sound!!.prepare()
                sound!!.start()

                // Read again after prepare so the seek bar and remaining-time label match the new
                // track.
                totalTime = sound!!.duration
                sek.max = sound!!.duration
                btn_play.setBackgroundResource(R.drawable.ic_pause)

                // Closed once setDataSource has returned and the player holds the data.
                asset.close()
            } catch (e: Exception) {
                index = 0
                rr.text = names!![index]
                val asset: AssetFileDescriptor = resources.openRawResourceFd(tracks[index])
                totalTime = sound!!.duration
                sek.max = sound!!.duration
                sound!!.reset()

                sound!!.setDataSource(asset.fileDescriptor, asset.startOffset, asset.declaredLength)
                sound!!.prepare()
                sound!!.start()

                totalTime = sound!!.duration
                sek.max = sound!!.duration
                btn_play.setBackgroundResource(R.drawable.ic_pause)

                asset.close()
            }
        } finally {
            // Every path above starts playback, so the flag is set to true even after the fallback
            // branch.
            playing = true
        }
    }

    // Called only from the completion listener. Playback has already ended, so unlike next() it
    // does not call stop() first.
    private fun playNext() {
        try {

            totalTime = 0
            try {
                index++
                rr.text = names!![index]
                val asset: AssetFileDescriptor = resources.openRawResourceFd(tracks[index])
                totalTime = sound!!.duration
                sek.max = sound!!.duration
                sound!!.reset()

                sound!!.setDataSource(asset.fileDescriptor, asset.startOffset, asset.declaredLength)
                sound!!.prepare()
                sound!!.start()

                totalTime = sound!!.duration
                sek.max = sound!!.duration
                btn_play.setBackgroundResource(R.drawable.ic_pause)

                asset.close()
            } catch (e: Exception) {
                index = 0
                rr.text = names!![index]
                val asset: AssetFileDescriptor = resources.openRawResourceFd(tracks[index])
                totalTime = sound!!.duration
                sek.max = sound!!.duration
                sound!!.reset()

                sound!!.setDataSource(asset.fileDescriptor, asset.startOffset, asset.declaredLength)
                sound!!.prepare()
                sound!!.start()

                totalTime = sound!!.duration
                sek.max = sound!!.duration
                btn_play.setBackgroundResource(R.drawable.ic_pause)

                asset.close()
            }
        } finally {
            playing = true
        }
    }

    // Mirror of next() going backward; the catch wraps to tracks.lastIndex, so the wrap follows
    // the array's length rather than a fixed number.
    fun previous() {
        try {
            sound!!.stop()
            totalTime = 0
            try {
                // Going back from index 0 gives -1, which throws. The catch then jumps to the last
                // entry of tracks.
                index--
                rr.text = names!![index]
                val asset: AssetFileDescriptor = resources.openRawResourceFd(tracks[index])
                totalTime = sound!!.duration
                sek.max = sound!!.duration
                sound!!.reset()

                sound!!.setDataSource(asset.fileDescriptor, asset.startOffset, asset.declaredLength)
                sound!!.prepare()
                sound!!.start()

                totalTime = sound!!.duration
                sek.max = sound!!.duration
                btn_play.setBackgroundResource(R.drawable.ic_pause)

                asset.close()
            } catch (e: Exception) {
                index = tracks.lastIndex
                rr.text = names!![index]
                val asset: AssetFileDescriptor = resources.openRawResourceFd(tracks[index])
                totalTime = sound!!.duration
                sek.max = sound!!.duration
                sound!!.reset()

                sound!!.setDataSource(asset.fileDescriptor, asset.startOffset, asset.declaredLength)
                sound!!.prepare()
                sound!!.start()

                totalTime = sound!!.duration
                sek.max = sound!!.duration
                btn_play.setBackgroundResource(R.drawable.ic_pause)

                asset.close()
            }
        } finally {
            playing = true
        }
    }

    // Holds a loaded interstitial, or null while loading or after a load failure; pressing back
    // before it loads finishes without an ad.
    private var mInterstitialAd: InterstitialAd? = null

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (sound != null) {

                    // Resumes what a transient loss paused, unless the user paused it, and undoes a duck.
                    if (playing && !sound!!.isPlaying)
                        sound!!.start()
                    sound!!.setVolume(1.0f, 1.0f)
                }
            }
            // On permanent focus loss the player is stopped and released, and a new one waits on
            // the same track for the play button.
            AudioManager.AUDIOFOCUS_LOSS -> {
                // The replacement player below is created but not started, and playing becomes
                // false, so the next tap on the play button calls start() on it.
                if (sound!!.isPlaying) {
                    sound!!.stop()
                }
                sound!!.release()
                sound = MediaPlayer.create(this, tracks[index])
                sound!!.setOnCompletionListener { playNext() }
                playing = false
                btn_play.setBackgroundResource(R.drawable.ic_play)
            }
            // Pauses without changing playing, which is what lets the later AUDIOFOCUS_GAIN branch
            // resume on its own.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (sound!!.isPlaying)
                    sound!!.pause()
            }
            // Drops to a tenth of full volume; the gain branch sets it back to 1.0.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (sound!!.isPlaying)
                    sound!!.setVolume(0.1f, 0.1f)
            }

        }
    }

    // Stops the sound, then shows the interstitial if one is ready, otherwise finishes.
    override fun onBackPressed() {
        if (sound!!.isPlaying) {
            sound!!.stop()
        }
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(this)
        } else {
            finish()
        }
        // Runs on both branches, so the activity finishes even after the interstitial has been
        // asked to show.
        finish()
    }

    // Same steps as onBackPressed, taking a View so a layout click can reach it.
    fun back_activity(view: View) {
        if (sound!!.isPlaying) {
            sound!!.stop()
        }
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(this)
        } else {
            finish()
        }
        finish()
    }

    // Gives up the audio focus and releases the player. sound is cleared before the release, so
    // the timer thread ends without reading a released player.
    override fun onDestroy() {
        super.onDestroy()
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(this)
        // Copied to a local first so the field can be cleared before release() is called on the
        // old player.
        val player = sound
        sound = null
        player?.release()
    }
}
