// Stand-in for the Android support library's AppCompatActivity (android.support.v7.app), which Maven
// Central does not serve: a plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
