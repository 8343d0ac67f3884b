/*
 * Receives Firebase Cloud Messaging messages and turns each one into a system notification that
 * opens VisaDetailsActivity when tapped. onMessageReceived only logs the sender, body and data,
 * then hands the message to sendNotification. sendNotification builds the intent, icon, sound and
 * text and posts the notification.
 */
package ae.zalratro.smarttraveler.services;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.VisaDetailsActivity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SDFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "SDubai_FCM_Noti_Srvcs";

    /**
     * Callback is trigger when a notification is received
     * {@inheritDoc}
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // The notification part is null for data-only messages, so the body is guarded here and
        // again when the text is set.
        Log.d(TAG, "Notification Message Body: " + (notification != null ? notification.getBody() : null) + " Msg data" + remoteMessage.getData());

        sendNotification(remoteMessage);

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage the received FCM message
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        // Create Intent to open the activity
        Intent intent = new Intent(this, VisaDetailsActivity.class);
        // The FLAG_ACTIVITY_CLEAR_TOP flag, un-necessary activities are cleared from the stack
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be fired only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int notificationIcon;
        // Devices from Lollipop onward get the visa icon; older ones use the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationIcon = R.drawable.visa_icon;
        } else {
            notificationIcon = R.mipmap.ic_launcher;
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(notificationIcon)
                .setContentTitle(remoteMessage.getFrom())
                .setContentText(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means a new message replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
