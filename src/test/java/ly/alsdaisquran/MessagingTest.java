/*
 * Tests the messaging service as the manifest registers it. deliver() finds the service declared
 * for the messaging-event action in this package and starts it with an intent. The Firebase stub's
 * onStartCommand routes that intent by action to onMessageReceived or onNewToken. deliver() then
 * returns the messages logged under the MyFirebaseMsgService tag, in order.
 */
package ly.alsdaisquran;

import static org.junit.Assert.assertEquals;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /** Delivers the intent as the system would: to the service that the manifest registers for it. */
    private static List<String> deliver(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Takes the first matching service; with none registered, get(0) throws
        // IndexOutOfBoundsException.
        Class<? extends Service> service = Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class);
        // Clearing first leaves only this delivery's log lines.
        ShadowLog.clear();
        // create() and then startCommand with flags 0 and startId 1 run the stub's onStartCommand.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        return ShadowLog.getLogsForTag("MyFirebaseMsgService").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void logsSenderDataAndNotificationBody() throws Exception {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/news").putExtra("track", "7").putExtra("gcm.notification.body", "New track");
        assertEquals(List.of("From: /topics/news", "Message data payload: {track=7}", "Message Notification Body: New track"),
                deliver(message));
    }

    @Test
    public void logsNoPayloadForAMessageWithoutData() throws Exception {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/news");
        // With no data and no notification body, only the sender line is logged.
        assertEquals(List.of("From: /topics/news"), deliver(message));
    }

    @Test
    public void newTokenIsLoggedWithoutItsValue() throws Exception {
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "secret-token");
        // The token's value must not appear in any log line.
        assertEquals(List.of("Refreshed token received", "sendRegistrationTokenToServer()"), deliver(token));
    }
}
