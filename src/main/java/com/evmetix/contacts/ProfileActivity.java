/*
 * Builds the profile and settings screen from the cached login state in the "login" preferences:
 * it greets the user, shows the phone number, loads the profile photo and asks the wallet endpoint
 * for data through listener classes that receive this activity. Most menu items first check the
 * cached "status" value: "1" opens the feature screen, and any other value, or no value, opens
 * LoginActivity. Tapping the photo runs a camera flow in which createImageFile records photoPath,
 * the camera writes to that file, onActivityResult shrinks and shows the picture, and
 * uploadProfile caches it as Base64 and posts it. The blood switch posts the new donor status and
 * reverts itself on network failure. The blind switch opens a bottom sheet, and onAction then asks
 * for call permission before it switches the app into blind mode.
 */
package com.evmetix.contacts;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.contacts.callbacks.ProfileReferralsResponseListener;
import app.contacts.callbacks.ProfileErrorListener;
import app.contacts.callbacks.ConnectivityHelper;
import app.onboarding.BlindBottomSheet;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evmetix.contacts.helper.customfonts.TextViewSFProDisplayRegular;
import com.evmetix.contacts.helper.customfonts.TextViewSFProDisplaySemibold;
import com.evmetix.contacts.login.LoginActivity;
import com.evmetix.contacts.towntv.TownTvActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the bottom sheet's Listener interface, so the activity itself supplies onAction; the
 * sheet shown from the blind switch gets this activity through the fragment manager.
 */
public class ProfileActivity extends AppCompatActivity implements BlindBottomSheet.Listener{

