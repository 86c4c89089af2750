package jo.com.tankizain.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivio.tanklevel.core.mvp.model.api.ApiModule;
import com.selrivio.tanklevel.core.mvp.model.data.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jo.com.tankizain.R;

@RunWith(RobolectricTestRunner.class)
public class UnitsAdapterTest {

    /** The row of a 1000 l tank holding the given liters, last heard from the given seconds ago. */
    private static UnitsAdapter.ViewHolder row(double liters, long secondsAgo) {
        long time = System.currentTimeMillis() / 1000 - secondsAgo;
        Unit unit = ApiModule.getInstance().getGson().fromJson("{\"id\": 1, \"name\": \"T\", \"custom_fields\": {\"cf_TankSize\": \"1000\"},"
                + " \"lmsg\": {\"time\": " + time + ", \"sensors\": [{\"name\": \"Fuel Level\", \"value\": " + liters + "}]}}", Unit.class);
        List<Unit> units = new ArrayList<>(Collections.singletonList(unit));
        UnitsAdapter adapter = new UnitsAdapter(RuntimeEnvironment.getApplication(), units);
        UnitsAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    private static String text(UnitsAdapter.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theLevelSetsThePercentAndTheImage() {
        double[] liters = {0, 240, 590, 990, 1000};
        String[] percents = {"  0%", " 24%", " 59%", " 99%", "100%"};
        int[] images = {R.drawable.ic_tank_level_equals_0, R.drawable.ic_tank_level_below_25, R.drawable.ic_tank_level_below_60,
                R.drawable.ic_tank_level_equal_or_over_60, R.drawable.ic_tank_level_equals_100};
        for (int i = 0; i < liters.length; i++) {
            UnitsAdapter.ViewHolder holder = row(liters[i], 60);
            assertEquals(percents[i], text(holder, R.id.persents));
            assertEquals(images[i], shadowOf(((ImageView) holder.itemView.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void theAgoTextShowsTheLargestUnits() {
        assertEquals("2days 3h ago", text(row(1, 2 * 86400 + 3 * 3600 + 120), R.id.latest_connection));
        assertEquals("5min ago", text(row(1, 5 * 60 + 10), R.id.latest_connection));
        assertEquals("42sec ago", text(row(1, 42), R.id.latest_connection));
    }
}
