package com.alnelia.www.example;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and runs the script named by the system property "script":
 * mvn -q test -Dtest=ExampleRunner -Dscript=example/flutter_common.txt
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null || script.isEmpty() || script.startsWith("${")) {
            throw new IllegalArgumentException("give the script: -Dscript=example/<name>.txt");
        }
        Host host = new Host(System.out).start();
        host.runScript(Files.readAllLines(Paths.get(System.getProperty("user.dir"), script)));
    }
}
