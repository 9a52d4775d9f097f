// Stand-in for Firebase Cloud Messaging's client (an AAR on Google Play services, and a push
// service that can't be reached here): it keeps the topics, and its service hands each delivered
// intent on to onMessageReceived or onNewToken.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

class FirebaseMessaging private constructor() {
    val topics = mutableSetOf<String>()

    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** A message as delivered: "from", "gcm.notification.body", and the rest as its data. */
class RemoteMessage(bundle: Bundle) {
    val from: String? = bundle.getString("from")
    val data: Map<String, String> = bundle.keySet()
        .filter { it != "from" && !it.startsWith("gcm.") && !it.startsWith("google.") }
        .associateWith { bundle.get(it).toString() }
    val notification: Notification? = bundle.getString("gcm.notification.body")?.let { Notification(it) }

    class Notification(val body: String?)
}

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {
    }

    open fun onNewToken(token: String) {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_NEW_TOKEN -> onNewToken(intent.getStringExtra("token")!!)
            ACTION_MESSAGING_EVENT -> onMessageReceived(RemoteMessage(intent.extras ?: Bundle()))
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
    }
}
