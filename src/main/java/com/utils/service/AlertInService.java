/*
 * Runs as a started service that wakes the screen and shows a non-cancelable system alert dialog
 * built from the title and message extras of each start intent. onStart takes a wake lock, then
 * showAlert builds and shows the dialog. Pressing OK dismisses it and releases the lock, and
 * onDestroy releases it too if it is still held. The single wake lock and the current dialog are
 * shared fields.
 */
package com.utils.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.WindowManager;

import com.py.commonlib.pLog;

import java.util.Date;

public class AlertInService extends Service {
    private AlertDialog alertDialog;
    private Handler handler = new Handler();
    private PowerManager.WakeLock mWakeLock;

    public IBinder onBind(Intent intent) {
        pLog.d("AlertInService", "service onBind ......");
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        pLog.d("AlertInService", "service onStart ......");

        // The start intent must carry extras; if it has none, bundle is null and the getString
        // calls throw.
        Bundle bundle = intent.getExtras();
        String title = "";
        String message = "";
        title = bundle.getString("title");
        message = bundle.getString("message");

        // wake up the device so the alert is visible
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created once and reused on later starts; it is not reference-counted, so a single
        // release frees it however many times acquire ran.
        if (mWakeLock == null) {
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getClass().getCanonicalName());
            mWakeLock.setReferenceCounted(false);
        }
        // Acquired with no timeout, so it stays held until OK is pressed or the service is
        // destroyed.
        mWakeLock.acquire();


        this.showAlert(title, message);


        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        pLog.d("AlertInService", "service onDestroy ......");
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }

    private Runnable showTime = new Runnable() {
        public void run() {
            pLog.i("time:", new Date().toString());
            handler.postDelayed(this, 1000);
        }
    };

    public void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(title);
        builder.setMessage(message);

        // Without cancel, only the OK button closes the dialog, and that button is what releases
        // the wake lock.
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            }
        });

        // shown from a service, so it needs a system alert window
        alertDialog = builder.create();
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();

        pLog.d("AlertInService", "alertDialog.show ......");
    }
}
