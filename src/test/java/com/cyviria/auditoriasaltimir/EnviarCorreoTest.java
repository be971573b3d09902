/*
 * Checks the email screen opened from an audit's detail. The recipient and subject are filled in
 * from the audit, and sending goes through the audit service, which writes each message as a file
 * in its outbox folder.
 */
package com.cyviria.auditoriasaltimir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class EnviarCorreoTest extends AppTestBase {

    private void openCorreo() {
        logInAndReceive();
        app.click("Revisió anual");
        app.click("Enviar un correu");
    }

    @Test
    public void emailAboutAuditGoesThroughTheService() throws Exception {
        openCorreo();
        assertTrue(app.current() instanceof EnviarCorreoActivity);
        // The subject is the audit's description in lower case.
        assertTrue(app.screen(), app.screen().contains("[Destinatari: info@laespiga.example]\n[Assumpte: revisió anual]"));

        app.type("Missatge", "Adjunto l'informe.");
        app.click("Enviar");

        assertEquals("Correu enviat", ShadowToast.getTextOfLatestToast());
        File[] outbox = service.getOutput().resolve("outbox").toFile().listFiles();
        assertEquals(1, outbox.length);
        // The file holds From (the logged-in user), To, Subject and Audit (the id 102), then a
        // blank line, then the message text.
        assertEquals("From: anna.puig@altimir.example\nTo: info@laespiga.example\nSubject: revisió anual\n"
                + "Audit: 102\n\nAdjunto l'informe.\n", new String(Files.readAllBytes(outbox[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void recipientThatIsNotAnEmailSetsError() {
        openCorreo();

        app.type("Destinatari", "info-laespiga");
        app.click("Enviar");

        // A recipient that is not an email address stops the send before the service is reached:
        // the field shows an error and no outbox folder is created.
        assertEquals("Escriu una adreça de correu correcta", String.valueOf(((EditText) app.find("Destinatari")).getError()));
        assertFalse(service.getOutput().resolve("outbox").toFile().exists());
    }
}
