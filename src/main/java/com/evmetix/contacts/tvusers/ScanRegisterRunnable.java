/*
 * Acts on a decoded QR scan for the scanner screen. A result whose text contains "towntv" is saved
 * in shared storage under scannedValueKey. If the network is up, a TV registration POST is then
 * queued, with a non-cancelable spinner that its listeners dismiss. Other scans, and devices that
 * are offline, only get a toast.
 */
package com.evmetix.contacts.tvusers;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.zxing.Result;
import com.evmetix.contacts.towntv.ScannerActivity;

import app.contacts.callbacks.ConnectivityHelper;
import com.android.volley.toolbox.Volley;

public class ScanRegisterRunnable implements Runnable {
    public final Result scanResult;
    public final ScannerActivity.ScanResultTask scanTask;

    public ScanRegisterRunnable(ScannerActivity.ScanResultTask scanTask, Result scanResult) {
        this.scanTask = scanTask;
        this.scanResult = scanResult;
    }

    @Override
    public void run() {
        if (scanResult.getText().contains("towntv")) {
            // Saved before the network check so TvRegisterRequest can read it back as device_id
            // when Volley builds the body.
            scanTask.activity.putSharedString(scanTask.activity.scannedValueKey, scanResult.getText());
            if (ConnectivityHelper.isNetworkConnected(scanTask.activity)) {
                // A new dialog is assigned to the activity field because the registration
                // listeners dismiss whatever dialog that field holds.
                scanTask.activity.progressDialog = new ProgressDialog(scanTask.activity);
                scanTask.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                scanTask.activity.progressDialog.setTitle("");
                scanTask.activity.progressDialog.setMessage("Registering Tv..");
                scanTask.activity.progressDialog.show();
                scanTask.activity.progressDialog.setCancelable(false);

                TvRegisterRequest request = new TvRegisterRequest(scanTask.activity, Request.Method.POST, "https://service.example/app/tv/tv_register.php", new TvRegisterResponseListener(scanTask.activity), new TvRegisterErrorListener(scanTask.activity));

                //Makes a New Network Call
                RequestQueue requestQueue = Volley.newRequestQueue(scanTask.activity);
                // A fresh queue is created for each scan; Volley starts it, and the request runs
                // off the UI thread.
                requestQueue.add(request);
            } else {
                Toast toast = Toast.makeText(scanTask.activity, "Please check your Internet Connection", Toast.LENGTH_LONG);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(scanTask.activity, "Please scan a valid QR code", Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
