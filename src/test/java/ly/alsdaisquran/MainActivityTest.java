/*
 * Robolectric tests of the list screen, MainActivity. They check the 115 named rows, the news
 * topic subscription, opening the player from a row, the banner being attached only while a
 * network is active, and back. The topic set lives in the FirebaseMessaging stub's single shared
 * instance, so setup clears it before each screen is built.
 */
package ly.alsdaisquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.google.firebase.messaging.FirebaseMessaging;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void open() {
        // The stub instance outlives each test, so a subscription left from an earlier test would
        // make the topic assertion pass on its own.
        FirebaseMessaging.getInstance().getTopics().clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.list);
    }

    @Test
    public void listsEveryTrackByItsNameAndSubscribesToNews() {
        String[] names = main.getResources().getStringArray(R.array.asmaa);
        ListAdapter adapter = list.getAdapter();
        // 115 rows, one for each raw track the player test maps.
        assertEquals(115, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            // A null convertView makes the adapter inflate a fresh row.
            TextView text = adapter.getView(i, null, list).findViewById(R.id.text);
            assertEquals(names[i], text.getText().toString());
        }
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("news"));
    }

    @Test
    public void rowClickOpensThePlayerOnThatTrack() {
        // Clicks the row view itself, so the row's own click listener must start the player.
        list.getAdapter().getView(37, null, list).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail rather than read as track 0.
        assertEquals(37, next.getIntExtra("id", -1));
    }

    @Test
    public void bannerShowsOnlyWhileOnline() {
        assertSame(main.findViewById(R.id.lo), main.mAdView.getParent());
        // pause().resume() runs onResume again. Staying online must leave the banner attached
        // once, since adding a view that already has a parent throws IllegalStateException.
        controller.pause().resume();
        assertSame(main.findViewById(R.id.lo), main.mAdView.getParent());

        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is read as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertNull(main.mAdView.getParent());

        // Restores the network info saved before going offline.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        controller.pause().resume();
        assertSame(main.findViewById(R.id.lo), main.mAdView.getParent());
    }

    @Test
    public void backFinishes() {
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
