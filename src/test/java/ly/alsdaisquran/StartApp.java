/*
 * Starts whichever activity the manifest marks as the launcher, with the intent the package
 * manager builds for it, and creates it with Robolectric. It then idles the main looper 7.5 s so
 * that delayed work runs on the fake clock. Finally it prints the content view tree depth-first,
 * one view per line.
 */
package ly.alsdaisquran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * The app's start, with Robolectric as the system: launches the manifest's launcher activity,
 * runs the splash timeline and prints what the screen shows. Run by name (README), not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Every sound played on the way gets a 1 s length, so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        Context app = RuntimeEnvironment.getApplication();
        // Returns null when no launcher activity is declared, which would throw at the
        // getComponent call.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Moves only the fake main-looper clock on; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));

        System.out.println("Started " + activity.getClass().getName() + ", after 7.5 s it shows:");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Views without an id print no "#name".
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // Any visibility other than VISIBLE or GONE is INVISIBLE.
        String shown = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + shown + text);
        if (view instanceof ViewGroup) {
            // Children print in order, each level indented two more spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
