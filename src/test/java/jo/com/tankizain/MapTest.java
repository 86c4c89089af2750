package jo.com.tankizain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import jo.com.tankizain.activity.MainActivity;
import jo.com.tankizain.fragment.MapFragment;

public class MapTest extends AppTestBase {

    @Test
    public void theMapShowsATankPerMarkerAndATapOpensItsInfo() throws Exception {
        MainActivity main = openMain();
        drawer(main, R.id.nav_map);
        MapFragment map = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        Field field = MapFragment.class.getDeclaredField("markers");
        field.setAccessible(true);
        Map<Integer, Marker> markers = (Map<Integer, Marker>) field.get(map);
        // the spare tank has sent no message
        waitFor(() -> markers.size() == 3);
        assertEquals(new TreeSet<>(Arrays.asList(101, 102, 103)), markers.keySet());

        MapView mapView = main.findViewById(R.id.mapview);
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        Marker tank = markers.get(103);
        Point p = mapView.getProjection().toPixels(tank.getPosition(), null);
        long now = SystemClock.uptimeMillis();
        // the pin stands above its point
        float x = p.x, y = p.y - 10;
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View info = main.findViewById(R.id.unit_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(Arrays.asList("Tank B1", "Depot 3, Irbid", "2h ago", "60.00 L"), texts(info));

        main.findViewById(R.id.unit_info_close).performClick();
        assertEquals(View.GONE, info.getVisibility());
    }
}
