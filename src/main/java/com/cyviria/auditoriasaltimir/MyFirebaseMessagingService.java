/*
 * Handles Firebase Cloud Messaging events. It turns each incoming message that has a notification
 * part into a system notification that opens the audit list. It also saves each new registration
 * token. The notification manager is fetched once and cached in a field. The token goes into a
 * private preferences file under the key LoginFragment reads before signing in, so login depends
 * on this service having received a token.
 */
package com.cyviria.auditoriasaltimir;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    /**
     * Fetched on the first message and reused afterwards.
     */
    private NotificationManager notifManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with data alone carries no title or body to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        String title = remoteMessage.getNotification().getTitle();
        String message = remoteMessage.getNotification().getBody();

        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationCompat.Builder builder = null;

        // From Android 8.0 (O) a notification must name a channel, so the channel is looked up and
        // created only if it does not exist yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Crear canal de las notificaciones
            NotificationChannel miCanal = notifManager.getNotificationChannel("ALTIMIR");
            if (miCanal == null) {
                miCanal = new NotificationChannel("ALTIMIR","Notificacions Altimir", NotificationManager.IMPORTANCE_HIGH);
                miCanal.setDescription("Canal de notificacions de Altimir");
                miCanal.enableVibration(true);
                miCanal.setLightColor(Color.GREEN);
                // Vibration patterns alternate wait and vibrate times in milliseconds: here a 100
                // ms wait, then three 500 ms pulses separated by 100 ms pauses.
                miCanal.setVibrationPattern(new long[]{100, 500, 100, 500, 100, 500});
                notifManager.createNotificationChannel(miCanal);
            }
            builder = new NotificationCompat.Builder(this, "ALTIMIR");
            Intent intent = new Intent(this, AuditoriaListActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running AuditoriaListActivity at the top of its
            // task instead of stacking a new one, and NEW_TASK lets it start from outside an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("MODE","NOTIFICATION");
            PendingIntent intencionPendiente;
            // Android 12 (S) and later require each PendingIntent to state FLAG_MUTABLE or
            // FLAG_IMMUTABLE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intencionPendiente = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                intencionPendiente = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }
            builder.setContentTitle(title)                            // required
                .setSmallIcon(android.R.drawable.ic_dialog_info)   // required
                .setContentText(message) // required
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(intencionPendiente)
                .setTicker(message)
                .setVibrate(new long[]{100, 500, 100, 500, 100, 500});
        }
        else {
            // Before O there are no channels, so the builder takes no channel id and the priority
            // is set on the notification itself.
            builder = new NotificationCompat.Builder(this);
            Intent intent = new Intent(this, AuditoriaListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("MODE","NOTIFICATION");
            PendingIntent intencionPendiente = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentTitle(title)                            // required
                .setSmallIcon(android.R.drawable.ic_dialog_info)   // required
                .setContentText(message) // required
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(intencionPendiente)
                .setTicker(message)
                .setVibrate(new long[]{100, 500, 100, 500, 100, 500})
                .setPriority(Notification.PRIORITY_HIGH);
        }

        Notification noti = builder.build();
        // The fixed id 1002 makes each new message replace the notification shown before it rather
        // than adding another.
        notifManager.notify(1002, noti);
    }

    /**
     * Builds a simpler notification with a fixed title, the given text and the default
     * notification sound, under id 1 so it does not replace the one posted as 1002.
     */
    private void MostrarNotification(String mensaje){
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        Intent i = new Intent(this, AuditoriaListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent matching this intent and request
        // code 0 before making a new one, and before Android 12 the mutability part is 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, i, flag | PendingIntent.FLAG_CANCEL_CURRENT);

        Log.d(TAG, "Data push message body");

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Auditories Altimir")
                .setContentText(mensaje)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        Log.d(TAG, "2222");
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("FCM_TOKEN", s);

        SharedPreferences shared = getBaseContext().getSharedPreferences("_", Context.MODE_PRIVATE);
        // The previous token is read before the write so a change can be detected, and an empty
        // string means none was stored.
        String oldToken = shared.getString("fb", "");
        shared = getSharedPreferences("_", Context.MODE_PRIVATE);
        shared.edit().putString("fb", s).apply();
        // A change is logged only when an earlier token existed and differs from the new one.
        if(oldToken.length()>0) {
            if(oldToken.compareTo(s)!=0){
                Log.d("FCM_TOKEN","MODIFICAT");
            }
        }
    }
}
