/*
 * Checks the push messaging service. A new token is stored in the preferences file "_" under "fb".
 * A notification message posts notification 1002 with the message's title and body, and tapping it
 * opens the audit list. A message with data alone posts nothing.
 */
package com.cyviria.auditoriasaltimir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newTokenIsStoredWhereLoginReadsIt() {
        AppDriver.deliverPushToken("push-token-1");

        assertEquals("push-token-1", context.getSharedPreferences("_", Context.MODE_PRIVATE).getString("fb", ""));
    }

    @Test
    public void messageShowsNotificationThatOpensAuditList() {
        Bundle bundle = new Bundle();
        // "gcm.n.e" set to "1" marks the bundle as a notification message, so its title and body
        // are read from the keys that follow.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Nova auditoria");
        bundle.putString("gcm.n.body", "Can Pere, 14/01/2027");

        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1002 is the one this message posts.
        Notification notification = shadowOf(manager).getNotification(1002);
        assertEquals("Nova auditoria", shadowOf(notification).getContentTitle());
        assertEquals("Can Pere, 14/01/2027", shadowOf(notification).getContentText());
        assertEquals(AuditoriaListActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A message with data alone has no title and body to show.
        Bundle data = new Bundle();
        data.putString("auditoria", "101");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // The data-only message adds nothing, so one notification is still posted.
        assertEquals(1, shadowOf(manager).size());
    }
}
