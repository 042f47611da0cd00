// Stand-in for the Duoyou task SDK (com.duoyou.task.openapi): its task list screen, which carries the
// values it was opened with.
package com.duoyou.task.openapi;

import android.app.Activity;

public class DyAdListActivity extends Activity {
}
