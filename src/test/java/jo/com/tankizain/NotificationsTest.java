/*
 * Checks the notification list from the drawer: it loads two rows, the filter narrows them, and a
 * tap opens the statistics screen for that notification. Text typed before loading leaves both
 * rows.
 */
package jo.com.tankizain;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import jo.com.tankizain.activity.MainActivity;
import jo.com.tankizain.activity.NotificationsStatsActivity;

public class NotificationsTest extends AppTestBase {

    @Test
    public void notificationsAreListedFilteredAndShowTheirWeeksEvents() throws Exception {
        MainActivity main = openMain();
        drawer(main, R.id.nav_notifications);
        RecyclerView list = main.findViewById(R.id.recycle_view);
        waitFor(() -> rows(list).equals(Arrays.asList("Low fuel", "Refill")));

        ((EditText) main.findViewById(R.id.text_filter)).setText("low");
        // The filter "low" matches "Low fuel", so matching ignores case.
        waitFor(() -> rows(list).equals(Collections.singletonList("Low fuel")));

        list.getChildAt(0).performClick();
        Intent next = nextStarted();
        // Low fuel has notification id 1; 0 is the default when the extra is absent.
        assertEquals(1, next.getIntExtra("notificationId", 0));
        // The started intent is launched as its activity so that the events list can be read.
        NotificationsStatsActivity stats = (NotificationsStatsActivity) start(next);
        RecyclerView events = stats.findViewById(R.id.recycle_view);
        // the event of two weeks ago and the other notification's event are left out
        waitFor(() -> rows(events).equals(Arrays.asList("Low fuel | Fuel is low in Tank B1", "Low fuel | Fuel is low in Tank B1")));
    }

    @Test
    public void textTypedBeforeTheNotificationsLoadLeavesTheListWhole() throws Exception {
        RecyclerView list = drawerTypingAtOnce(openMain(), R.id.nav_notifications, "low");
        waitFor(() -> rows(list).equals(Arrays.asList("Low fuel", "Refill")));
    }
}
