// Stand-in for the Shanyou task wall SDK (com.flashgame.xswsdk): its wall screen, which carries the
// values it was opened with.
package com.flashgame.xswsdk;

import android.app.Activity;

public class XswWallActivity extends Activity {
}
