/*
 * Tests the tank rows of UnitsAdapter without a server. Units are built from JSON with a 1000 l
 * tank size and a fuel level, bound to a single holder, and the row's percent, level image, age
 * text and cleared fields are read back. row binds several units to one holder in turn, as a
 * recycling list does, so the last unit's binding must overwrite everything the earlier ones set.
 */
package jo.com.tankizain.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import java.util.Arrays;

import jo.com.tankizain.R;

@RunWith(RobolectricTestRunner.class)
public class UnitsAdapterTest {

    /** A 1000 l tank holding the given liters, last heard from the given seconds ago. */
    private static Unit unit(double liters, long secondsAgo) {
        // Message time is in epoch seconds, so the unit looks last heard secondsAgo before now.
        long time = System.currentTimeMillis() / 1000 - secondsAgo;
        return ApiModule.getInstance().getGson().fromJson("{\"id\": 1, \"name\": \"T\", \"custom_fields\": {\"cf_TankSize\": \"1000\"},"
                + " \"lmsg\": {\"time\": " + time + ", \"sensors\": [{\"name\": \"Fuel Level\", \"value\": " + liters + "}]}}", Unit.class);
    }

    /** One holder bound to each unit in turn, as a list recycles it; the row of the last. */
    private static UnitsAdapter.ViewHolder row(Unit... units) {
        UnitsAdapter adapter = new UnitsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(units)));
        // A plain FrameLayout serves as the parent, and 0 as the view type.
        UnitsAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        for (int i = 0; i < units.length; i++) adapter.onBindViewHolder(holder, i);
        return holder;
    }

    private static UnitsAdapter.ViewHolder row(double liters, long secondsAgo) {
        return row(unit(liters, secondsAgo));
    }

    private static String text(UnitsAdapter.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theLevelSetsThePercentAndTheImage() {
        double[] liters = {0, 240, 590, 990, 1000};
        // Each level is a percent of 1000 l, right-aligned in three characters: 240 l is " 24%".
        // The image steps at 0, below 25, below 60, 60 or more, and 100; 990 l, 99 percent, still
        // takes the 60-or-over image.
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
        // 2 days 3 hours 2 minutes shows only days and hours, 5 minutes 10 seconds shows only
        // minutes, and 42 seconds shows seconds.
        assertEquals("2days 3h ago", text(row(1, 2 * 86400 + 3 * 3600 + 120), R.id.latest_connection));
        assertEquals("5min ago", text(row(1, 5 * 60 + 10), R.id.latest_connection));
        assertEquals("42sec ago", text(row(1, 42), R.id.latest_connection));
    }

    @Test
    public void aRecycledRowShowsNothingOfTheUnitBoundBefore() {
        // a unit whose message has only an address, and whose tank size is not known
        Unit bare = ApiModule.getInstance().getGson().fromJson("{\"id\": 2, \"name\": \"Bare\", \"custom_fields\": {},"
                + " \"lmsg\": {\"address\": \"Depot 9\"}}", Unit.class);
        // A full unit is bound before the bare one, so the second bind must clear the age, percent
        // and fuel texts, which join to nothing here, and remove the image.
        UnitsAdapter.ViewHolder holder = row(unit(500, 60), bare);
        assertEquals("Bare Depot 9", text(holder, R.id.name) + " " + text(holder, R.id.location_tank)
                + text(holder, R.id.latest_connection) + text(holder, R.id.persents) + text(holder, R.id.fuel_level));
        assertNull(((ImageView) holder.itemView.findViewById(R.id.image)).getDrawable());
    }
}
