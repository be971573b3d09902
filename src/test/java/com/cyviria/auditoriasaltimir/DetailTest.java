/*
 * Checks what tapping a received audit opens. On a phone it opens a pager over all the audits. On
 * a screen whose smallest width is 600dp it shows the detail fragment beside the list.
 */
package com.cyviria.auditoriasaltimir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class DetailTest extends AppTestBase {

    @Test
    public void phoneOpensPagerOnTheSelectedAudit() {
        logInAndReceive();

        app.click("Auditoria trimestral");

        assertTrue(app.current() instanceof AuditoriaDetallPagerActivity);
        ViewPager pager = app.current().findViewById(R.id.activity_auditoria_detall_pager_view_pager);
        // Two audits were received, and the tapped audit is the second, so the pager opens at
        // index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void wideScreenShowsDetailBesideList() {
        logInAndReceive();

        app.click("Auditoria trimestral");

        assertTrue(app.current() instanceof AuditoriaListActivity);
        assertTrue(((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.detail_fragment_container) instanceof AuditoriaDetallFragment);
        // The detail shows the description in upper case, then further text, then the date and
        // time, and then the client.
        assertTrue(app.screen(), app.screen().contains("AUDITORIA TRIMESTRAL\nHigiene alimentària\n14/01/2027 12:30\nCan Pere SL"));
    }
}
