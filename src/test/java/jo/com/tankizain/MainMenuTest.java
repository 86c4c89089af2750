/*
 * Checks two drawer entries of the main screen: feedback starts an email chooser, and logout
 * empties the three stored tables, removes the user's push token on the server, blanks the saved
 * password and returns to login.
 */
package jo.com.tankizain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.selrivio.tanklevel.MainPrefs;
import com.selrivio.tanklevel.core.mvp.model.data.StorageModule;
import com.pushtorefresh.storio.sqlite.queries.Query;

import org.junit.Test;

import jo.com.tankizain.activity.LoginActivity;
import jo.com.tankizain.activity.MainActivity;

public class MainMenuTest extends AppTestBase {

    /**
     * Counts every row of a table with a blocking query; try-with-resources closes the cursor even
     * if getCount throws.
     */
    private static int count(String table) {
        try (Cursor rows = StorageModule.getInstance().getStorage().get().cursor()
                .withQuery(Query.builder().table(table).build()).prepare().executeAsBlocking()) {
            return rows.getCount();
        }
    }

    @Test
    public void feedbackStartsAnEmailChooserWithTheSubject() throws Exception {
        MainActivity main = openMain();
        drawer(main, R.id.nav_feedback);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the email intent itself in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals(app.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void logoutClearsTheStoredDataTheTokenAndThePassword() throws Exception {
        MainActivity main = openMain();
        // Visiting notifications and then the graph fills the notifications and units tables
        // first, so logout has data to clear; units reach four once the graph has stored them.
        drawer(main, R.id.nav_notifications);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recycle_view)).getChildCount() == 2);
        drawer(main, R.id.nav_graph);
        waitFor(() -> count("units") == 4);
        assertEquals(2, count("unit_groups"));
        assertEquals(1, server.tokens("demo").size());

        drawer(main, R.id.nav_logout);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A sum of zero shows that all three tables are empty.
        assertEquals(0, count("unit_groups") + count("units") + count("notifications"));
        assertTrue(server.tokens("demo").isEmpty());
        assertEquals("", MainPrefs.INSTANCE.getPassword());
    }
}
