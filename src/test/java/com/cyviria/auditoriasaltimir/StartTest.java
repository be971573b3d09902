/*
 * Launches the app through AppDriver under Robolectric and checks the first screen:
 * AuditoriaListActivity showing LoginFragment in its fragment container, no detail container, and
 * the login label in the screen text.
 */
package com.cyviria.auditoriasaltimir;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithoutStoredUserShowsLogin() {
        AppDriver app = new AppDriver().launch();
        Activity activity = app.current();

        assertTrue(activity instanceof AuditoriaListActivity);
        assertTrue(((AuditoriaListActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof LoginFragment);
        assertNull(activity.findViewById(R.id.detail_fragment_container));
        // The screen text is also passed as the failure message, so a failed check shows what was
        // displayed.
        assertTrue(app.screen(), app.screen().contains("<Iniciar sessió>"));
    }
}
