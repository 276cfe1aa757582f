package com.caldeto.stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Stand-in (stubs/) for a user at the device, run by RunDevice (not a test): starts the app on the
 * given storage folder, prints the screen, then takes one command a line from standard input and
 * prints the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSession {
    private static final String HELP = "commands: tap <id name|text>[#n], menu <id name>, up, back, seek <seconds>,"
            + " notification <action>, dismiss, pick <file>, wait <seconds>, quit";

    @Test
    public void run() throws Exception {
        String removable = System.getProperty("sdcard");
        Device device = new Device(new File(System.getProperty("storage")).getAbsoluteFile(),
                removable == null ? null : new File(removable).getAbsoluteFile());
        device.launch(true);
        System.out.print(device.screen());
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            try {
                switch (parts[0]) {
                    case "tap": device.tap(arg); break;
                    case "menu": device.menu(arg); break;
                    case "up": device.up(); break;
                    case "back": device.back(); break;
                    case "seek": device.seek(Integer.parseInt(arg)); break;
                    case "notification": device.notification(arg); break;
                    case "dismiss": device.notification(null); break;
                    case "pick": device.pick(new File(arg).getAbsoluteFile()); break;
                    case "wait": device.waitFor((long) (Double.parseDouble(arg) * 1000)); break;
                    case "quit": device.shutdown(); return;
                    default: System.out.println(HELP); continue;
                }
            } catch (IllegalArgumentException e) {
                System.out.println("! " + e.getMessage());
                continue;
            }
            System.out.print(device.screen());
        }
        device.shutdown();
    }
}
