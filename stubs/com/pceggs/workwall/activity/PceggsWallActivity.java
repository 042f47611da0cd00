// Stand-in for the Pceggs work wall SDK (com.pceggs.workwall): its wall screen, which carries the
// values it was opened with.
package com.pceggs.workwall.activity;

import android.app.Activity;

public class PceggsWallActivity extends Activity {
}
