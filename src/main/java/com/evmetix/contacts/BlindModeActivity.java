/*
 * Runs a full-screen, voice-guided picker of nearby professionals that is driven by swipes rather
 * than by reading the screen. onCreate requests listings for the coordinates in LocationHolder
 * through Volley, and ProfessionalsListener and BlindModeErrorListener receive the reply. The
 * touch listener on blind_layout turns vertical swipes into steps through the first five entries
 * of contacts, and it announces each step by TextToSpeech and a vibration. A swipe to the right
 * asks the user to confirm the chosen entry, and a second such swipe starts a CALL_PHONE
 * permission check through Dexter. The gestures share selectedIndex, confirmTapCount, selectedName
 * and selectedPhone as their state, and a long press on the account image writes status "1" to the
 * login preferences and restarts the app at SplashActivity.
 */
package com.evmetix.contacts;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.contacts.callbacks.BlindModeErrorListener;
import app.contacts.callbacks.CallPermissionListener;
import app.contacts.callbacks.LocationHolder;
import app.contacts.callbacks.ProfessionalsListener;
import app.model.Professional;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.karumi.dexter.Dexter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BlindModeActivity extends AppCompatActivity {

    /**
     * Assigned near the end of onCreate, after the listeners that use it are registered; they read
     * the field only when an event arrives, so they see the created engine.
     */
    public TextToSpeech textToSpeech;
    public ImageView accountImage;
    /**
     * Nothing in this class adds to it; the gesture code reads at most its first five entries, and
     * while it is empty vertical swipes announce nothing.
     */
    public List<Professional> contacts;

    public static final int START_INDEX = 0;
    /**
     * Position of the announced contact counting from 1, where 0 means none is chosen, so contact
     * n is contacts.get(n - 1).
     */
    public int selectedIndex = START_INDEX;
    /**
     * Counts right swipes on the current choice: the first asks for confirmation, and the second
     * and later start the permission check. Every vertical or left swipe sets it back to 0.
     */
    public int confirmTapCount = 0;

    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP in the view's pixel space, compared on
     * release to classify the gesture.
     */
    public float touchUpX, touchUpY;
    public float touchDownX, touchDownY;

    /**
     * Minimum movement in pixels along the dominant axis for a release to count as a swipe; a move
     * of exactly 100 does not count, because the test is strictly greater.
     */
    public int swipeThreshold = 100;

    public View touchedView;

    public List<String> numberWords;

    /**
     * Name and number of the last announced contact; an empty name blocks the confirm swipe, and
     * both keep their values when selectedIndex is reset to 0.
     */
    public String selectedName = "";
    public String selectedPhone = "";

    public RelativeLayout blindLayout;

    public SharedPreferences loginPrefs;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blind_mode);

        // Hides the action bar and the status bar so the whole screen is the touch target.
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Same "login" preferences file the other screens read; the long press below overwrites
        // its status key.
        loginPrefs = this.getSharedPreferences("login", MODE_PRIVATE);

        contacts = new ArrayList<>();

        accountImage = findViewById(R.id.blind_account_image);

        numberWords = new ArrayList<>();

        numberWords.add("one");
        numberWords.add("two");
        numberWords.add("three");
        numberWords.add("four");
        numberWords.add("five");

        // Leaves this mode: status "1" is applied (in memory at once, on disk asynchronously)
        // before SplashActivity starts, and finishAffinity closes the activities of this task
        // beneath it so Back does not return here.
        accountImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SharedPreferences.Editor editor = loginPrefs.edit();
                editor.putString("status", "1");
                editor.apply();

                Intent intent = new Intent(BlindModeActivity.this, SplashActivity.class);
                startActivity(intent);
                finishAffinity();
                return false;
            }
        });
        blindLayout = findViewById(R.id.blind_layout);
        // Overrides onTouch of BlindModeTouchListener, so that only a completed down/up pair is
        // interpreted.
        blindLayout.setOnTouchListener(new BlindModeTouchListener(BlindModeActivity.this) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                touchedView = v;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        // Consuming ACTION_DOWN is what makes Android deliver the matching
                        // ACTION_UP to this listener; returning false here would lose every swipe.
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        touchUpX = event.getX();
                        touchUpY = event.getY();

                        // Deltas are start minus end, so a negative deltaX is a move to the right
                        // and a positive deltaY is a move up the screen, because y grows downward.
                        // Ties between the axes go to the vertical branch. Example: down at (200,
                        // 500) and up at (230, 350) give deltaX -30 and deltaY 150, which is an
                        // upward swipe.
                        float deltaX = touchDownX - touchUpX;
                        float deltaY = touchDownY - touchUpY;

                        // swipe horizontal?
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            // A horizontal move of 100 pixels or less is ignored and left
                            // unconsumed.
                            if (Math.abs(deltaX) > swipeThreshold) {
                                // left or right
                                if (deltaX < 0) {
                                    // Right swipe: it acts only after some contact has been
                                    // announced. It resets selectedIndex to 0, so the next upward
                                    // swipe starts again at contact one.
                                    if (!selectedName.equals("")) {
                                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                        vibrator.vibrate(100);

                                        selectedIndex = START_INDEX;
                                        confirmTapCount = confirmTapCount + 1;

                                        // The first right swipe speaks a confirmation prompt;
                                        // QUEUE_FLUSH drops any speech still playing, so the
                                        // prompt is heard at once.
                                        if (confirmTapCount==1) {
                                            textToSpeech.speak("Confirm Calling Vision Ambassador, " + selectedName, TextToSpeech.QUEUE_FLUSH, null);
                                        } else {
                                            // The second and later right swipes ask for
                                            // CALL_PHONE, and the outcome goes to
                                            // CallPermissionListener; here this refers to the
                                            // anonymous touch listener, not to the activity.
                                            Dexter.withActivity(BlindModeActivity.this)
                                                    .withPermission(Manifest.permission.CALL_PHONE)
                                                    .withListener(new CallPermissionListener(this))
                                                    .check();
                                        }

                                    }
                                    return true;
                                }
                                // Left swipe cancels: the position and the confirmation count
                                // return to their start values, and nothing is spoken.
                                if (deltaX > 0) {
                                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(100);
                                    selectedIndex = START_INDEX;
                                    confirmTapCount = 0;
                                    return true;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            // Vertical moves follow the same 100-pixel rule as horizontal ones.
                            if (Math.abs(deltaY) > swipeThreshold) {
                                // top or down
                                if (deltaY < 0) {
                                    // A downward swipe steps back one contact but never below 1.
                                    // From 0 nothing changes and nothing is announced, and from 1
                                    // contact one is spoken again. Example: at 3 the index becomes
                                    // 2 and contacts.get(1) is spoken.
                                    if (selectedIndex > 1 && selectedIndex <= 5) {
                                        selectedIndex = selectedIndex - 1;
                                    }

                                    // Any vertical move cancels a pending confirmation, so the
                                    // next right swipe asks to confirm the newly announced
                                    // contact.
                                    confirmTapCount = 0;

                                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(100);

                                    // The spoken text is the label, the number word, the name and
                                    // the distance, and the same entry's name and phone become the
                                    // selection.
                                    if (selectedIndex == 1) {
                                        // Each branch reads from contacts at a fixed position, which
                                        // the upward swipe keeps within the list.
                                        textToSpeech.speak("Call Vision Ambassador, one, " + contacts.get(0).getName() + ", " + contacts.get(0).getDistance(), TextToSpeech.QUEUE_FLUSH, null);
                                        selectedName = contacts.get(0).getName();
                                        selectedPhone = contacts.get(0).getPhone();
                                    } else if (selectedIndex == 2) {
                                        textToSpeech.speak("Call Vision Ambassador, two, " + contacts.get(1).getName() + ", " + contacts.get(1).getDistance(), TextToSpeech.QUEUE_FLUSH, null);
                                        selectedName = contacts.get(1).getName();
                                        selectedPhone = contacts.get(1).getPhone();
                                    } else if (selectedIndex == 3) {
                                        textToSpeech.speak("Call Vision Ambassador, three, " + contacts.get(2).getName() + ", " + contacts.get(2).getDistance(), TextToSpeech.QUEUE_FLUSH, null);
                                        selectedName = contacts.get(2).getName();
                                        selectedPhone = contacts.get(2).getPhone();
                                    } else if (selectedIndex == 4) {
                                        textToSpeech.speak("Call Vision Ambassador, four, " + contacts.get(3).getName() + ", " + contacts.get(3).getDistance(), TextToSpeech.QUEUE_FLUSH, null);
                                        selectedName = contacts.get(3).getName();
                                        selectedPhone = contacts.get(3).getPhone();
                                    } else if (selectedIndex == 5) {
                                        textToSpeech.speak("Call Vision Ambassador, five, " + contacts.get(4).getName() + ", " + contacts.get(4).getDistance(), TextToSpeech.QUEUE_FLUSH, null);
                                        selectedName = contacts.get(4).getName();
                                        selectedPhone = contacts.get(4).getPhone();
                                    }

                                    return true;
                                }
                                if (deltaY > 0) {
                                    // An upward swipe moves to the next contact and stops at the
                                    // last one found, at most 5; from 0 it goes to 1, the first contact.
                                    if (selectedIndex >= 0 && selectedIndex < Math.min(5, contacts.size())) {
                                        selectedIndex = selectedIndex + 1;
                                    }

                                    confirmTapCount = 0;
                                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(100);

                                    // With an empty contacts list, Math.min gives 0, so the index
                                    // stays 0, no branch here runs and the swipe only vibrates.
                                    // With three contacts, repeated upward swipes stop at 3.
                                    if (selectedIndex == 1) {
                                        textToSpeech.speak("Call Vision Ambassador, one, " + contacts.get(0).getName() + ", " + contacts.get(0).getDistance(), TextToSpeech.QUEUE_FLUSH, null);
                                        selectedName = contacts.get(0).getName();
                                        selectedPhone = contacts.get(0).getPhone();
                                    } else if (selectedIndex == 2) {
                                        textToSpeech.speak("Call Vision Ambassador, two, " + contacts.get(1).getName() + ", " + contacts.get(1).getDistance(), TextToSpeech.QUEUE_FLUSH, null);
                                        selectedName = contacts.get(1).getName();
                                        selectedPhone = contacts.get(1).getPhone();
                                    } else if (selectedIndex == 3) {
                                        textToSpeech.speak("Call Vision Ambassador, three, " + contacts.get(2).getName() + ", " + contacts.get(2).getDistance(), TextToSpeech.QUEUE_FLUSH, null);
                                        selectedName = contacts.get(2).getName();
                                        selectedPhone = contacts.get(2).getPhone();
                                    } else if (selectedIndex == 4) {
                                        textToSpeech.speak("Call Vision Ambassador, four, " + contacts.get(3).getName() + ", " + contacts.get(3).getDistance(), TextToSpeech.QUEUE_FLUSH, null);
                                        selectedName = contacts.get(3).getName();
                                        selectedPhone = contacts.get(3).getPhone();
                                    } else if (selectedIndex == 5) {
                                        textToSpeech.speak("Call Vision Ambassador, five, " + contacts.get(4).getName() + ", " + contacts.get(4).getDistance(), TextToSpeech.QUEUE_FLUSH, null);
                                        selectedName = contacts.get(4).getName();
                                        selectedPhone = contacts.get(4).getPhone();
                                    }

                                    return true;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                }
                // Reached for events other than down and up, such as ACTION_MOVE or ACTION_CANCEL,
                // which are left unconsumed.
                return false;
            }
        });

        blindLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                textToSpeech.speak("Confirm", TextToSpeech.QUEUE_FLUSH, null);
                return false;
            }
        });

        // Text To Speech initialization
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Initialization finishes asynchronously; the language is set only when the engine
                // reports SUCCESS, and otherwise the engine keeps its default.
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(new Locale("hin", "IND"));
                }
            }
        });

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A longer 300 ms pulse marks the opening of the screen, distinct from the 100 ms pulse
        // that each gesture gives.
        vibrator.vibrate(300);

        // A value of 0.0 in either coordinate counts as no known location: no dialog is shown, no
        // request is sent and contacts stays empty.
        if (LocationHolder.latitude != 0.0d && LocationHolder.longitude != 0.0d) {
            double latitude = LocationHolder.latitude;
            double longitude = LocationHolder.longitude;

            // Coordinates go into the query string as Java's default double text; for example
            // 12.97 and 77.59 give latitude=12.97&longitude=77.59. They are also sent as the JSON
            // body below.
            String requestUrl = "https://directory.example/app/v1/professional_listing.php?latitude=" + latitude + "&longitude=" + longitude;

            // Any earlier dialog is closed before a new one replaces the field. This method never
            // dismisses the new dialog, which stays up and cannot be cancelled.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(BlindModeActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("");
            progressDialog.setMessage("Fetching your nearby data.. Please wait..");
            progressDialog.show();
            progressDialog.setCancelable(false);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("latitude", latitude);
                jsonObject.put("longitude", longitude);
            } catch (JSONException e) {

            }

            // request nearby professionals (10 s timeout, 1 retry)
            Request request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, requestUrl, jsonObject, new ProfessionalsListener(BlindModeActivity.this), new BlindModeErrorListener(BlindModeActivity.this));
            // DefaultRetryPolicy adds the current timeout times the multiplier on each retry, so
            // with 1.0 the single retry waits up to 20 s.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
            // With no response caching and an emptied queue cache, each opening of this screen
            // fetches fresh listings; a new RequestQueue is created on every onCreate.
            request.setShouldCache(false);
            RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(BlindModeActivity.this);
            requestQueue.getCache().clear();
            requestQueue.add(request);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine, which cuts off any speech still queued.
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
