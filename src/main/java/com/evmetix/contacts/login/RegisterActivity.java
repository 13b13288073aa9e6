/*
 * Registers the device under a name the user types. onCreate reads the Play install referrer in
 * the background while the user types. The register button rejects an empty name and otherwise
 * calls registerDevice. registerDevice gathers the Android ID, network country and app version
 * code, queues one POST with listeners built on this activity, then moves straight on to
 * WelcomeActivity without waiting for the reply and finishes this screen.
 */
package com.evmetix.contacts.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.login.DownloadErrorListener;
import app.login.DownloadResponseListener;
import app.login.RegisterDeviceRequest;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.evmetix.contacts.R;
import com.evmetix.contacts.WelcomeActivity;

public class RegisterActivity extends AppCompatActivity {

    public static final String REGISTER_URL = "https://service.example/app/v1/register_device.php";

    public EditText nameEdit;
    public Button registerButton;
    // Play install referrer: the referralId of the share link that installed the app, or ""
    public String referrer = "";
    /**
     * Built and connected in onCreate, then ended inside the setup callback after a single read.
     */
    public InstallReferrerClient referrerClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().hide();

        nameEdit = findViewById(R.id.name_edit);
        registerButton = findViewById(R.id.register_btn);

        referrerClient = InstallReferrerClient.newBuilder(this).build();
        // startConnection is asynchronous, so referrer keeps its empty default until the callback
        // below has run.
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        String installReferrer = referrerClient.getInstallReferrer().getInstallReferrer();
                        // The share link is ...?id=com.evmetix.contacts&referrer=<referralId>
                        if (installReferrer != null && installReferrer.contains("=")) {
                            // Example: "referrer=abc" has no '?', so indexOf gives -1,
                            // substring(0) keeps the whole string, and parsing "?referrer=abc"
                            // yields "abc". "id=x&referrer=abc" after a '?' also yields "abc". A
                            // value with '=' but no referrer parameter gives null, which becomes
                            // "" below. A value without '=' is kept as it is.
                            installReferrer = Uri.parse("?" + installReferrer.substring(installReferrer.indexOf('?') + 1))
                                    .getQueryParameter("referrer");
                        }
                        referrer = installReferrer == null ? "" : installReferrer;
                    }
                } catch (Exception e) {
                    // Any failure while reading the referrer, such as a RemoteException from the
                    // service, falls back to an empty referrer.
                    referrer = "";
                }
                // Closed after this one read, whatever the response code was.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length field is rejected. A name made of spaces passes and is sent
                // as typed.
                if (nameEdit.getText().length() == 0) {
                    nameEdit.setError("Cannot be empty");
                    nameEdit.requestFocus();
                    return;
                }
                registerDevice(nameEdit.getText().toString());
            }
        });
    }

    @SuppressLint("HardwareIds")
    public void registerDevice(String name) {
        // ANDROID_ID identifies the device in the request, which is why the HardwareIds lint check
        // is suppressed for this method.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getNetworkCountryIso();

        // The version code stays 0 if the package lookup fails.
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        RegisterDeviceRequest request = new RegisterDeviceRequest(this, Request.Method.POST, REGISTER_URL,
                new DownloadResponseListener(this),
                new DownloadErrorListener(this),
                name, androidId, version, countryCodeValue);
        // Uses a new queue for each call. The request runs on its own, and its listeners hold this
        // activity even though it finishes below.
        Volley.newRequestQueue(this).add(request);

        // Navigation does not wait for the registration result. WelcomeActivity gets the name and
        // an empty listing extra, and finish() removes this screen from the back stack.
        Intent intent = new Intent(RegisterActivity.this, WelcomeActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("listing", "");
        startActivity(intent);
        finish();
    }
}
