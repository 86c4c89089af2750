/*
 * Runs the two Firebase services directly. A push message must post one notification and be sent
 * as a local broadcast, and a message part with a null body must still be notified. A refreshed
 * token must reach the server for the saved user.
 */
package jo.com.tankizain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.selrivio.tanklevel.MainPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PushTest extends AppTestBase {

    @Test
    public void aPushMessageIsNotifiedAndBroadcast() throws Exception {
        // The receiver is registered before the service runs and keeps the message extra of each
        // broadcast it receives.
        List<String> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("jo.com.tankizain.Event"));

        // The extras form the push's data: the message text and the sound name.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "push").putExtra("message", "Fuel is low in Tank B1").putExtra("sound", "alarm");
        // create and then startCommand, with flags 0 and start id 1, hand the intent to the
        // service.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.app_name), shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Fuel is low in Tank B1", shadowOf(posted.get(0)).getContentText().toString());
        // The sound name alarm maps to the raw resource URI inside the app's package.
        assertEquals("android.resource://jo.com.tankizain/" + R.raw.alarm, posted.get(0).sound.toString());
        assertEquals("Fuel is low in Tank B1", broadcast.get(0));
    }

    @Test
    public void aNotificationPartWithoutABodyIsHandled() throws Exception {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "push").putExtra("message", "Tank A2 was refilled").putExtra("gcm.notification.body", (String) null);
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void aRefreshedTokenIsRegisteredForTheSignedInUser() throws Exception {
        // Saved credentials are set first, since the token is registered for the signed-in user;
        // the wait lasts until the server lists the current token for demo.
        MainPrefs.INSTANCE.setUsername("demo");
        MainPrefs.INSTANCE.setPassword("demo123");
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        waitFor(() -> server.tokens("demo").contains(FirebaseInstanceId.getInstance().getToken()));
    }
}
