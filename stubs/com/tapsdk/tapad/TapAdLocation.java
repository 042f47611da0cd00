// Stand-in for TapTap's ad SDK (com.tapsdk.tapad): a location that the app hands over.
package com.tapsdk.tapad;

public class TapAdLocation {
}
