/*
 * Checks the login screen. A good login stores the user's email, id, name and password, hands the
 * push token to the service, and shows the audit list. The tests also cover a rotation during
 * login, the field checks, and the failures when no token has been delivered or the password is
 * wrong.
 */
package com.cyviria.auditoriasaltimir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cyviria.auditoriasaltimir.utilidades.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginWithStoredTokenSavesUserAndShowsTheirAudits() {
        logIn(ANNA, ANNA_PWD);

        assertEquals(ANNA, SharedPreferences.getStoredEmailUsuario(context));
        assertEquals("u-anna", SharedPreferences.getStoredIdUsuario(context));
        assertEquals("Anna Puig", SharedPreferences.getStoredNombreUsuario(context));
        assertEquals(ANNA_PWD, SharedPreferences.getStoredPWDUsuario(context));
        // The service holds, for the user, the token that was delivered before launch.
        assertEquals("token-" + ANNA, service.getToken("u-anna"));
        assertTrue(((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof AuditoriaListFragment);
    }

    @Test
    public void turningTheScreenWhileLoggingInDropsTheLoginAndItsDialog() {
        AppDriver.deliverPushToken("token-" + ANNA);
        app.launch();
        app.type("Correu electrònic", ANNA);
        app.type("Contrasenya", ANNA_PWD);
        // The click is made on the view itself, and the latest dialog right after it is taken as
        // the login's progress dialog.
        app.find("Iniciar sessió").performClick();
        Dialog progress = ShadowDialog.getLatestDialog();

        // The rotation drops the login in progress: its dialog is closed and nothing is stored. A
        // new click on the recreated screen then logs in.
        app.rotate();

        assertFalse(progress.isShowing());
        assertEquals("", SharedPreferences.getStoredEmailUsuario(context));
        app.click("Iniciar sessió");
        assertEquals("u-anna", SharedPreferences.getStoredIdUsuario(context));
    }

    @Test
    public void invalidEmailOrPasswordLengthSetsFieldErrors() {
        app.launch();
        EditText email = (EditText) app.find("Correu electrònic");
        EditText password = (EditText) app.find("Contrasenya");

        // An email with no "@" and a password of 5 characters both get errors, because the
        // password must have 6 to 10 characters.
        app.type("Correu electrònic", "anna.puig");
        app.type("Contrasenya", "12345");
        app.click("Iniciar sessió");
        assertEquals("Escriu una adreça de correu correcta", String.valueOf(email.getError()));
        assertEquals("La contrasenya ha de tenir entre 6 i 10 caràcters", String.valueOf(password.getError()));

        app.type("Correu electrònic", ANNA);
        // An 11-character password still fails. The email error is cleared, and no user is stored.
        app.type("Contrasenya", "12345678901");
        app.click("Iniciar sessió");
        assertNull(email.getError());
        assertNotNull(password.getError());
        assertEquals("", SharedPreferences.getStoredEmailUsuario(context));
    }

    @Test
    public void unknownUserOrMissingTokenFailsLogin() {
        // No push token has been delivered, so the login fails and the service gets no token.
        app.launch();
        app.type("Correu electrònic", ANNA);
        app.type("Contrasenya", ANNA_PWD);
        app.click("Iniciar sessió");
        assertEquals("No s'ha pogut iniciar la sessió", ShadowToast.getTextOfLatestToast());
        assertNull(service.getToken("u-anna"));

        ShadowToast.reset();
        // With a token delivered but a wrong password, the login still fails and no user is
        // stored.
        AppDriver.deliverPushToken("token");
        app.type("Contrasenya", "wrong-pwd");
        app.click("Iniciar sessió");
        assertEquals("No s'ha pogut iniciar la sessió", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferences.getStoredEmailUsuario(context));
    }
}
