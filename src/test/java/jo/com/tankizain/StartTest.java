/*
 * Checks where the launcher leads: to the sign-in screen when no login is saved, and to the main
 * screen, listing the groups, when one is.
 */
package jo.com.tankizain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import jo.com.tankizain.activity.LoginActivity;
import jo.com.tankizain.activity.MainActivity;

public class StartTest extends AppTestBase {

    @Test
    public void withoutSavedLoginTheLauncherLeadsToLogin() throws Exception {
        Activity shown = launch();
        assertEquals(LoginActivity.class, shown.getClass());
        assertTrue(texts(shown.getWindow().getDecorView()).contains("Sign in"));
    }

    @Test
    public void withSavedLoginTheLauncherSignsInAndLeadsToMain() throws Exception {
        MainActivity main = openMain();
        // The group name appears once the groups have loaded after the saved login signs in.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("North depots"));
    }
}
