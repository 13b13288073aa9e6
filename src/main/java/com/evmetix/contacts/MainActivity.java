/*
 * Hosts the app's bottom-navigation shell and wires several side features into it. onCreate sets
 * up the navigation controller and restores the saved tab. It prepares a speech recognizer whose
 * final transcript opens NearMeFragment, and a floating button that opens listing creation or
 * login on tap and asks for microphone access on long press. onResume checks the app version with
 * the server and checks fine location permission on every return to the foreground. Geocoded
 * addresses reach AddressResultReceiver and are stored in LocationHolder, and showUpdateDialog
 * shows a prompt that cannot be dismissed.
 */
package com.evmetix.contacts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.contacts.callbacks.LocationHolder;
import app.contacts.callbacks.MainErrorListener;
import app.contacts.callbacks.MainLocationPermissionListener;
import app.contacts.callbacks.MainUpdateClickListener;
import app.contacts.callbacks.MainVersionListener;
import app.onboarding.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.evmetix.contacts.fragments.NearMeFragment;
import com.evmetix.contacts.login.LoginActivity;

import androidx.fragment.app.Fragment;
import androidx.navigation.ui.NavigationUI;
import androidx.navigation.ui.AppBarConfiguration;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Request code shared by the microphone permission request and onRequestPermissionsResult;
     * results with any other code are ignored there.
     */
    public static final Integer PERMISSION_REQUEST_CODE = 9;
    public ResultReceiver resultReceiver;
    public com.google.android.gms.location.LocationSettingsRequest.Builder locationSettingsBuilder;
    public BottomNavigationView bottomNav;

    public SpeechRecognizer mSpeechRecognizer;
    public AlertDialog.Builder notificationDialogBuilder;
    public AlertDialog notificationDialog;

    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Objects.requireNonNull(getSupportActionBar()).hide();

        // The Handler is created on the main thread in onCreate, so address results are delivered
        // on the UI thread.
        resultReceiver = new AddressResultReceiver(new Handler());
        bottomNav = findViewById(R.id.nav_view);

        prefs = getSharedPreferences("login", Context.MODE_PRIVATE);

        // The recognizer lives as long as the activity and is released in onDestroy.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {

            }

            @Override
            public void onBeginningOfSpeech() {
                // A microphone dialog with an animated drawable is built fresh for each utterance.
                // It is stored in notificationDialog so the end-of-speech and result callbacks can
                // dismiss it.
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.mic_dialog, viewGroup, false);
                ImageView imageView = dialogView.findViewById(R.id.mic_image);
                int gif_res = R.drawable.play_mic;
                Glide.with(MainActivity.this).as(Drawable.class).load(gif_res).into(imageView);
                notificationDialogBuilder = new AlertDialog.Builder(MainActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                notificationDialogBuilder.setView(dialogView);
                notificationDialog = notificationDialogBuilder.create();
                notificationDialog.show();
                // The dialog's current window attributes are copied, then set to full screen width
                // with a height that fits the content.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(notificationDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                notificationDialog.getWindow().setAttributes(lp);
            }

            @Override
            public void onRmsChanged(float v) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onEndOfSpeech() {
                System.out.println("// End of speech");
                notificationDialog.dismiss();
            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onResults(Bundle bundle) {
                // Only the first recognised match is used as the transcript.
                ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                String text;
                text = matches.get(0);
                System.out.println("// Talked text: " + text);
                notificationDialog.dismiss();
                // The near-me tab is marked checked and a new NearMeFragment replaces the nav
                // host's current fragment. It receives the transcript under the key "message", so
                // a spoken "plumber" arrives as that text.
                bottomNav.getMenu().findItem(R.id.navigation_near_me).setChecked(true);

                Bundle arguments = new Bundle();
                arguments.putString("message", text);
                Fragment fragment = new NearMeFragment();
                fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
            }

            @Override
            public void onPartialResults(Bundle bundle) {

            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }
        });



        // A null tint list lets the icons keep their own colours instead of the selected and
        // unselected tint.
        bottomNav.setItemIconTintList(null);
        bottomNav.setBackground(null);

        // All four tabs are top-level destinations, so none of them shows an Up arrow.
        AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(R.id.navigation_home, R.id.navigation_talk, R.id.navigation_market, R.id.navigation_near_me);
        AppBarConfiguration appBarConfiguration = builder.build();
        //Configuration for the bottom navigation bar (bottomNavigationView)
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        //Config the listener for the bottomNavigationView
        NavigationUI.setupWithNavController(bottomNav, navController);

        // SavedTab values Wall, Talk and Contacts map to the market, talk and near-me tabs. Any
        // other value leaves the graph's start destination selected.
        if (getSharedString("SavedTab").equals("Wall")){
            bottomNav.setSelectedItemId(R.id.navigation_market);
        } else if (getSharedString("SavedTab").equals("Talk")) {
            bottomNav.setSelectedItemId(R.id.navigation_talk);
        } else if (getSharedString("SavedTab").equals("Contacts")) {
            bottomNav.setSelectedItemId(R.id.navigation_near_me);
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // Status "1" in the login preferences opens AddListingActivity directly. Any other
                // status, or no status, opens LoginActivity with listing=add; the stored name is
                // added only when a status exists.
                if (prefs.contains("status")) {
                    String status, name;
                    status = prefs.getString("status", "");
                    name = prefs.getString("fullName", "");
                    if (status.equals("1")) {
                        intent = new Intent(MainActivity.this, AddListingActivity.class);
                    } else {
                        intent = new Intent(MainActivity.this, LoginActivity.class);
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", name);
                    }
                } else {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("listing", "add");
                }

                startActivity(intent);
            }
        });
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press only asks for audio permission; listening starts in
                // onRequestPermissionsResult once permission is granted.
                requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
                return true;
            }
        });

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed token fetch is only logged. A successful token is printed and is not
                // stored or sent anywhere in this method.
                if (!task.isSuccessful()) {
                    System.out.println("// Fetching FCM Token Failed");
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                System.out.println("// FCM Token: " + token);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Timestamp in yyyyMMdd_HHmmss form, put into the JSON body of the version request.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The network's ISO country code is sent as the country query parameter of the version
        // check.
        String abbrev = tm.getNetworkCountryIso();

        String url = "https://backend.example/app/v1/app_version.php?country=" + abbrev;

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("time_stamp",timeStamp);
        } catch (JSONException e1) {
            //if something goes wrong
            Log.e("JSONObject Here", e1.toString());
        }

        final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonBody,
                new MainVersionListener(this), new MainErrorListener(this));

        // Ten-second initial timeout with one retry. DefaultRetryPolicy adds timeout × multiplier
        // before a retry, so the second attempt waits 20 s.
        int socketTimeout = 10000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1, 1.0f);
        objectRequest.setRetryPolicy(policy);
        // Caching is off and the queue cache is cleared, so each resume gets a fresh version
        // answer rather than a stored one.
        objectRequest.setShouldCache(false);

        RequestQueue requestQueue;
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(objectRequest);

        // Location permission is checked on each resume, and MainLocationPermissionListener
        // handles the outcome.
        Dexter.withActivity(this)
                .withPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MainLocationPermissionListener(this)).check();

    }

    @Override
    public void onDestroy()
    {
        // Releases the recognizer created in onCreate; it must not be used after this.
        super.onDestroy();
        //destroy speech recognizer
        mSpeechRecognizer.destroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read because a single permission was requested. An empty
        // array, which Android delivers when the request is interrupted, is skipped.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            int result = grantResults[0];
            if (result == PackageManager.PERMISSION_GRANTED) mSpeechRecognizer.startListening(new Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        }
    }

    /**
     * Receives the codes sent by FetchAddressIntentService1. Code 1 carries the joined address
     * lines, which are saved to LocationHolder.address; code 0 and any other code are ignored,
     * keeping the earlier address.
     */
    public class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // 1 = an address was found by the intent service
            if (resultCode == 1) {
                LocationHolder.address = resultData.getString("com.evmetix.contacts.RESULT_DATA_KEY");
                System.out.println("// Address: "+LocationHolder.address);
            }
        }
    }

    /**
     * Static, taking the target activity as an argument. The dialog cannot be cancelled and has
     * only an Update button, handled by MainUpdateClickListener, so back presses and outside taps
     * do not close it.
     */
    public static void showUpdateDialog(MainActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Update Available")
                .setMessage("Please update to continue.")
                .setPositiveButton("Update", new MainUpdateClickListener(activity))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .show();
    }


}
