// Stand-in for the Moku task wall SDK (com.fendasz.moku.planet): its wall screen, which carries the
// options it was opened with.
package com.fendasz.moku.planet.ui;

import android.app.Activity;

public class MokuWallActivity extends Activity {
}
