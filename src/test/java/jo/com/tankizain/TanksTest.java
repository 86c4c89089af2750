/*
 * Checks the tanks screen of group 10. Its rows show each tank's fuel, place, age and percent with
 * a level image, the filter narrows them, and a tap opens the tank report. Text typed before
 * loading leaves both rows.
 */
package jo.com.tankizain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrivio.tanklevel.MainPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import jo.com.tankizain.activity.TankActivity;
import jo.com.tankizain.activity.TanksActivity;

public class TanksTest extends AppTestBase {

    @Test
    public void aGroupsTanksShowTheirFuelAndOpenTheirReport() throws Exception {
        openMain();
        TanksActivity tanks = (TanksActivity) start(new Intent(app, TanksActivity.class).putExtra("unitGroupId", 10));
        RecyclerView list = tanks.findViewById(R.id.recycle_view);
        // the first load and the first poll each make an adapter and set the list
        waitFor(() -> ShadowLog.getLogsForTag("UnitsAdapter").stream().filter(log -> log.msg.equals("UnitsAdapter")).count() == 2
                && list.getChildCount() == 2);
        // Tank A1 holds 520 of 1000 L, so its row shows 52 percent, padded to three characters,
        // with the below-60 image.
        assertEquals(Arrays.asList("Tank A1 | 520.00 L | Depot 1, Amman | 1h ago |  52%",
                "Tank A2 | 1800.00 L | Depot 2, Sweileh | 30min ago |  90%"), rows(list));
        ImageView level = list.getChildAt(0).findViewById(R.id.image);
        assertEquals(R.drawable.ic_tank_level_below_60, shadowOf(level.getDrawable()).getCreatedFromResId());

        ((EditText) tanks.findViewById(R.id.text_filter)).setText("a2");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(Collections.singletonList("Tank A2 | 1800.00 L | Depot 2, Sweileh | 30min ago |  90%"), rows(list));

        list.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(TankActivity.class.getName(), next.getComponent().getClassName());
        // 102 is Tank A2's id.
        assertEquals(102, next.getIntExtra("unitId", 0));
    }

    @Test
    public void textTypedBeforeTheTanksLoadLeavesTheListWhole() throws Exception {
        // Credentials are saved directly instead of through the main screen, so the tanks screen
        // can load on its own.
        MainPrefs.INSTANCE.setUsername("demo");
        MainPrefs.INSTANCE.setPassword("demo123");
        ActivityController<TanksActivity> tanks = Robolectric.buildActivity(TanksActivity.class,
                new Intent(app, TanksActivity.class).putExtra("unitGroupId", 10)).create();
        // the box is there from onCreate, and loading starts in onStart
        ((EditText) tanks.get().findViewById(R.id.text_filter)).setText("a2");
        // The rest of the lifecycle then starts loading with the text already in the box.
        tanks.start().postCreate(null).resume().visible();
        RecyclerView list = tanks.get().findViewById(R.id.recycle_view);
        // Both tanks show, so the early text did not filter the list.
        waitFor(() -> list.getChildCount() == 2);
    }
}
