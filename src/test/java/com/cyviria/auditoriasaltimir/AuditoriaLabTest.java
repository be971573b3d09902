/*
 * Checks the local store behind the audit list directly, with no screen involved. Audits and
 * answers are written through AuditoriaLab and then read back. One test shows that a stored
 * answer's finished flag decides whether a listed audit counts as done. The other shows that the
 * database helper's upgrade step leaves no audits or answers behind.
 */
package com.cyviria.auditoriasaltimir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyviria.auditoriasaltimir.database.AltimirBaseHelper;
import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInforme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuditoriaLabTest {

    /**
     * Builds an audit for one fixed template and user. The id also forms the hour string, so id 1
     * gives "01:00"; only ids 0 to 9 give a two-digit hour.
     */
    private static Auditoria auditoria(int id, boolean realizada) {
        Auditoria auditoria = new Auditoria();
        auditoria.setIdAuditoria(id);
        auditoria.setIdPlantilla(10);
        auditoria.setIdUsuario("u-anna");
        auditoria.setFecha("14/01/2027");
        auditoria.setHora("0" + id + ":00");
        auditoria.setRealizada(realizada);
        return auditoria;
    }

    private static RespuestaInforme respuesta(int id, boolean finalizado) {
        RespuestaInforme respuesta = new RespuestaInforme();
        respuesta.setIdInforme(id);
        respuesta.setIdPlantilla(10);
        respuesta.setIdUsuario("u-anna");
        respuesta.setFinalizado(finalizado);
        return respuesta;
    }

    @Test
    public void answersFinishedFlagOverridesTheAuditsOwn() {
        // The driver is built only for what its constructor does before the lab is fetched; the
        // reference is not kept.
        new AppDriver();
        AuditoriaLab lab = AuditoriaLab.get(RuntimeEnvironment.getApplication());
        // Audit 1 is stored as not done and audit 2 as done; audits 2 and 3 are stored as done.
        // The answers below then cover audits 1 and 2 only.
        lab.updateAuditorias(Arrays.asList(auditoria(1, false), auditoria(2, true), auditoria(3, true)));
        // Audit 1 gets a finished answer, audit 2 an unfinished one, and audit 3 no answer, so
        // audit 3 keeps its own flag.
        lab.addRespuestaInforme(respuesta(1, true));
        lab.addRespuestaInforme(respuesta(2, false));

        List<Auditoria> auditorias = lab.getAuditorias("u-anna", false);

        assertEquals(3, auditorias.size());
        // Position 0 is done because its answer overrides its own false, position 1 is not done
        // because its answer overrides its own true, and position 2 is done by its own flag.
        assertTrue(auditorias.get(0).isRealizada());
        assertFalse(auditorias.get(1).isRealizada());
        assertTrue(auditorias.get(2).isRealizada());
    }

    @Test
    public void upgradeRebuildsEveryTable() {
        new AppDriver();
        AuditoriaLab lab = AuditoriaLab.get(RuntimeEnvironment.getApplication());
        lab.updateAuditorias(Arrays.asList(auditoria(1, false)));
        lab.addRespuestaInforme(respuesta(1, true));
        AltimirBaseHelper helper = new AltimirBaseHelper(RuntimeEnvironment.getApplication());

        // The upgrade from 1 to 2 is run by hand on the writable database. The lab fetched earlier
        // then finds no audit for the user and no answer for report 1.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);

        assertTrue(lab.getAuditorias("u-anna", false).isEmpty());
        assertNull(lab.getRespuestaInformeSinFotos(1));
    }
}
