/*
 * A started service that posts one high-priority notification at once and then every 40 seconds
 * until it is destroyed; tapping the notification opens MainActivity. Timer ticks run on the
 * Timer's own thread and are posted to a Handler made in onStartCommand, so the notification is
 * built and posted on that thread. Every post uses id 65421, so each one replaces the last rather
 * than stacking.
 */
package com.torralor.bulaloo.partner;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import java.util.Timer;
import java.util.TimerTask;

public class result extends Service {
    NotificationCompat.Builder notification;
    private static final int uniqueId = 65421;
    Timer timer;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        notification = new NotificationCompat.Builder(this);
        notification.setAutoCancel(true);
        // The Handler is bound to the thread calling onStartCommand, which for a service is the
        // main thread.
        final Handler handler = new Handler();
        // Cancelling any earlier timer stops repeated start commands from running several timers
        // at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try{
                            notification.setSmallIcon(R.mipmap.ic_launcher);
                            notification.setTicker("This is Ticker");
                            notification.setWhen(System.currentTimeMillis());
                            notification.setContentTitle("TorraLor");
                            notification.setContentText("You have a new lead from ");
                            notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            notification.setPriority(NotificationCompat.PRIORITY_HIGH);
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and
                            // refreshes its extras on each tick.
                            PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            notification.setContentIntent(pintent);
                            NotificationManager nm1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            nm1.notify(uniqueId, notification.build());
                        }catch(Exception e) {}
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 0, 40000); // execute in every 40 sec

        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // the timer.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops further ticks once the service is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
