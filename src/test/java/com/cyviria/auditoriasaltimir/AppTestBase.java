package com.cyviria.auditoriasaltimir;

import auditservice.AuditService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** A test of the app as its user drives it, against a new audit service stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String ANNA = "anna.puig@altimir.example";
    static final String ANNA_PWD = "anna2027";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    AuditService service;
    AppDriver app;

    @Before
    public void startApp() throws IOException {
        service = AppDriver.startService(folder.newFolder("auditservice").toPath());
        app = new AppDriver();
    }

    @After
    public void stopService() {
        service.stop();
    }

    AuditoriaLab lab() {
        return AuditoriaLab.get(RuntimeEnvironment.getApplication());
    }

    /** Logs in from the start, with a push token delivered first, as a user of the data file. */
    void logIn(String email, String pwd) {
        AppDriver.deliverPushToken("token-" + email);
        app.launch();
        app.type("Correu electrònic", email);
        app.type("Contrasenya", pwd);
        app.click("Iniciar sessió");
    }

    /** Anna logs in and pulls her audits. */
    void logInAndReceive() {
        logIn(ANNA, ANNA_PWD);
        app.swipe();
    }
}
