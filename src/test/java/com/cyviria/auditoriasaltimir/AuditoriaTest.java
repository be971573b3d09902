/*
 * Checks how Auditoria compares two audits: by date first and then by time of day, with dates
 * written with either two-digit or four-digit years.
 */
package com.cyviria.auditoriasaltimir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;

import org.junit.Test;

public class AuditoriaTest {

    private static Auditoria at(String fecha, String hora) {
        Auditoria auditoria = new Auditoria();
        auditoria.setFecha(fecha);
        auditoria.setHora(hora);
        return auditoria;
    }

    @Test
    public void ordersByDateThenTimeOfDay() {
        assertTrue(at("05/03/2024", "12:30").compareTo(at("05/03/2024", "09:00")) > 0);
        assertTrue(at("04/03/2024", "23:00").compareTo(at("05/03/2024", "08:00")) < 0);
        assertTrue(at("31/12/24", "12:00").compareTo(at("01/01/25", "08:00")) < 0);
        assertTrue(at("05/03/24", "13:00").compareTo(at("05/03/24", "12:15")) > 0);
        // A date in another form compares as equal, even though the two times differ.
        assertEquals(0, at("5 de març", "09:00").compareTo(at("05/03/2024", "08:00")));
    }
}
