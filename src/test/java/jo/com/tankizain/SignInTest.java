/*
 * Signs in through the login form against the test server. The right password opens the main
 * screen, keeps the login, stores two groups and registers the push token. A wrong one shows the
 * server's error and starts nothing.
 */
package jo.com.tankizain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.selrivio.tanklevel.MainPrefs;
import com.selrivio.tanklevel.core.mvp.model.data.StorageModule;
import com.selrivio.tanklevel.core.mvp.model.data.UnitGroupsTable;

import org.junit.Test;

import jo.com.tankizain.activity.LoginActivity;
import jo.com.tankizain.activity.MainActivity;

public class SignInTest extends AppTestBase {

    /**
     * Launches the app, grants storage and coarse location permission, fills in the user demo with
     * the given password, ticks keep login and submits; the login activity is returned for
     * checking.
     */
    private Activity signIn(String password) throws Exception {
        Activity login = launch();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((EditText) login.findViewById(R.id.input_username)).setText("demo");
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.input_keep_login)).setChecked(true);
        login.findViewById(R.id.input_submit).performClick();
        return login;
    }

    @Test
    public void signInStoresTheGroupsAndRegistersTheToken() throws Exception {
        signIn("demo123");
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MainPrefs.INSTANCE.getKeeplogin());
        assertEquals("demo123", MainPrefs.INSTANCE.getPassword());
        // QUERY_ALL reads every stored group; try-with-resources closes the cursor.
        try (Cursor groups = StorageModule.getInstance().getStorage().get().cursor()
                .withQuery(UnitGroupsTable.QUERY_ALL).prepare().executeAsBlocking()) {
            assertEquals(2, groups.getCount());
        }
        assertTrue(server.tokens("demo").contains(FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = signIn("wrong");
        // The message may show anywhere in the window, so every text under the decor view is
        // searched.
        waitFor(() -> texts(login.getWindow().getDecorView()).contains("Invalid user name or password"));
        // No activity was started, so the user stays on login.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(LoginActivity.class, login.getClass());
    }
}