    /**
     * Handle to the private "login" preferences, assigned in onCreate. Every click handler,
     * onActivityResult and onResume read it, so nothing may touch it before onCreate has run.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Both display and data source: uploadProfile reads the bitmap back out of this view's
     * drawable instead of reading the photo file.
     */
    public CircleImageView profileImage;
    public TextView nameText;
    public TextViewSFProDisplaySemibold loginText;
    public TextViewSFProDisplayRegular addListingText, myListingsText, referralText, pointsText, jobText, supportText,
            shareText, feedbackText, termsText, aboutText, versionText, privacyText, logoutText;
    public Switch bloodSwitch, blindSwitch;
    /**
     * photoPath stays null until createImageFile sets it. listingId holds the cached bloodId, and
     * the empty string means no blood-donor listing is known, which the blood switch checks before
     * it sends anything. fullName is read once in onCreate and later reused for login extras and
     * the share text.
     */
    public String photoPath = null, listingId = "", fullName = "";
    public LinearLayout townTvLayout;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void  onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2 && resultCode == RESULT_OK && photoPath != null) {
            // photoPath is set by createImageFile just before the camera starts. If the activity
            // was recreated while the camera app was open, this field is back to null, because it
            // is not saved in the instance state.
            // Then the check above skips the photo instead of reading a null path.
            File file = new File(photoPath);
            try {
                // Shrinks the full camera file to a bitmap within 120 by 90 limits before display.
                // Because uploadProfile re-encodes whatever the view holds, the server and the
                // cache receive this small bitmap and never the original capture.
                id.zelory.compressor.Compressor imageCompressor = new id.zelory.compressor.Compressor(ProfileActivity.this);
                imageCompressor.setMaxWidth(120);
                imageCompressor.setMaxHeight(90);
                Bitmap bitmap = imageCompressor.compressToBitmap(file);
                profileImage.setImageBitmap(bitmap);
                // contains is still true after logout, because logout stores an empty string under
                // "userId" rather than removing the key. In that state the upload still runs, with
                // an empty user_id.
                if(sharedPreferences.contains("userId")) {
                    String userId = sharedPreferences.getString("userId", "");
                    // When offline, the new photo is only shown; nothing is cached or sent,
                    // because the cache write lives inside uploadProfile. The next launch
                    // therefore shows the previous cached photo.
                    if(ConnectivityHelper.isNetworkConnected(ProfileActivity.this)) {
                        uploadProfile();
                    }
                    else {
                        Snackbar.make(coordinatorLayout,"No Internet Connection, Couldn't update", Snackbar.LENGTH_LONG).show();
                    }
                }
            } catch (IOException e) {
                // A failed compression is only logged, so the view keeps its old image and no
                // upload happens.
                e.printStackTrace();
            }
        }
    }

    /**
     * Form-encoded POST target for the new profile photo; the params are built in the anonymous
     * request's getParams below.
     */
    public static final String UPLOAD_PROFILE_URL = "https://service.example/app/v1/upload_profile.php";

    /**
     * Precondition: profileImage must hold a BitmapDrawable, which setImageBitmap in
     * onActivityResult ensures just before this call; another drawable type would make the cast
     * throw. The bitmap is written as JPEG at quality 100 and then Base64-encoded with DEFAULT
     * flags, which wrap the text into lines.
     */
    public final void uploadProfile() {
        java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();
        ((android.graphics.drawable.BitmapDrawable) profileImage.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, stream);
        final String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        // The cache is written before the request is sent, so onCreate shows this photo on the
        // next launch even if the upload later fails. The request passes null listeners, so the
        // server's reply and any error are ignored.
        sharedPreferences.edit().putString("profile", encodedImage).apply();
        // the photo the remote profile image URL serves (uploads/profile/<userId>.jpg)
        StringRequest request = new StringRequest(Request.Method.POST, UPLOAD_PROFILE_URL, null, null) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so user_id is read from
                // preferences at send time. The image string is the final local captured above.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sharedPreferences.getString("userId", ""));
                params.put("image", encodedImage);
                return params;
            }
        };
        // Each upload builds its own request queue from this activity's context rather than
        // sharing one.
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(request);
    }

    public static final int DEFAULT_FLAG = 0;

    /**
     * Creates the empty file the camera app writes into and, as a side effect, stores its absolute
     * path in activity.photoPath for onActivityResult. The name prefix has the form
     * "jpg_<yyyyMMdd>_<HHmmss>_a". createTempFile then adds a unique number and ".jpg", so two
     * taps within the same second still get different files.
     */
    public static File createImageFile(ProfileActivity activity) throws IOException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = simpleDateFormat.format(new Date());
        String imageFileName = "jpg_" + timeStamp + "_a";
        // The app-specific pictures directory on external storage. If getExternalFilesDir returns
        // null, createTempFile falls back to the system temporary directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        // This assignment must happen before the camera starts; onActivityResult relies on it to
        // find the captured file.
        activity.photoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // requireNonNull throws at startup if the theme gives this activity no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();

        coordinatorLayout = findViewById(R.id.coordinator_layout);
        // Keys read from this file include userId, fullName, phoneNo, country, status, profile,
        // bloodId, bloodStatus and referralId.
        sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);

        profileImage = findViewById(R.id.profile_image);
        nameText = findViewById(R.id.name_text);
        loginText = findViewById(R.id.login_text);
        addListingText = findViewById(R.id.add_listing_text);
        TextViewSFProDisplayRegular townTvText = findViewById(R.id.town_tv_text);
        townTvLayout = findViewById(R.id.town_tv_layout);
        myListingsText = findViewById(R.id.my_listings_text);
        referralText = findViewById(R.id.referral_text);
        pointsText = findViewById(R.id.points_text);
        jobText = findViewById(R.id.job_text);
        bloodSwitch = findViewById(R.id.blood_switch);
        blindSwitch = findViewById(R.id.blind_switch);
        supportText = findViewById(R.id.support_text);
        shareText = findViewById(R.id.share_text);
        feedbackText = findViewById(R.id.feedback_text);
        termsText = findViewById(R.id.terms_text);
        aboutText = findViewById(R.id.about_text);
        versionText = findViewById(R.id.version_text);
        privacyText = findViewById(R.id.privacy_text);
        logoutText = findViewById(R.id.logout_text);

        // The greeting only appears when a name was ever stored; after logout the key holds "" and
        // the text reads "Hello, " with no name.
        if(sharedPreferences.contains("fullName")) {
            fullName = sharedPreferences.getString("fullName", "");
            nameText.setText("Hello, " + fullName);
        }

        // The wallet request runs whenever the key exists, even when its value is empty after
        // logout; the URL then ends in "user_id=".
        if(sharedPreferences.contains("userId")) {
            String userId = sharedPreferences.getString("userId", "");
            String login = sharedPreferences.getString("phoneNo","");
            String country = sharedPreferences.getString("country","");
            // The user id is sent both as a query parameter here and in the JSON body below. The
            // request is a GET, so the body may not be used by the server.
            String url = "https://service.example/app/v1/my_wallet.php?user_id=" + userId;
            // A JSONException from put is only logged; the request is still built with whatever
            // the object holds.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", userId);
            } catch (JSONException e) {
                Log.e("JSONObject Here", e.toString());
            }

            // The reply and the error are handled by separate listener classes that are given this
            // activity, so they can update its public views.
            Request referralRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                    new ProfileReferralsResponseListener(this), new ProfileErrorListener(this));
            // Caching is switched off on the request and the new queue's cache is cleared, so
            // every visit fetches the wallet fresh instead of showing a stored reply.
            referralRequest.setShouldCache(false);
            RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
            requestQueue.getCache().clear();
            requestQueue.add(referralRequest);
            // An empty userId is treated as signed out. The text "SIGN IN" set below also works as
            // the flag the login text's click handler checks.
            if(!userId.equals("")) {
                // The country code and number are joined with a plus and a space; for example,
                // country "44" and phoneNo "12345" show as "+44 12345".
                loginText.setText("+" + country + " " + login );
                // The photo URL is built from the userId. NO_CACHE on the memory policy keeps
                // Picasso from serving an older copy from memory after a new upload. The
                // placeholder and the error image are both the default profile drawable.
                RequestCreator request = Picasso.get().load("https://service.example//app/v1/uploads/profile/" + userId + ".jpg");
                request.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
                request.placeholder(R.drawable.profile_photo);
                request.error(R.drawable.profile_photo);
                // Picasso loads asynchronously, so its result, or the error drawable, can replace
                // the cached bitmap that is set further down in this method.
                request.into(profileImage,null);
            }
            else {
                loginText.setText("SIGN IN");
            }
        }
        else {
            loginText.setText("SIGN IN");
        }

        // The click only does something while the text is exactly "SIGN IN". That string has to
        // stay the same as the ones set in onCreate and onResume, or the check stops matching.
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                if(loginText.getText().toString().equals("SIGN IN")) {
                    Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    // LoginActivity receives "listing" set to "add" and the name read at startup,
                    // the same extras the gated menu items pass.
                    intent.putExtra("listing","add");
                    intent.putExtra("name",fullName);
                    startActivity(intent);
                }
            }
        });

        // Gate shared by several menu items: status "1" means signed in and opens the feature. Any
        // other stored value, such as "0" written by logout or "3" written by onAction, opens
        // LoginActivity with the cached name. With no status key at all, the name extra is left
        // out.
        addListingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                Intent intent;
                if (sharedPreferences.contains("status")) {
                    String status = sharedPreferences.getString("status", "");
                    String name = sharedPreferences.getString("fullName", "");
                    if (status.equals("1")) {
                        intent = new Intent(ProfileActivity.this, AddListingActivity.class);
                    } else {
                        intent = new Intent(ProfileActivity.this, LoginActivity.class);
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", name);
                    }
                } else {
                    intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    intent.putExtra("listing", "add");
                }
                startActivity(intent);
            }
        });

        // Same status gate as above, with TownTvActivity as the signed-in target.
        townTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                Intent intent;
                if (sharedPreferences.contains("status")) {
                    String status = sharedPreferences.getString("status", "");
                    String name = sharedPreferences.getString("fullName", "");
                    if (status.equals("1")) {
                        intent = new Intent(ProfileActivity.this, TownTvActivity.class);
                    } else {
                        intent = new Intent(ProfileActivity.this, LoginActivity.class);
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", name);
                    }
                } else {
                    intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    intent.putExtra("listing", "add");
                }
                startActivity(intent);
            }
        });

        // Same status gate, with MyListingActivity as the signed-in target.
        myListingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                Intent intent;
                if (sharedPreferences.contains("status")) {
                    String status = sharedPreferences.getString("status", "");
                    String name = sharedPreferences.getString("fullName", "");
                    if (status.equals("1")) {
                        intent = new Intent(ProfileActivity.this, MyListingActivity.class);
                    } else {
                        intent = new Intent(ProfileActivity.this, LoginActivity.class);
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", name);
                    }
                } else {
                    intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    intent.putExtra("listing", "add");
                }
                startActivity(intent);
            }
        });

        // Same status gate, with AddJobActivity as the signed-in target.
        jobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                Intent intent;
                if (sharedPreferences.contains("status")) {
                    String status = sharedPreferences.getString("status", "");
                    String name = sharedPreferences.getString("fullName", "");
                    if (status.equals("1")) {
                        intent = new Intent(ProfileActivity.this, AddJobActivity.class);
                    } else {
                        intent = new Intent(ProfileActivity.this, LoginActivity.class);
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", name);
                    }
                } else {
                    intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    intent.putExtra("listing", "add");
                }
                startActivity(intent);
            }
        });

        // Unlike the other gated items, a user who isn't signed in gets no login redirect; the tap
        // does nothing.
        referralText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                Intent intent;
                if (sharedPreferences.contains("status")) {
                    String status = sharedPreferences.getString("status", "");
                    if (status.equals("1")) {
                        intent = new Intent(ProfileActivity.this, ReferralActivity.class);
                        // Passes the points text as it is currently shown, so the value depends on
                        // whether the wallet reply has already filled pointsText.
                        intent.putExtra("points",pointsText.getText().toString());
                        startActivity(intent);
                    }
                }
            }
        });

        // Checks whether the package "com.whatsapp" is installed by asking for its package info;
        // NameNotFoundException means it is not, and a snackbar says so.
        supportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                PackageManager packageManager=getPackageManager();
                boolean app_installed;
                try {
                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    app_installed=true;
                } catch (PackageManager.NameNotFoundException e) {
                    app_installed=false;
                }
                if(app_installed) {
                    // Opens a send URL carrying a fixed phone number and a short greeting; the
                    // system picks whichever app handles the link.
                    Uri uri = Uri.parse("http://api.whatsapp.com/send?phone=" + "+910000000000" + "&text=" + "Hi,\n");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                else {
                    Snackbar.make(coordinatorLayout,"Whatsapp is not Installed in your Phone", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // Same behaviour as the support item: the same package check, the same link and the same
        // message.
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                PackageManager packageManager=getPackageManager();
                boolean app_installed;
                try {
                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    app_installed=true;
                } catch (PackageManager.NameNotFoundException e) {
                    app_installed=false;
                }
                if(app_installed) {
                    Uri uri = Uri.parse("http://api.whatsapp.com/send?phone=" + "+910000000000" + "&text=" + "Hi,\n");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                else {
                    Snackbar.make(coordinatorLayout,"Whatsapp is not Installed in your Phone", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // Sharing needs a stored referralId; without that key the tap does nothing.
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                if(sharedPreferences.contains("referralId")) {
                    String referralId = sharedPreferences.getString("referralId","");
                    // The store link carries the referralId as its referrer parameter, and the
                    // message is signed with the fullName read in onCreate rather than a fresh
                    // read.
                    String shareBody = "Hi, have you heard about Town mobile app,\n" +
                            "I wish you must download this app and tell your loved once the way I just told you.\n\n" +
                            "This application helps us find the nearest blood donors and many other essential contacts and postings of people  anywhere we stand.\n\n" +
                            "I strongly recommend Town Application to your phone, I feel it is worth sharing this application link.\n\n" +
                            "I must also say I get 1 point as my earning by making you download this application I felt it's a good part time income source during this pandemic.\n" +
                            "Please Download and check\n" +
                            "https://play.google.com/store/apps/details?id=com.evmetix.contacts&referrer=" +referralId + "\n\n" +
                            "Regards,\n" +
                            fullName;
                    // A plain ACTION_SEND with text/plain and no chooser wrapper, so the system
                    // decides how the share targets are shown.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    intent.setType("text/plain");
                    startActivity(intent);
                }
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // Opens the terms page in whatever app handles the web link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/terms-and-conditions"));
                startActivity(intent);
            }
        });

        aboutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // Opens the about page in whatever app handles the web link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/about"));
                startActivity(intent);
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // Opens the privacy policy page in whatever app handles the web link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/privacy-policy"));
                startActivity(intent);
            }
        });

        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // Logout overwrites keys with empty strings instead of removing them, so the
                // contains checks elsewhere stay true and the code checks the values instead.
                // country and referralId are left as they are.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("phoneNo","");
                editor.putString("fullName","");
                editor.putString("token","");
                editor.putString("userId","");
                editor.putString("profile","");
                editor.putString("jobProvider","");
                editor.putString("jobSeeker","");
                editor.putString("bloodDonor","");
                editor.putString("professionalListing","");
                editor.putString("bloodId","");
                editor.putString("bloodStatus","");
                // Setting status to "0" makes every status gate route to LoginActivity.
                editor.putString("status","0");
                editor.apply();
                Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and the activities below it in the task, so
                // Back from the login screen cannot return to the signed-in screens.
                finishAffinity();
            }
        });

        // Shows the photo cached by uploadProfile without any network. After logout the value is
        // "", which decodes to an empty array; decodeByteArray then returns null and the view is
        // cleared.
        if(sharedPreferences.contains("profile")) {
            String encodedImage = sharedPreferences.getString("profile","");
            byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            profileImage.setImageBitmap(bitmap);
        }



        // For a signed-in user the tap starts the camera instead of opening a screen; every other
        // state falls through to the login redirect.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                Intent intent;
                if (sharedPreferences.contains("status")) {
                    String status = sharedPreferences.getString("status", "");
                    String name = sharedPreferences.getString("fullName", "");
                    if (status.equals("1")) {

                        // Without camera permission, the tap only asks for it; request code 2 is
                        // also the number used for the camera result.
                        if (ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                            try {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // If no app can handle the capture intent, the tap does nothing.
                                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = null;
                                    try {
                                        // This call sets photoPath, so it must come before
                                        // startActivityForResult. If file creation fails,
                                        // photoFile stays null and the camera is not started.
                                        photoFile = createImageFile(ProfileActivity.this);
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                    if (photoFile != null) {
                                        // The authority string must match the FileProvider
                                        // declared for this app. The content Uri lets the camera
                                        // app write into a file in this app's storage.
                                        Uri photoUri = FileProvider.getUriForFile(ProfileActivity.this, "com.evmetix.contacts.fileprovider", photoFile);
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        // Ask the camera app for the front-facing camera
                                        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                                        startActivityForResult(cameraIntent, 2);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
                        }
                        // Returns early so the startActivity at the end, which only the login
                        // branches reach with an intent, is skipped.
                        return;
                    } else {
                        intent = new Intent(ProfileActivity.this, LoginActivity.class);
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", name);
                    }
                } else {
                    intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    intent.putExtra("listing", "add");
                }
                startActivity(intent);


            }
        });

        // Shows the installed versionName; looking up the app's own package should always succeed,
        // and a failure is only logged.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Restores the blood switch before its listener is attached, so this setChecked sends
        // nothing. listingId is filled from bloodId only when a bloodStatus was cached; any value
        // other than "active" leaves the switch off.
        if(sharedPreferences.contains("status")) {
            String status = sharedPreferences.getString("status","");
            String blood = sharedPreferences.getString("bloodId","");
            String bloodStatus = sharedPreferences.getString("bloodStatus","");
            if(!bloodStatus.equals("")) {
                if(bloodStatus.equals("active")) {
                    bloodSwitch.setChecked(true);
                }
                else {
                    bloodSwitch.setChecked(false);
                }
                listingId = blood;
            }
        }

        blindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching blind mode on opens the dialog. Switching it off does nothing
                // here, and onAction does the real work.
                if(isChecked) {
                    // The tag names the sheet in the fragment manager; a new sheet is built each
                    // time the switch turns on.
                    BlindBottomSheet blindModeDialog = new BlindBottomSheet();
                    blindModeDialog.show(getSupportFragmentManager(),"Blind Bottom Dialog");
                }
            }
        });

        // The switch moves as soon as it is tapped, before the server answers. The handlers below
        // either confirm the change in the cache or put the switch back.
        bloodSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inside the anonymous class, this is the listener itself. It is kept so the error
                // handlers can detach it, flip the switch back and attach it again.
                final CompoundButton.OnCheckedChangeListener self = this;
                Intent intent;
                if (sharedPreferences.contains("status")) {
                    String status = sharedPreferences.getString("status", "");
                    String name = sharedPreferences.getString("fullName", "");
                    if (status.equals("1")) {
                        // Either direction sends a POST with listing_id and the new status. The
                        // cached bloodStatus is updated only when the server replies with result
                        // "1". A network failure says so and sets the switch back, without sending
                        // an update for that.
                        if(!listingId.equals("")) {
                            StringRequest stringRequest;
                            if (isChecked) {
                                // The spinner is made non-cancelable after it is shown, so the
                                // user cannot tap the switch again until the reply or the error
                                // dismisses it.
                                final ProgressDialog progressDialog = new ProgressDialog(buttonView.getContext(), R.style.AppCompatAlertDialogStyle);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setTitle("");
                                progressDialog.setMessage("Updating Status..");
                                progressDialog.show();
                                progressDialog.setCancelable(false);
                                stringRequest = new StringRequest(Request.Method.POST, "https://service.example/app/v1/update_professional_status.php",
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {

                                                progressDialog.dismiss();
                                                String result = null;
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    // A reply that is not JSON, or has no "result" key,
                                                    // only logs the exception; the switch keeps its new
                                                    // position and the cache stays unchanged.
                                                    result = jsonObject.getString("result");

                                                    if (result.equals("1")) {

                                                        Toast.makeText(buttonView.getContext(), "You are available to donate Blood.", Toast.LENGTH_SHORT).show();
                                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                                        editor.putString("bloodStatus","active");
                                                        editor.apply();

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                progressDialog.dismiss();
                                                System.out.println("// Error: " + error);
                                                Toast.makeText(buttonView.getContext(), "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                                                // Detaching first matters, because setChecked calls
                                                // the listener. For example, after a failed "active"
                                                // request the switch goes back to off without
                                                // sending an "inactive" POST.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(self);
                                            }
                                        }
                                ) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        // The body carries the cached listingId and the literal
                                        // status "active".
                                        params.put("listing_id", listingId);
                                        params.put("status", "active");
                                        return params;
                                    }
                                };
                            }
                            else {
                                // The same flow as the branch above, for turning donor
                                // availability off.
                                final ProgressDialog progressDialog = new ProgressDialog(buttonView.getContext(), R.style.AppCompatAlertDialogStyle);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setTitle("");
                                progressDialog.setMessage("Updating Status..");
                                progressDialog.show();
                                progressDialog.setCancelable(false);
                                stringRequest = new StringRequest(Request.Method.POST, "https://service.example/app/v1/update_professional_status.php",
                                        new Response.Listener<String>() {

                                            @Override
                                            public void onResponse(String response) {

                                                progressDialog.dismiss();
                                                String result = null;
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    result = jsonObject.getString("result");

                                                    if (result.equals("1")) {

                                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                                        // The cached bloodStatus becomes "inactive", so the
                                                        // next onCreate restores the switch as off.
                                                        editor.putString("bloodStatus","inactive");
                                                        editor.apply();
                                                        Toast.makeText(buttonView.getContext(), "You are not available to donate Blood.", Toast.LENGTH_SHORT).show();

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                progressDialog.dismiss();
                                                System.out.println("// Error: " + error);
                                                Toast.makeText(buttonView.getContext(), "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                                                // The same detach, revert and reattach as the enable
                                                // branch, so reverting sends no second request.
                                                buttonView.setOnCheckedChangeListener(null);
                                                buttonView.setChecked(!isChecked);
                                                buttonView.setOnCheckedChangeListener(self);
                                            }
                                        }
                                ) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        // The body carries the cached listingId and the literal
                                        // status "inactive".
                                        params.put("listing_id", listingId);
                                        params.put("status", "inactive");
                                        return params;
                                    }
                                };
                            }
                            // Uses a new queue built from the switch's context for this single
                            // request.
                            RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(buttonView.getContext());
                            requestQueue.add(stringRequest);
                        }
                        else {
                            // Without a known listing, no request is sent. The toast shows and the
                            // switch is turned off after 1000 ms. That reset calls this listener
                            // again with isChecked false, which takes this branch once more, so
                            // the toast shows a second time. The second reset finds the switch
                            // already off and causes no further call.
                            Toast.makeText(ProfileActivity.this, "You are not registered as a Blood donor", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bloodSwitch.setChecked(false);
                                }
                            },1000);
                        }
                        // Returns early so the login redirect below runs only for users who are
                        // not signed in.
                        return;
                    } else {
                        intent = new Intent(ProfileActivity.this, LoginActivity.class);
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", name);
                    }
                } else {
                    intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    intent.putExtra("listing", "add");
                }
                startActivity(intent);


            }
        });

    }

    @Override
    public void onAction(String action) {
        Intent intent;
        if (sharedPreferences.contains("status")) {
            String status = sharedPreferences.getString("status", "");
            String name = sharedPreferences.getString("fullName", "");
            if (status.equals("1")) {

                // Dexter handles the runtime request for CALL_PHONE, and blind mode starts only
                // after that permission is granted.
                Dexter.withActivity(ProfileActivity.this)
                        .withPermission(Manifest.permission.CALL_PHONE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                if (response.getPermissionName().equals(Manifest.permission.CALL_PHONE)) {
                                    // Checks the grant again before it changes state. Status "3"
                                    // is stored, so once blind mode starts every status gate on
                                    // this screen treats the user as not signed in. finishAffinity
                                    // then clears the current activities under BlindModeActivity.
                                    if (ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("status","3");
                                        editor.apply();
                                        Intent intent = new Intent(ProfileActivity.this, BlindModeActivity.class);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                }
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                // On denial, only a hint is shown; the blind switch stays checked
                                // and status stays unchanged.
                                Toast.makeText(ProfileActivity.this, "Call Permission should be Granted! Please go to App Settings -> " +
                                        "Permission and allow!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Continues the request without showing a custom rationale first.
                                token.continuePermissionRequest();
                            }
                        }).check();
                return;
            } else {
                blindSwitch.setChecked(false);
                intent = new Intent(ProfileActivity.this, LoginActivity.class);
                intent.putExtra("listing", "add");
                intent.putExtra("name", name);
            }
        } else {
            blindSwitch.setChecked(false);
            intent = new Intent(ProfileActivity.this, LoginActivity.class);
            intent.putExtra("listing", "add");
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // onCreate does not run again when the user returns from LoginActivity, so the sign-in
        // text is refreshed here. This check tests the phoneNo key, while onCreate tests userId.
        // The name, photo and wallet data are not reloaded.
        super.onResume();
        if(sharedPreferences.contains("phoneNo")) {
            String userId = sharedPreferences.getString("userId", "");
            String login = sharedPreferences.getString("phoneNo", "");
            String country = sharedPreferences.getString("country","");
            if (!userId.equals("")) {
                // The format is the same as in onCreate: a plus, the country code, a space and the
                // number.
                loginText.setText("+" + country + " " + login);
            }
            else {
                loginText.setText("SIGN IN");
            }
        }
        else {
            loginText.setText("SIGN IN");
        }
    }
}
