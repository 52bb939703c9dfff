/*
 * Runs a background loop that posts MainActivity.updateMiningStats to the main thread once per
 * second. onCreate builds the Handler; each onStartCommand sets running and starts a MiningTimer
 * thread, and onDestroy clears the flag so the loops end and call stopSelf.
 */
package com.cydano.bitcoinminerfreeearn;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class Userpro extends Service {
    /**
     * Volatile so that timer threads see the change made in onDestroy.
     */
    volatile boolean running = true;
    Handler handler;

    private void postOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        handler = new Handler();
        super.onCreate();
    }

    public void onDestroy() {
        running = false;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        new Thread(new MiningTimer(startId)).start();
        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY;
    }

    final class MiningTimer implements Runnable {
        /**
         * The activity is captured once, when the timer is built.
         */
        MainActivity activity = MainActivity.instance;
        int startId;

        MiningTimer(int startId) {
            this.startId = startId;
        }

        public void run() {
            synchronized (this) {
                // Ticks the activity once per second until the service is destroyed.
                while (running) {
                    try {
                        if (activity != null) {
                            postOnUiThread(new Runnable() {
                                public void run() {
                                    activity.updateMiningStats();
                                }
                            });
                            // Sleeping after each post paces the updates to one per second.
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                stopSelf(startId);
            }
        }
    }
}
