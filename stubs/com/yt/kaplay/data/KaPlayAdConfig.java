// Stand-in for the KaPlay ad SDK's configuration (com.yt.kaplay.data), which the first commit lacks;
// AdSystemUtils reads only whether it is in debug mode.
package com.yt.kaplay.data;

public class KaPlayAdConfig {
    private boolean debug;

    public KaPlayAdConfig(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }
}
