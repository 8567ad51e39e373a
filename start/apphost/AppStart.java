package apphost;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.AppServer;

/**
 * The app's start under Robolectric: the stand-in server serves stubs/server, the launcher activity
 * of the manifest starts, the storage permission is granted when asked, and each screen the app
 * opens is built and printed with the texts it shows, up to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(new File("stubs/server"));
        server.start();
        try {
            Host host = new Host();
            Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
            Activity screen = host.build(launch);
            print(screen);
            // Grants what the first screen last asked for; this is the only permission request the
            // run answers.
            host.grantRequestedPermissions(screen);
            // Each wait lasts up to 30000 ms on the main looper's clock. The loop ends at the main
            // screen, or when no screen starts in time.
            while (screen != null && !screen.getClass().getSimpleName().equals("MainActivityMain")) {
                screen = host.nextActivity(30000);
                if (screen != null) {
                    print(screen);
                }
            }
            // A null screen means a wait ran out before the main screen came.
            if (screen == null) {
                throw new AssertionError("The app did not reach its main screen");
            }
        } finally {
            // Stopped in finally, so a failed start still stops the server.
            server.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen)) {
            System.out.println("   " + text);
        }
    }
}
