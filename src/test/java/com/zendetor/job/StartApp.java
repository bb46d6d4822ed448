package com.zendetor.job;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test: its name keeps it out of the test run): `mvn test -Dtest=StartApp` starts the
 * stand-in server, then the app from its launcher intent, lets it run until it waits for the user, and
 * prints the screen it shows, with a dialog's texts, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before the launch so the app's first requests have somewhere to
        // go.
        System.out.println("stand-in server at " + AppDriver.fresh().url());
        Activity activity = AppDriver.launch();
        AppDriver.settle(3000);
        // Each started screen is followed and given time to settle, so the loop stops on the first
        // screen that starts nothing more, the one waiting for the user.
        while (org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null) {
            activity = AppDriver.follow(activity);
            AppDriver.settle(3000);
        }
        System.out.println("shown: " + activity.getClass().getName());
        System.out.println("texts: " + AppDriver.texts(activity.getWindow().getDecorView()));
        // A dialog is printed only when one is showing, such as the agreement on a first start.
        if (AppDriver.dialog() != null) {
            System.out.println("dialog: " + AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
        }
        AppDriver.screenshot(activity, "target/start.png");
        System.out.println("screen: target/start.png");
    }
}
