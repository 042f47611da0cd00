// Stand-in for the Wowan game wall SDK (jfq.wowan.com.myapplication): its wall screen, which carries
// the values it was opened with.
package jfq.wowan.com.myapplication;

import android.app.Activity;

public class PlayMeActivity extends Activity {
}
