package jo.com.tankizain;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: the app from its launcher, against the API stand-in, until a screen waits
 * for the user; prints that screen's texts and leaves its screenshot in target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        File png = new File("target/start-screen.png");
        screenshot(shown, png);
        System.out.println("Showing " + shown.getClass().getName() + ": " + texts(shown.getWindow().getDecorView()));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
