/*
 * Drives the graph screen against the test server: two spinners pick a tank and an interval, or
 * the custom-interval dialog picks a range, and the tank's eight info texts and the first series'
 * Y values are read back. openGraph must run first, as it sets the main field that text, info and
 * points read. Reports arrive asynchronously, so results are polled with waitFor instead of being
 * checked once.
 */
package jo.com.tankizain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.content.DialogInterface;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import jo.com.tankizain.activity.MainActivity;
import jo.com.tankizain.fragment.GraphFragment;
import jo.com.tankizain.view.DateTimePicker;

public class GraphTest extends AppTestBase {

    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Collects the texts in a fixed order: capacity, consumption, liters per day, serial, name,
     * model, material and predicted empty time; an expected list must follow the same order.
     */
    private List<String> info() {
        List<String> info = new ArrayList<>();
        for (int id : new int[]{R.id.tank_capacity, R.id.summary_consumption, R.id.liters_per_day, R.id.serial_no,
                R.id.tank_name, R.id.model, R.id.material, R.id.predicted_empty}) info.add(text(id));
        return info;
    }

    /**
     * Reads the first series across its whole X range, from lowest to highest, so every point's Y
     * value comes back in order.
     */
    private List<Double> points() {
        Series<?> series = ((GraphView) main.findViewById(R.id.graph_view)).getSeries().get(0);
        List<Double> points = new ArrayList<>();
        Iterator<? extends DataPointInterface> values = series.getValues(series.getLowestValueX(), series.getHighestValueX());
        while (values.hasNext()) points.add(values.next().getY());
        return points;
    }

    private GraphFragment openGraph() throws Exception {
        main = openMain();
        drawer(main, R.id.nav_graph);
        AppCompatSpinner units = main.findViewById(R.id.units);
        // the list of tanks is set again once they are stored; the first one's report follows
        waitFor(() -> units.getCount() == 4 && "Tank A1".equals(text(R.id.tank_name)));
        return (GraphFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aTanksWeekIsPlottedInPercentWithItsInfo() throws Exception {
        openGraph();
        ((AppCompatSpinner) main.findViewById(R.id.units)).setSelection(2);
        ((AppCompatSpinner) main.findViewById(R.id.interval)).setSelection(1);
        // Unit position 2 is Tank B1 and interval position 1 is seven days. 140 L over 7 days is
        // 20 L a day; the points are percents of 500 L, so 12 percent is 60 L, which lasts 3 days
        // at 20 L a day.
        List<String> expected = Arrays.asList("500.00 L", "140.00 L", "20.00 L", "SN-0003", "Tank B1", "T500", "Steel", "3.00 days");
        // an earlier selection's report may still land after this one
        waitFor(() -> info().equals(expected) && points().equals(Arrays.asList(40.0, 20.0, 12.0)));
    }

    @Test
    public void theCustomIntervalDialogRunsTheReportForItsRange() throws Exception {
        openGraph();
        ((AppCompatSpinner) main.findViewById(R.id.interval)).setSelection(3);
        // Interval position 3 opens the range dialog, which may appear only later, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // from three days back to now: the first tank's last two messages
        DateTimePicker from = dialog.findViewById(R.id.date_time_from);
        // Only the date of the from picker moves back three days; the to picker is not touched.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -3);
        from.setDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tank A1 holds 1000 L, so 65 and 52 percent are 650 and 520 L; the 130 L between them,
        // over three days, is 43.33 L a day.
        waitFor(() -> "130.00 L".equals(text(R.id.summary_consumption)) && "43.33 L".equals(text(R.id.liters_per_day))
                && points().equals(Arrays.asList(65.0, 52.0)));
    }

    @Test
    public void aReportRunsAfterTheCustomIntervalDialogIsCancelled() throws Exception {
        GraphFragment graph = openGraph();
        ((AppCompatSpinner) main.findViewById(R.id.interval)).setSelection(3);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Changing the unit after a cancel must still run a report, seen as a progress dialog that
        // was shown and then dismissed.
        ShadowDialog.getLatestDialog().cancel();
        ((AppCompatSpinner) main.findViewById(R.id.units)).setSelection(2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // with no range chosen the interval ends now and spans no time
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(graph.getTimeFrom() - now) < 5 && Math.abs(graph.getTimeTo() - now) < 5);
    }

    @Test
    public void theIntervalsCountBackFromNow() throws Exception {
        GraphFragment graph = openGraph();
        AppCompatSpinner interval = main.findViewById(R.id.interval);
        // Positions 0 to 2 must span 1, 7 and 30 days of 86400 seconds, ending near now; the times
        // are read right after each selection, without waiting.
        long now = System.currentTimeMillis() / 1000;
        int[] days = {1, 7, 30};
        for (int position = 0; position < days.length; position++) {
            interval.setSelection(position);
            assertTrue(Math.abs(graph.getTimeTo() - now) < 5);
            assertTrue(Math.abs(graph.getTimeTo() - graph.getTimeFrom() - days[position] * 86400L) < 5);
        }
    }
}
