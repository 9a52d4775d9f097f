// Stand-in for AndroidX Core's NotificationCompat (served only as an AAR): hands on to Notification.Builder.
package androidx.core.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.net.Uri

class NotificationCompat {

    class Builder(context: Context) {
        private val builder = Notification.Builder(context)

        fun setSmallIcon(icon: Int) = apply { builder.setSmallIcon(icon) }

        fun setContentTitle(title: CharSequence) = apply { builder.setContentTitle(title) }

        fun setContentText(text: CharSequence) = apply { builder.setContentText(text) }

        fun setAutoCancel(autoCancel: Boolean) = apply { builder.setAutoCancel(autoCancel) }

        fun setSound(sound: Uri) = apply { builder.setSound(sound) }

        fun setContentIntent(intent: PendingIntent) = apply { builder.setContentIntent(intent) }

        fun build(): Notification = builder.build()
    }
}
