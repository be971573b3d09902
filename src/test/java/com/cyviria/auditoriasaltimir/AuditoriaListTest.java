/*
 * Drives the audit list screen the way a user would, through AppDriver, against the audit service
 * that AppTestBase starts for each test. Each test checks both the screen text and what
 * AuditoriaLab holds afterwards. Most tests first log in, or log in and pull audits with a swipe,
 * so a stored user and received audits exist. The answer helper writes a local answer, and
 * valorRecibido reads it back through the audit, which shows what a pull or a send left in the
 * store.
 */
package com.cyviria.auditoriasaltimir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInforme;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeArea;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeAreaFoto;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeConsulta;
import com.cyviria.auditoriasaltimir.utilidades.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class AuditoriaListTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an audit with a given user, date, time and description. The client name comes from
     * the id, so id 4 is listed as "Client 4".
     */
    private static Auditoria auditoria(int id, String usuario, String fecha, String hora, String descripcion) {
        Auditoria auditoria = new Auditoria();
        auditoria.setIdAuditoria(id);
        auditoria.setIdCliente(1);
        auditoria.setIdPlantilla(10);
        auditoria.setIdUsuario(usuario);
        auditoria.setFecha(fecha);
        auditoria.setHora(hora);
        auditoria.setDescripcion(descripcion);
        auditoria.setClienteNombre("Client " + id);
        return auditoria;
    }

    /** Anna's answer to question 1 of area 1 of section 1 of audit 101. */
    private void answer(int valor) {
        // The answer is stored at three levels: report, area, then question. Each level carries
        // the same report and template ids and the same section and area positions so that they
        // link together.
        RespuestaInforme informe = new RespuestaInforme();
        informe.setIdInforme(101);
        informe.setIdPlantilla(10);
        informe.setIdUsuario("u-anna");
        lab().addRespuestaInforme(informe);
        RespuestaInformeArea area = new RespuestaInformeArea();
        area.setIdInforme(101);
        area.setIdPlantilla(10);
        area.setIdPlantillaApartado(1);
        area.setIdPlantillaArea(1);
        lab().updateRespuestaInformeArea(area);
        RespuestaInformeConsulta consulta = new RespuestaInformeConsulta();
        consulta.setIdInforme(101);
        consulta.setIdPlantilla(10);
        consulta.setIdPlantillaApartado(1);
        consulta.setIdPlantillaArea(1);
        consulta.setIdPlantillaConsulta(1);
        consulta.setValor(valor);
        // The question holds its numeric value with an empty text response.
        consulta.setRespuesta("");
        lab().updateRespuestaInformeConsulta(consulta);
    }

    private int valorRecibido() {
        // Walks the audit fetched with true down to its first section, first area and first
        // question, and returns that question's value.
        return lab().getAuditoria(101, true).getApartados().get(0).getAreas().get(0).getConsultas().get(0).getValor();
    }

    @Test
    public void listShowsTheUsersAuditsByDateAndTime() {
        // A logged-in user is stored directly instead of logging in, so the list opens on that
        // user's stored audits.
        SharedPreferences.setStoredEmailUsuario(context, ANNA);
        SharedPreferences.setStoredIdUsuario(context, "u-anna");
        // Three audits belong to the user and are stored out of order; the fourth belongs to
        // another user and must not be shown.
        lab().updateAuditorias(Arrays.asList(
                auditoria(1, "u-anna", "15/01/2027", "08:00", "AUDITORIA DE TARDA"),
                auditoria(2, "u-anna", "14/01/2027", "12:30", "segona visita"),
                auditoria(3, "u-jordi", "01/01/2027", "08:00", "Una altra"),
                auditoria(4, "u-anna", "14/01/2027", "09:00", "primera visita")));

        app.launch();
        String screen = app.screen();

        // The expected order is by date and then by time: the two audits on the earlier day, 09:00
        // before 12:30, and then the 08:00 audit on the later day. Each description is shown with
        // only its first letter in upper case, and "[ ]" is an unchecked box.
        int first = screen.indexOf("Primera visita\n14/01/2027 09:00\nClient 4\n[ ]");
        int second = screen.indexOf("Segona visita\n14/01/2027 12:30\nClient 2\n[ ]");
        int third = screen.indexOf("Auditoria de tarda\n15/01/2027 08:00\nClient 1\n[ ]");
        // The whole screen text is the failure message, so a wrong order shows what was drawn.
        assertTrue(screen, first >= 0 && first < second && second < third);
        assertFalse(screen.contains("Una altra"));
    }

    @Test
    public void swipeReceivesAuditsKeepsLocalAnswersAndUpdatesLastConnection() {
        logIn(ANNA, ANNA_PWD);
        assertFalse(app.screen().contains("Revisió anual"));

        app.swipe();
        String screen = app.screen();
        assertTrue(screen, screen.contains("Revisió anual\n14/01/2027 09:00\nLa Espiga SCP"));
        assertTrue(screen, screen.contains("Auditoria trimestral\n14/01/2027 12:30\nCan Pere SL"));
        assertFalse(screen.contains("Auditoria inicial"));
        // The last-connection label shows the stored last-update value, and the pull must have set
        // that value to something non-empty.
        assertTrue(screen, screen.contains("Última conexión: " + SharedPreferences.getStoredLastUpdate(context)));
        assertFalse(SharedPreferences.getStoredLastUpdate(context).isEmpty());

        // A local value of 4, written after the first pull, must still be 4 after the second pull,
        // so received data does not replace local answers.
        answer(4);
        app.swipe();
        assertEquals(4, valorRecibido());
    }

    @Test
    public void swipeOfflineShowsNoConnection() {
        logIn(ANNA, ANNA_PWD);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        app.swipe();

        assertEquals("No hi ha connexió", ShadowToast.getTextOfLatestToast());
        // No pull happened, so the stored last update stays empty.
        assertEquals("", SharedPreferences.getStoredLastUpdate(context));
    }

    @Test
    public void checkboxMarksAuditDoneOnAuditAndAnswer() {
        logInAndReceive();

        // Audit 102 is the one shown as "Revisió anual". Checking its box marks both the audit and
        // its answer as done, and checking it again clears both.
        app.check("Revisió anual");
        assertTrue(lab().getAuditoria(102, false).isRealizada());
        assertTrue(lab().getRespuestaInformeSinFotos(102).isFinalizado());

        app.check("Revisió anual");
        assertFalse(lab().getAuditoria(102, false).isRealizada());
        assertFalse(lab().getRespuestaInformeSinFotos(102).isFinalizado());
    }

    @Test
    public void sendPostsAnswersAndPhotosThenReceivesAgain() throws Exception {
        logInAndReceive();
        answer(3);
        // A photo file of three bytes is stored against question area 1 of report 101, so the send
        // has a photo to upload.
        File file = new File(context.getExternalFilesDir(null), "IMG_101_.jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        RespuestaInformeAreaFoto foto = new RespuestaInformeAreaFoto();
        foto.setIdInforme(101);
        foto.setIdPlantilla(10);
        foto.setIdPlantillaApartado(1);
        foto.setIdPlantillaArea(1);
        foto.setIdPlantillaAreaFoto(1);
        foto.setPath(file.getPath());
        lab().addRespuestaInformeAreaFoto(foto);

        app.menu("Enviar dades");

        // After a good send the toast is shown and no unsent answer or photo is left locally. The
        // value 3 comes back on the pull that follows, and the service has written the same three
        // bytes under fotos/.
        assertEquals("Respostes enviades", ShadowToast.getTextOfLatestToast());
        assertTrue(lab().getRespuestasInformeSinFotos("u-anna").isEmpty());
        // Only the report and template ids are set because they are enough for the photo lookup.
        RespuestaInforme informe = new RespuestaInforme();
        informe.setIdInforme(101);
        informe.setIdPlantilla(10);
        assertTrue(lab().getRespuestaAreaFotos(informe, true).isEmpty());
        assertEquals(3, valorRecibido());
        assertTrue(Arrays.equals(new byte[] {1, 2, 3}, Files.readAllBytes(service.getOutput().resolve("fotos/IMG_101_.jpg"))));
    }

    @Test
    public void failedSendKeepsLocalAnswers() {
        logInAndReceive();
        answer(3);
        // A wrong stored password makes the send fail, and the local answer is kept with its value
        // of 3.
        SharedPreferences.setStoredPWDUsuario(context, "wrong-pwd");

        app.menu("Enviar dades");

        assertEquals(1, lab().getRespuestasInformeSinFotos("u-anna").size());
        assertEquals(3, valorRecibido());
    }

    @Test
    public void deleteAllEmptiesLocalData() {
        logInAndReceive();
        answer(3);

        app.menu("Eliminar dades");
        // Deleting needs the confirming click in the dialog; afterwards the store is empty and the
        // list no longer shows the audit.
        app.click("Eliminar");

        assertTrue(lab().getAuditorias("u-anna", false).isEmpty());
        assertTrue(lab().getRespuestasInformeSinFotos("u-anna").isEmpty());
        assertFalse(app.screen().contains("Revisió anual"));
    }

    @Test
    public void versionCheckReportsUpToDateNewerOrError() {
        logIn(ANNA, ANNA_PWD);

        // The menu title carries the installed version code. With code 1 the check reports that
        // the app is up to date; with code 0 it reports a newer version and the item's icon turns
        // into the alert triangle.
        app.menu("VERSIÓ 1");
        assertTrue(app.screen().contains("L'aplicació està actualitzada"));
        app.click("D'acord");

        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 0;
        app.menu("VERSIÓ 0");
        assertTrue(app.screen().contains("Hi ha una versió nova disponible"));
        app.click("D'acord");
        MenuItem item = app.menuItem("VERSIÓ 0");
        assertEquals(R.drawable.ic_alert_triangle, shadowOf(item.getIcon()).getCreatedFromResId());

        // Turned while the service answers: the check ends with its screen and opens no dialog on it.
        app.current().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        // The latest dialog here is the progress dialog of the check started just above. After the
        // rotation it must be closed, and no newer dialog may have been opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        app.rotate();
        assertFalse(progress.isShowing());
        assertSame(progress, ShadowDialog.getLatestDialog());

        // With the service stopped, the check ends with its error message.
        service.stop();
        app.menu("VERSIÓ 0");
        assertTrue(app.screen().contains("No s'ha pogut comprovar la versió"));
    }

    @Test
    public void logOutClearsUserAndShowsLogin() {
        logIn(ANNA, ANNA_PWD);

        // The menu item titled with the user's name leads to logging out. Logging out empties the
        // stored email and id and puts the login fragment back.
        app.menu("Anna Puig");
        app.click("Tancar sessió");

        assertEquals("", SharedPreferences.getStoredEmailUsuario(context));
        assertEquals("", SharedPreferences.getStoredIdUsuario(context));
        assertTrue(((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof LoginFragment);
    }
}
