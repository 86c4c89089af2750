/*
 * Checks the map screen: tanks become markers keyed by tank id, and a tap on a pin opens an info
 * panel. showData and showUnitInfo must cope with new and partial data, and location updates must
 * follow the activity's stop and start. openMap keeps main and map in fields for the tests and
 * reads the fragment's private markers map.
 */
package jo.com.tankizain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Context;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrivio.tanklevel.core.mvp.model.api.ApiModule;
import com.selrivio.tanklevel.core.mvp.model.data.Unit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;

import jo.com.tankizain.activity.MainActivity;
import jo.com.tankizain.fragment.MapFragment;

public class MapTest extends AppTestBase {

    private MainActivity main;
    private MapFragment map;

    /** Opens the map from the main screen; its markers, once the first load has set them. */
    private Map<Integer, Marker> openMap() throws Exception {
        main = openMain();
        drawer(main, R.id.nav_map);
        map = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // markers is private, so reflection reads it; the live map is returned, so later changes
        // the fragment makes show through it.
        Field field = MapFragment.class.getDeclaredField("markers");
        field.setAccessible(true);
        Map<Integer, Marker> markers = (Map<Integer, Marker>) field.get(map);
        // the spare tank has sent no message
        waitFor(() -> markers.size() == 3);
        return markers;
    }

    @Test
    public void theMapShowsATankPerMarkerAndATapOpensItsInfo() throws Exception {
        Map<Integer, Marker> markers = openMap();
        // Sets compare by content, so the TreeSet matches whatever set the keys come in.
        assertEquals(new TreeSet<>(Arrays.asList(101, 102, 103)), markers.keySet());

        MapView mapView = main.findViewById(R.id.mapview);
        // The map is drawn once into a bitmap of its own size before its projection turns the
        // marker's position into pixels.
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        Marker tank = markers.get(103);
        Point p = mapView.getProjection().toPixels(tank.getPosition(), null);
        long now = SystemClock.uptimeMillis();
        // the pin stands above its point
        float x = p.x, y = p.y - 10;
        // A down and an up at the same point, 50 ms apart, make a tap; idling the main looper for
        // a second then runs the work that was posted.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View info = main.findViewById(R.id.unit_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        // The panel's texts in order: name, address, age of the last message and liters.
        assertEquals(Arrays.asList("Tank B1", "Depot 3, Irbid", "2h ago", "60.00 L"), texts(info));

        main.findViewById(R.id.unit_info_close).performClick();
        assertEquals(View.GONE, info.getVisibility());
    }

    @Test
    public void markersTakeTheLatestDataAndMessagesMayLackParts() throws Exception {
        Map<Integer, Marker> markers = openMap();
        Gson gson = ApiModule.getInstance().getGson();

        // a refreshed list: a tap shows the tank as it is now
        Unit refilled = gson.fromJson("{\"id\": 103, \"name\": \"Tank B1\", \"lmsg\": {\"time\": 1, \"lat\": 32.5556, \"lon\": 35.85,"
                + " \"sensors\": [{\"name\": \"Fuel Level\", \"value\": 480}]}}", Unit.class);
        // The marker for 103 now holds the new Unit object itself, not an equal one, as assertSame
        // checks.
        map.showData(Collections.singletonList(refilled));
        assertSame(refilled, markers.get(103).getRelatedObject());

        // a message without its time
        map.showUnitInfo(gson.fromJson("{\"id\": 103, \"name\": \"Tank B1\", \"lmsg\": {\"address\": \"Depot 3, Irbid\"}}", Unit.class));
        // The address still shows although the message has no time.
        assertEquals("Depot 3, Irbid", ((TextView) main.findViewById(R.id.unit_info_location_tank)).getText().toString());

        // a tank that has sent no message, shown alone
        map.showData(gson.fromJson("{\"id\": 104, \"name\": \"Spare tank\"}", Unit.class));
        // Unit 104 has no message, so no marker is added and the count stays at three.
        assertEquals(3, markers.size());
    }

    @Test
    public void myLocationStopsWhileTheMapIsStopped() throws Exception {
        openMain();
        // A second activity, built through a controller, lets the test drive pause, stop, start
        // and resume itself.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        drawer(screen.get(), R.id.nav_map);
        screen.get().findViewById(R.id.btn_my_location).performClick();
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        assertFalse(location.getLocationUpdateListeners().isEmpty());
        // Stopping must remove every location listener, and starting again must register one
        // again.
        screen.pause().stop();
        assertTrue(location.getLocationUpdateListeners().isEmpty());
        screen.start().resume();
        assertFalse(location.getLocationUpdateListeners().isEmpty());
    }
}
