/*
 * A FlutterActivity subclass that adds nothing to the inherited behaviour.
 */
package com.alnelia.www;

import io.flutter.embedding.android.FlutterActivity;

public class MainActivity extends FlutterActivity {
}
