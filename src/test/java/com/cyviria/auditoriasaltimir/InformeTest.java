/*
 * Drives the report screens of audit 102. It covers opening the report, answering questions in an
 * area, the 0 to 5 stepper, taking photos with a camera and the storage permission, deleting a
 * photo, and finishing the report. Results are read back from AuditoriaLab. The cambres key picks
 * area 2 of section 1 for photo lookups.
 */
package com.cyviria.auditoriasaltimir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.modelos.InformeArea;
import com.cyviria.auditoriasaltimir.modelos.InformeConsulta;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeArea;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeAreaFoto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class InformeTest extends AppTestBase {

    /** Anna opens the report of "Revisió anual" (audit 102). */
    private void openInforme() {
        logInAndReceive();
        app.click("Revisió anual");
        app.click("Iniciar l'auditoria");
    }

    /**
     * Holds the ids of area 2 of section 1 of report 102, the area listed as "Cambres
     * frigorífiques".
     */
    private static RespuestaInformeArea cambres() {
        RespuestaInformeArea area = new RespuestaInformeArea();
        area.setIdInforme(102);
        area.setIdPlantilla(10);
        area.setIdPlantillaApartado(1);
        area.setIdPlantillaArea(2);
        return area;
    }

    private List<RespuestaInformeAreaFoto> fotos() {
        return lab().getRespuestaAreaFotos(cambres());
    }

    private void takePhoto() {
        app.menu("Fer una foto");
    }

    @Test
    public void startingAuditListsSectionsWithTheirAreas() {
        openInforme();

        assertTrue(app.current() instanceof InformeListActivity);
        // Each section is followed by its own areas, in order.
        assertTrue(app.screen(), app.screen().contains("Cuina\nNeteja de superfícies\nCambres frigorífiques\nMagatzem\nOrdre i estat\n"));
    }

    @Test
    public void answersAreSavedWhenLeavingTheArea() {
        openInforme();
        app.click("Cambres frigorífiques");

        // Starting from 0, Més, Més and Menys give 1, 2 and then 1.
        app.click("Més");
        app.click("Més");
        app.click("Menys");
        app.type("Resposta", "5 graus");
        // The list reuses the first row for the second question, then for the first again.
        RecyclerView consultas = app.current().findViewById(R.id.fragment_informe_detall_recyclerview);
        // Binding the same row to question 2 and then back to question 1 must neither lose nor mix
        // the typed values. The checks below show that the first question keeps 1 and "5 graus".
        RecyclerView.ViewHolder row = consultas.findViewHolderForAdapterPosition(0);
        consultas.getAdapter().bindViewHolder(row, 1);
        consultas.getAdapter().bindViewHolder(row, 0);
        app.type("Incidències", "Porta trencada");
        // Going back out of the area is what saves the answers and the incidents.
        app.back();

        InformeArea area = lab().getAuditoria(102, true).getApartados().get(0).getAreas().get(1);
        InformeConsulta consulta = area.getConsultas().get(0);
        assertEquals(1, consulta.getValor());
        assertEquals("5 graus", consulta.getRespuesta());
        // The incidents only need to contain the typed text.
        assertTrue(area.getIncidencias(), area.getIncidencias().contains("Porta trencada"));
    }

    @Test
    public void stepperStaysBetween0And5AndEnterAreasTakeNoText() {
        openInforme();
        app.click("Neteja de superfícies");
        // This area shows no text field for its questions.
        assertFalse(app.screen().contains("[Resposta"));

        // Menys at 0 stays at 0. The six Més clicks that follow stop at 5, not 6.
        app.click("Menys");
        assertTrue(app.screen().startsWith("neteja de superfícies\nTaulells nets i desinfectats\n<Menys>\n0\n<Més>",
                app.screen().indexOf("neteja de superfícies")));
        for (int i = 0; i < 6; i++) app.click("Més");
        assertTrue(app.screen().contains("Taulells nets i desinfectats\n<Menys>\n5\n<Més>"));
    }

    @Test
    public void photoTakenAfterPermissionIsStoredAndShown() {
        openInforme();
        app.installCamera();
        app.click("Cambres frigorífiques");

        // The first request only obtains the storage permission, so no photo is stored yet. The
        // second request takes the photo.
        takePhoto();
        assertEquals(PackageManager.PERMISSION_GRANTED,
                app.current().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(fotos().isEmpty());

        takePhoto();
        List<RespuestaInformeAreaFoto> fotos = fotos();
        assertEquals(1, fotos.size());
        File file = new File(fotos.get(0).getPath());
        assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), file.getParentFile());
        // The name is IMG_ followed by report, section, area and photo ids (102-1-2-1) and an
        // underscore, and it ends in .jpg.
        assertTrue(file.getName(), file.getName().startsWith("IMG_102-1-2-1_") && file.getName().endsWith(".jpg"));
        assertTrue(file.length() > 0);
        assertTrue(app.screen().contains("<Foto>"));
    }

    @Test
    public void nextPhotoIdFollowsTheHighestStoredId() {
        openInforme();
        app.installCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click("Cambres frigorífiques");
        takePhoto();
        takePhoto();
        // Photos 1 and 2 exist. Opening the first one and deleting it leaves only photo 2.
        app.click("Foto");
        app.click("Eliminar");

        // The new photo gets id 3, one more than the highest stored id. A count of the photos plus
        // one would have given 2 again.
        takePhoto();

        List<RespuestaInformeAreaFoto> fotos = fotos();
        assertEquals(2, fotos.size());
        assertEquals(2, fotos.get(0).getIdPlantillaAreaFoto());
        assertEquals(3, fotos.get(1).getIdPlantillaAreaFoto());
    }

    @Test
    public void photoViewerDeletesThePhoto() {
        openInforme();
        app.installCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click("Cambres frigorífiques");
        takePhoto();
        File file = new File(fotos().get(0).getPath());

        app.click("Foto");
        assertTrue(app.current() instanceof ImageViewActivity);
        // Deleting from the viewer returns to the report list and removes both the stored row and
        // the file.
        app.click("Eliminar");

        assertTrue(app.current() instanceof InformeListActivity);
        assertTrue(fotos().isEmpty());
        assertFalse(file.exists());
        assertFalse(app.screen().contains("<Foto>"));
    }

    @Test
    public void finishingReportMarksAuditDoneAndReturnsToIt() {
        openInforme();
        app.click("Cambres frigorífiques");

        // Finishing needs the menu item and then the confirming dialog button.
        app.menu("Finalitzar");
        app.click("Finalitzar");

        Auditoria auditoria = lab().getAuditoria(102, false);
        assertTrue(auditoria.isRealizada());
        assertTrue(lab().getRespuestaInformeSinFotos(102).isFinalizado());
        // Finishing returns to the pager on audit 102, and going back shows the list with that
        // audit checked.
        assertTrue(app.current() instanceof AuditoriaDetallPagerActivity);
        assertEquals(102, ((Auditoria) app.current().getIntent()
                .getSerializableExtra(AuditoriaDetallPagerActivity.EXTRA_AUDITORIA)).getIdAuditoria());
        app.back();
        assertTrue(app.current() instanceof AuditoriaListActivity);
        assertTrue(app.screen().contains("Revisió anual\n14/01/2027 09:00\nLa Espiga SCP\n[x]"));
    }
}
