/*
 * Handles incoming Firebase Cloud Messaging messages. A message with a data payload becomes a
 * system notification built from its "message" and "sound" fields, and its text is also sent as a
 * local broadcast inside the app. A notification-only payload is just logged. Tapping a
 * notification opens MainActivity, and notification IDs come from the current time.
 */
package jo.com.tankizain

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.support.v4.app.NotificationCompat
import android.support.v4.content.LocalBroadcastManager
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jo.com.tankizain.activity.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object
    {
        private const val TAG = "MyFirebaseMsgService"
    }

    /**
     * Called when message is received.

     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        Log.d(TAG, "From: " + remoteMessage!!.from)

        // Only a data payload produces the notification and the broadcast; if the "message" key is
        // missing, both carry null text.
        if (remoteMessage.data.size > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)

            sendNotification(remoteMessage.data["message"], remoteMessage.data["sound"])

            // The action is the package name plus ".Event", so only receivers registered with
            // LocalBroadcastManager for that action get the text.
            val message = Intent(packageName + ".Event")
            message.putExtra("message", remoteMessage.data["message"])
            LocalBroadcastManager.getInstance(this).sendBroadcast(message)
        }

        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body)
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private fun sendNotification(messageBody: String?, sound: String?) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Each notification gets its own one-shot intent, so tapping one leaves the others working.
        val pendingIntent = PendingIntent.getActivity(this, createID() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT)

        var defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // "alarm" selects the app's raw resource named alarm, with default vibration only. Any
        // other value, including null, uses the default notification sound and vibration.
        if(sound == "alarm")
        {
            val resourceId = resources.getIdentifier("alarm", "raw", packageName)
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE)
            notificationBuilder.setSound(Uri.parse("android.resource://$packageName/$resourceId"))
        }
        else
        {
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }

        // The ID comes from a second createID call, so it can differ from the request code if the
        // second changes between the two calls.
        notificationManager.notify(createID(), notificationBuilder.build())
    }

    /**
     * Turns day of month, hour, minute and second into one number. For example, the 5th at
     * 14:03:09 gives "05140309", which becomes 5140309, and the largest value, 31235959, fits in
     * an Int. Two calls in the same second return the same ID, so the later notification replaces
     * the earlier one, and IDs repeat every month.
     */
    fun createID(): Int {
        return SimpleDateFormat("ddHHmmss", Locale.US).format(Date()).toInt()
    }}
