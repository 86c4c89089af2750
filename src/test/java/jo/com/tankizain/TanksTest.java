package jo.com.tankizain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;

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
        // the first load and the first poll each set a list
        waitFor(() -> list.getItemDecorationCount() == 2 && list.getChildCount() == 2);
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
        assertEquals(102, next.getIntExtra("unitId", 0));
    }
}
