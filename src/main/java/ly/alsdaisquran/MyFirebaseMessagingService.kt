/*
 * Handles Firebase Cloud Messaging callbacks by writing log lines under the tag
 * "MyFirebaseMsgService". onMessageReceived logs the sender, the data payload when it is not
 * empty, and the notification body when there is one. onNewToken hands the refreshed token to
 * sendRegistrationToServer. sendNotification builds a notification that reopens MainActivity.
 */
package ly.alsdaisquran

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * This method only writes logs. It does not build or show a notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.from)

        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }

        // Log the notification payload, if any.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: " + it.body)
        }

    }

    /**
     * The token value itself is never written to the log, only the fact that it arrived.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token received")

        sendRegistrationToServer(token)
    }

    private fun handleNow() {
        // Only writes a log line.
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * Only logs the call; the token is not sent anywhere.
     */
    private fun sendRegistrationToServer(token: String) {
        Log.d(TAG, "sendRegistrationTokenToServer()")
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, any activities above it are finished instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle("القرأن الكريم السديس")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Because the id is always 0, each new notification replaces the previous one instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    companion object {

        /**
         * This is the log tag for every message from this service.
         */
        private const val TAG = "MyFirebaseMsgService"
    }
}
