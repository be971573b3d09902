package com.cyviria.auditoriasaltimir;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherWithoutStoredUserShowsLogin() {
        AuditoriaListActivity activity = Robolectric.setupActivity(AuditoriaListActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);
    }
}
