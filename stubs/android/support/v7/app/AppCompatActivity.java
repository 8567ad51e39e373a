/*
 * Stand-in for the Android support library's AppCompatActivity, which no registry here serves in a
 * form a Maven build can load. The app's screens only use what the framework Activity has.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
