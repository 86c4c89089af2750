/*
 * Checks the group list on the main screen: both groups load, the filter box narrows the rows, and
 * a tap starts the tanks screen for that group. Text typed before loading finishes must not filter
 * the list.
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
import jo.com.tankizain.activity.TanksActivity;

public class GroupsTest extends AppTestBase {

    @Test
    public void theGroupsAreListedFilteredAndOpenTheirTanks() throws Exception {
        MainActivity main = openMain();
        RecyclerView list = main.findViewById(R.id.recycle_view);
        waitFor(() -> rows(list).equals(Arrays.asList("North depots", "South depots")));

        ((EditText) main.findViewById(R.id.text_filter)).setText("South");
        waitFor(() -> rows(list).equals(Collections.singletonList("South depots")));

        list.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(TanksActivity.class.getName(), next.getComponent().getClassName());
        // 11 is the South depots group's id; the default 0 makes the check fail if the extra is
        // missing.
        assertEquals(11, next.getIntExtra("unitGroupId", 0));
    }

    @Test
    public void textTypedBeforeTheGroupsLoadLeavesTheListWhole() throws Exception {
        RecyclerView list = drawerTypingAtOnce(openMain(), R.id.nav_tanks, "South");
        waitFor(() -> rows(list).equals(Arrays.asList("North depots", "South depots")));
    }
}
