/*
 * Opens the report screen for tank 101 and checks its values and the time of its newest message.
 * It also checks that the menu opens the map and graph screens for the same tank.
 */
package jo.com.tankizain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import jo.com.tankizain.activity.TankActivity;
import jo.com.tankizain.activity.TankGraphActivity;
import jo.com.tankizain.activity.TankMapActivity;
import jo.com.tankizain.fragment.GraphFragment;
import jo.com.tankizain.fragment.MapFragment;

public class TankTest extends AppTestBase {

    private static String text(TankActivity tank, int id) {
        return ((TextView) tank.findViewById(id)).getText().toString();
    }

    @Test
    public void theReportShowsTheTankAndItsMenuOpensMapAndGraph() throws Exception {
        openMain();
        TankActivity tank = (TankActivity) start(new Intent(app, TankActivity.class).putExtra("unitId", 101));
        // An empty volume means the report has not arrived yet.
        waitFor(() -> text(tank, R.id.volume_left).length() > 0);
        assertEquals("Tank A1", text(tank, R.id.name));
        assertEquals("130.00 l", text(tank, R.id.since_last_reading));
        assertEquals("380.00 l", text(tank, R.id.since_last_week));
        assertEquals("520.00 L", text(tank, R.id.volume_left));
        assertEquals("1000.00 L", text(tank, R.id.tank_size));
        assertEquals("Diesel", text(tank, R.id.content));
        // the newest message is an hour old, shown in the device's standard time
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The shown time is parsed as if it were UTC, then the default zone's raw offset is
        // removed to get epoch millis; the raw offset leaves out daylight saving, which matches
        // standard time.
        long shown = format.parse(text(tank, R.id.last_reading)).getTime() - TimeZone.getDefault().getRawOffset();
        // 3600000 ms is one hour; a minute of slack allows for the time the test takes.
        assertTrue(Math.abs(System.currentTimeMillis() - 3600000 - shown) < 60000);

        // Each menu item starts its screen with the same unitId; the screen's fragment is created
        // later, so the test waits for it.
        shadowOf(tank).clickMenuItem(R.id.action_map);
        Intent map = nextStarted();
        assertEquals(101, map.getIntExtra("unitId", 0));
        TankMapActivity mapScreen = (TankMapActivity) start(map);
        waitFor(() -> mapScreen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MapFragment);

        shadowOf(tank).clickMenuItem(R.id.action_graph);
        Intent graph = nextStarted();
        assertEquals(101, graph.getIntExtra("unitId", 0));
        TankGraphActivity graphScreen = (TankGraphActivity) start(graph);
        waitFor(() -> graphScreen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GraphFragment);
    }
}
