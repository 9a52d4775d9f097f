/*
 * Robolectric tests of the player screen, Main2Activity. Setup maps each of the 115 raw sounds to
 * its index under both data-source forms, and gives each one its own length through
 * ShadowMediaPlayer. The test can then read which track is loaded from the shadow's data source,
 * and can reach a track's end by idling the main looper. Each test opens screens through open(),
 * which records their controllers so that destroy() tears them down afterwards. assertPlaying
 * checks the loaded track, play state, name, seek bar maximum and pause icon all at once.
 */
package ly.alsdaisquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    /** Which track each raw sound is: by its resource (MediaPlayer.create) or by where it starts in the package. */
    private final Map<DataSource, Integer> tracks = new HashMap<>();
    /**
     * Track names from R.array.asmaa, filled in setup and indexed like the values in tracks.
     */
    private String[] names;

    /** Each track gets its own length: 60 s plus a second per index. */
    private static int length(int track) {
        // For example, track 7 lasts 67 000 ms and track 114 lasts 174 000 ms. Distinct lengths
        // let the seek bar maximum in assertPlaying also tell tracks apart.
        return 60_000 + 1000 * track;
    }

    @Before
    public void tellTheMediaPlayerEachTrack() throws IOException {
        // Turns a file-descriptor source into the string "at <offset>". Two sources at the same
        // start offset in the package then compare equal, whatever descriptor object each call
        // opened.
        DataSource.setFileDescriptorTransform((fd, offset) -> "at " + offset);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Indices run 0 to 114, while the resource names are one-based with three digits: index 0
        // is m001 and index 114 is m115.
        for (int i = 0; i < 115; i++) {
            int id = res.getIdentifier(String.format("m%03d", i + 1), "raw", "ly.alsdaisquran");
            // Keyed under both the resource URI and the descriptor form, so the lookup works
            // whichever way the screen hands the sound to its MediaPlayer.
            tracks.put(DataSource.toDataSource("android.resource://ly.alsdaisquran/" + id), i);
            // Try-with-resources closes the descriptor at once; after the transform only its start
            // offset remains in the key.
            try (AssetFileDescriptor fd = res.openRawResourceFd(id)) {
                tracks.put(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()), i);
            }
        }
        // Every prepared source reports its track's length with no preparation delay (the 0). A
        // source not in the map unboxes null and throws a NullPointerException.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(length(tracks.get(source)), 0));
        names = res.getStringArray(R.array.asmaa);
    }

    /**
     * Controllers of every screen opened in the current test, in order of opening.
     */
    private final List<ActivityController<Main2Activity>> opened = new ArrayList<>();

    private Main2Activity open(Intent intent) {
        // setup() runs create, start and resume with the given intent before the activity is
        // returned.
        opened.add(Robolectric.buildActivity(Main2Activity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** Destroying a player ends its timer thread, which would otherwise tick on into later tests. */
    @After
    public void destroy() {
        // The back test removes the controller it destroys itself, so no screen is destroyed twice
        // here.
        opened.forEach(ActivityController::destroy);
    }

    private void assertPlaying(int track, Main2Activity player) {
        // getSound() is the screen's current MediaPlayer; its data source is mapped back to a
        // track index.
        assertEquals(track, (int) tracks.get(shadowOf(player.getSound()).getDataSource()));
        assertTrue(player.getSound().isPlaying());
        assertEquals(names[track], ((TextView) player.findViewById(R.id.rr)).getText().toString());
        assertEquals(length(track), ((SeekBar) player.findViewById(R.id.sek)).getMax());
        assertEquals(R.drawable.ic_pause, shadowOf(player.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId());
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock, running everything posted up to then, including
        // the shadow player's completion at a track's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheTrackItIsOpenedWithAndTheFirstWithoutAnId() {
        Main2Activity player = open(new Intent().putExtra("id", 7));
        assertPlaying(7, player);
        // The template view must stay GONE here, where the AdLoader stub delivers no native ad.
        assertEquals(View.GONE, player.findViewById(R.id.my_template).getVisibility());

        // An intent without an "id" extra plays track 0.
        assertPlaying(0, open(new Intent().putExtra("from", "elsewhere")));
    }

    @Test
    public void playButtonPausesAndResumes() {
        Main2Activity player = open(new Intent().putExtra("id", 3));
        View play = player.findViewById(R.id.btn_play);
        play.performClick();
        assertFalse(player.getSound().isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertPlaying(3, player);
    }

    @Test
    public void nextAndPreviousMoveOneTrackAndWrapAround() {
        // 113 is the second-to-last track. Next goes to 114 and then wraps to 0; previous from 0
        // wraps back to 114 and then goes to 113.
        Main2Activity player = open(new Intent().putExtra("id", 113));
        View next = player.findViewById(R.id.btn_next);
        View previous = player.findViewById(R.id.btn_before);
        next.performClick();
        assertPlaying(114, player);
        next.performClick();
        assertPlaying(0, player);
        previous.performClick();
        assertPlaying(114, player);
        previous.performClick();
        assertPlaying(113, player);
    }

    @Test
    public void aFinishedTrackIsFollowedByTheNext() {
        Main2Activity player = open(new Intent().putExtra("id", 113));
        // Idling exactly one track length reaches that track's completion, which must start the
        // next track; after 114 it wraps to 0.
        idle(length(113));
        assertPlaying(114, player);
        idle(length(114));
        assertPlaying(0, player);
    }

    @Test
    public void seekBarSeeksAndTheTimerShowsElapsedAndRemaining() throws InterruptedException {
        Main2Activity player = open(new Intent().putExtra("id", 10));
        SeekBar seek = player.findViewById(R.id.sek);
        // Calls the listener directly as a user drag (fromUser true) to 64 500 ms of track 10,
        // which lasts 70 000 ms.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 64_500, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(64_500, player.getSound().getCurrentPosition());

        TextView elapsed = player.findViewById(R.id.a2);
        TextView remaining = player.findViewById(R.id.a3);
        // The timer ticks on its own thread and its updates reach the views through the main
        // looper. The test therefore sleeps 100 ms and idles, up to 40 times (4 s), until the
        // elapsed text appears.
        for (int wait = 0; wait < 40 && !"1:04".contentEquals(elapsed.getText()); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 64 500 ms shows as 1:04 with the half second dropped; the remaining 70 000 − 64 500 = 5
        // 500 ms shows as -0:05.
        assertEquals("1:04", elapsed.getText().toString());
        assertEquals("-0:05", remaining.getText().toString());
        // Only "at least", since a timer tick may already have moved the bar on from the seek
        // point.
        assertTrue(seek.getProgress() >= 64_500);
    }

    @Test
    public void audioFocusPausesDucksAndStops() {
        Main2Activity player = open(new Intent().putExtra("id", 6));
        MediaPlayer sound = player.getSound();
        AudioManager audio = player.getSystemService(AudioManager.class);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // The screen itself is the listener it registered when requesting audio focus.
        assertSame(player, focus);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(sound.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(sound.isPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking sets the volume to exactly 0.1 (delta 0) and keeps playing; a regained focus
        // sets it back to 1.0.
        assertEquals(0.1f, shadowOf(sound).getLeftVolume(), 0);
        assertTrue(sound.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, shadowOf(sound).getLeftVolume(), 0);

        // A track the user paused stays paused when the focus comes back.
        View play = player.findViewById(R.id.btn_play);
        play.performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(sound.isPlaying());

        // A lost focus releases the player; the play button then plays the track again.
        play.performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // END means the player was released, not just paused.
        assertEquals(State.END, shadowOf(sound).getState());
        assertEquals(R.drawable.ic_play, shadowOf(play.getBackground()).getCreatedFromResId());
        // Play must build a working player again: it plays track 6, and that track's end still
        // leads on to track 7.
        play.performClick();
        assertPlaying(6, player);
        idle(length(6));
        assertPlaying(7, player);
    }

    @Test
    public void backKeyAndBackButtonStopAndFinish() {
        Main2Activity player = open(new Intent().putExtra("id", 4));
        MediaPlayer sound = player.getSound();
        // Back stops the player (STOPPED), and the release only comes with destroy.
        player.onBackPressed();
        assertEquals(State.STOPPED, shadowOf(sound).getState());
        assertTrue(player.isFinishing());
        // Once gone, the screen holds no player (which also ends its timer thread) and no audio focus.
        opened.remove(0).destroy();
        assertEquals(State.END, shadowOf(sound).getState());
        assertNull(player.getSound());
        // Focus is abandoned with the same listener that requested it, the screen.
        assertSame(player, shadowOf(player.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());

        player = open(new Intent().putExtra("id", 4));
        ArrayList<View> back = new ArrayList<>();
        // findViewsWithText matches any view whose text contains "Back", ignoring case; the first
        // match is clicked.
        player.getWindow().getDecorView().findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        assertEquals(State.STOPPED, shadowOf(player.getSound()).getState());
        assertTrue(player.isFinishing());
    }
}
