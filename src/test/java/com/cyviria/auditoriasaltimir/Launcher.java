package com.cyviria.auditoriasaltimir;

import auditservice.AuditService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.Result;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.UUID;

/**
 * The start: AuditoriaListActivity in its host, Robolectric, against the audit service stand-in
 * (stubs/), with a push token delivered as the push service would and a stand-in camera. It prints
 * what the screen shows; then each line on standard input is a user's step, and the screen is
 * printed again:
 *   type HINT = TEXT    click LABEL    check LABEL    menu TITLE    swipe    back
 * Run by the README's start command; the test command does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // Robolectric's main thread never ends by itself
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AuditService service = AppDriver.startService(Paths.get("target/auditservice"));
        System.out.println("Audit service stand-in: " + System.getProperty("auditservice.url")
                + " (output in " + service.getOutput() + ")");
        AppDriver.deliverPushToken("start-" + UUID.randomUUID());
        AppDriver driver = new AppDriver();
        driver.installCamera();
        driver.launch();
        System.out.println(driver.screen());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            String command = line.split(" ", 2)[0];
            String argument = line.substring(command.length()).trim();
            try {
                switch (command) {
                    case "type":
                        String[] field = argument.split("=", 2);
                        driver.type(field[0].trim(), field[1].trim());
                        break;
                    case "click": driver.click(argument); break;
                    case "check": driver.check(argument); break;
                    case "menu": driver.menu(argument); break;
                    case "swipe": driver.swipe(); break;
                    case "back": driver.back(); break;
                    default:
                        if (!line.isEmpty()) System.out.println("? type HINT = TEXT | click LABEL | check LABEL | menu TITLE | swipe | back");
                        continue;
                }
            } catch (AssertionError | RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            System.out.println("> " + line + "\n" + driver.screen());
        }
        service.stop();
    }
}
