/*
 * Robolectric tests of the SPLASH screen. Setup turns animations off and gives every sound a 1 s
 * length so the click sound can play. button(word) finds views by their text. The tests cover the
 * delayed move to the list, the share and store-page links, and exiting with back pressed twice.
 */
package ly.alsdaisquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final String STORE = "https://play.google.com/store/apps/";
    private SPLASH splash;

    @Before
    public void open() {
        // Animations off, as the system setting allows: running frames would move the clock on.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        // Every source gets 1000 ms and no preparation delay, so no sound needs its own mapping.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        splash = Robolectric.buildActivity(SPLASH.class).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View button(String word) {
        ArrayList<View> found = new ArrayList<>();
        splash.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view whose text contains the word, ignoring case; with no match,
        // get(0) throws.
        return found.get(0);
    }

    @Test
    public void iconPlaySoundsThenOpensTheListAfter300Milliseconds() {
        splash.findViewById(R.id.icon_play).performClick();
        assertTrue(splash.getClickSound().isPlaying());
        // After 250 ms nothing has started and after 300 ms the list has, so the delay is over 250
        // ms and at most 300 ms.
        idle(250);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(50);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareSendsTheStoreLinkAndTheOthersOpenTheirStorePages() {
        button("Share").performClick();
        Intent share = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must end with a newline and this app's store details page.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + STORE + "details?id=ly.alsdaisquran"));

        View[] views = {button("Rate"), button("More"), splash.findViewById(R.id.ads_1),
                splash.findViewById(R.id.ads_2), splash.findViewById(R.id.ads_3)};
        String[] pages = {"details?id=ly.alsdaisquran", "dev?id=YOUR_DEVELOPER_ID", "details?id=prayers.toubar1",
                "details?id=qurancareem.hassansaleh", "details?id=com.naqshbandi"};
        // Views and pages pair by index; each click must start an ACTION_VIEW of that store page.
        for (int i = 0; i < views.length; i++) {
            views[i].performClick();
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(STORE + pages[i], page.getDataString());
        }
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        splash.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        // With a press at 0 ms and the next at 2000 ms, the two-second window has passed, so the
        // second press toasts again (2 toasts) instead of exiting.
        idle(2000);
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // The press at 3900 ms comes 1900 ms after the one at 2000 ms, inside the window, so it
        // finishes the screen.
        idle(1900);
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }
}
