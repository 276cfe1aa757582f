package com.caldeto.stubs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Stand-in (stubs/) for switching on the device: runs DeviceSession inside Robolectric.
 * Usage: LD_LIBRARY_PATH=target/native mvn -q test-compile exec:java -Dstorage=folder [-Dsdcard=folder]
 */
public class RunDevice {
    public static void main(String[] args) {
        if (System.getProperty("storage") == null) {
            System.err.println("usage: mvn -q test-compile exec:java -Dstorage=<folder of videos>");
            System.exit(2);
        }
        Result result = JUnitCore.runClasses(DeviceSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves non-daemon threads behind, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
