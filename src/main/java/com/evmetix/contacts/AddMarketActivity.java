/*
 * Lets a logged-in user compose a marketplace listing with a title, description, category, action
 * button and link, up to five pictures, a video id and a coupon code, and post it to the server.
 * onCreate reads the "login" preferences, wires the form, and calls fetchPricing, whose success
 * handler stores price and is the only place that enables the register button. The register button
 * checks the form and opens ProfessionalBottomSheet; onAction then uploads everything as one
 * multipart call through MarketApi. A payment success from the payment library leads to
 * confirmListing, which posts the transaction id and a one-year expiry for listingId. price,
 * youtubeLink, supportNumber and progressDialog are fields shared by these steps, so their values
 * depend on which of them has already run.
 */
package com.evmetix.contacts;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import app.contacts.callbacks.AddMarketCouponResponseListener;
import app.contacts.callbacks.AddMarketErrorListener;
import app.contacts.callbacks.AddMarketUpdateCallback;
import app.contacts.callbacks.ConnectivityHelper;
import app.contacts.callbacks.FinishActivityRunnable;
import app.contacts.callbacks.LocationHolder;
import app.contacts.callbacks.NavigateToMainRunnable;
import app.network.api.MarketApi;
import app.network.api.RetrofitClient;
import app.onboarding.ProfessionalBottomSheet;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import com.evmetix.contacts.helper.FileUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMarketActivity extends AppCompatActivity implements com.razorpay.PaymentResultListener, ProfessionalBottomSheet.Listener {
  /**
   * Replaced by the "currency" value of the pricing response; the default holds only until that
   * response arrives.
   */
  public String currency = "INR";

  /**
   * Labels for the two dropdowns. The chosen text itself is what is checked and sent, so renaming
   * an entry changes what onAction uploads and what the "Chat" checks compare against.
   */
  public List<String> categories;
  public List<String> actions;
  // Views
  public CoordinatorLayout coordinatorLayout;
  public EditText titleEdit;
  public EditText descEdit;
  public EditText extraDetailEdit;
  public EditText offerEdit;
  public TextView offerText;
  public TextView applyOfferText;
  public TextView todayOfferText;
  public EditText youtubeEdit;
  public EditText linkEdit;
  public TextInputLayout offerTextInputLayout;

  /**
   * Picture slots 1 to 5. A slot counts as filled when it is visible: pickImage fills the first
   * slot that is not shown, and onAction reads each slot's drawable.
   */
  public ImageView imageView1;
  public ImageView imageView2;
  public ImageView imageView3;
  public ImageView imageView4;
  public ImageView imageView5;

  public ImageView addImage;


  // Login
  public SharedPreferences loginPrefs;
  /**
   * Country code from the login preferences. It is used in the pricing and coupon URLs and, except
   * for "91", as the phone prefix in onAction.
   */
  public String country;
  public ProgressDialog progressDialog;

  // Support
  public String supportNumber = "+910000000000";

  public TextInputLayout linkInputLayout;

  public CheckBox agreeCheckbox;
  public Button registerButton;
  public TextView supportText;

  /**
   * Button label, overwritten by the server's "market_content" once pricing loads.
   */
  public String buttonText = "Register";
  /**
   * Price string from the pricing response. "0" marks a free listing: it hides the coupon views,
   * and onAction rewrites it to "Free" before sending.
   */
  public String price;
  /**
   * Sent as listing_id by confirmListing.
   */
  public String listingId;
  /**
   * The most recently picked file. Each pick overwrites it, and only the compressed bitmap shown
   * in the slot is uploaded.
   */
  public File imageFile;
  public ArrayAdapter<String> categoryAdapter;
  /**
   * Holds the current text of the video field after trimming. onAction blanks it unless it is
   * exactly 11 characters long.
   */
  public String youtubeLink = "";
  public YouTubePlayerView youtubePlayerView;
  public AutoCompleteTextView categoryDropdown;
  public AutoCompleteTextView actionDropdown;


  /**
   * Phone number from the login preferences. onAction prefixes it with the country code unless the
   * country is "91".
   */
  public String phoneNo = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_market);

    // Assumes the theme supplies an action bar; getSupportActionBar() would return null otherwise.
    getSupportActionBar().hide();
    loginPrefs = getSharedPreferences("login", MODE_PRIVATE);

    // Views
    coordinatorLayout = findViewById(R.id.coordinator_layout);
    titleEdit = findViewById(R.id.title_edit);
    descEdit = findViewById(R.id.desc_edit);
    extraDetailEdit = findViewById(R.id.extra_detail_edit);
    offerEdit = findViewById(R.id.offer_edit);
    offerText = findViewById(R.id.offer_text);
    applyOfferText = findViewById(R.id.apply_offer_text);
    todayOfferText = findViewById(R.id.today_offer_text);
    offerTextInputLayout = findViewById(R.id.offer_textinput_layout);
    youtubeEdit = findViewById(R.id.youtube_edit);
    linkEdit = findViewById(R.id.link_edit);
    linkInputLayout = findViewById(R.id.link_inputlayout);

    imageView1 = findViewById(R.id.image1);
    imageView2 = findViewById(R.id.image2);
    imageView3 = findViewById(R.id.image3);
    imageView4 = findViewById(R.id.image4);
    imageView5 = findViewById(R.id.image5);

    addImage = findViewById(R.id.add_image);

    // All five slots start hidden, so pickImage's first call targets slot 1 and later calls move
    // one slot along as each pick succeeds.
    imageView1.setVisibility(View.GONE);
    imageView2.setVisibility(View.GONE);
    imageView3.setVisibility(View.GONE);
    imageView4.setVisibility(View.GONE);
    imageView5.setVisibility(View.GONE);

    // The raw input type keeps the text single-line for the keyboard so that IME_ACTION_DONE
    // shows, while setLines(4) still draws four rows.
    descEdit.setLines(4);
    descEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
    descEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);


    TextView addImageText = findViewById(R.id.add_image_text);

    // Category List
    categoryDropdown = findViewById(R.id.category_auto_complete);
    categories = new ArrayList<String>();
    categories.add("Job");
    categories.add("Vehicles");
    categories.add("Furniture");
    categories.add("Shops and Business");
    categories.add("Exclusive Offers");
    categories.add("Real Estate");
    categories.add("Mobiles and Electronics");
    categories.add("Food and Beverages");
    categories.add("Apparels and Accessories");
    categories.add("Pets");
    categories.add("Books and Hobbies");
    categories.add("Events and Entertainment");
    categories.add("Lost and Found");
    categories.add("Announcements");
    categories.add("Others");

    categoryAdapter = new ArrayAdapter<>(this, R.layout.dropdown_menu_popup_item, categories);
    categoryDropdown.setAdapter(categoryAdapter);

    actionDropdown = findViewById(R.id.filled_exposed_dropdown);
    actions = new ArrayList<String>();
    actions.add("Chat");
    actions.add("View");
    actions.add("Subscribe");
    actions.add("Download");
    actions.add("Book Now");
    actions.add("Website");
    actions.add("Shop Now");
    actions.add("Learn More");
    actions.add("Install Now");
    actions.add("Pay Now");
    actions.add("Sign Up");
    actions.add("Know More");

    ArrayAdapter actionAdapter = new ArrayAdapter(this, R.layout.dropdown_menu_popup_item, actions);
    actionDropdown.setAdapter(actionAdapter);

    // The default "Chat" is set before the watcher below is attached, so the watcher does not fire
    // for it; linkInputLayout's first visibility comes from the layout.
    actionDropdown.setText((CharSequence) actionAdapter.getItem(0), false);

    // Hides the link field only while the action text is exactly "Chat". Any other action,
    // including one typed by hand, shows it, and the register check then demands a link.
    actionDropdown.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // The "Chat" button needs no link
        if(actionDropdown.getText().toString().equals("Chat")) {
          linkInputLayout.setVisibility(View.GONE);
        } else {
          linkInputLayout.setVisibility(View.VISIBLE);
        }
      }
    });


    // Asks for storage permission with request code 1 on first use. onRequestPermissionsResult
    // then calls pickImage once the permission is granted.
    addImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(AddMarketActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
          pickImage();
        }
      }
    });

    agreeCheckbox = findViewById(R.id.agree_checkbox);
    registerButton = findViewById(R.id.register_btn);
    supportText = findViewById(R.id.support_text);

    // Fills phoneNo and country. status and name are read here but not used by this block.
    if (loginPrefs.contains("status")) {
      String status = loginPrefs.getString("status", "");
      String name = loginPrefs.getString("fullName", "");
      phoneNo = loginPrefs.getString("phoneNo", "");
      country = loginPrefs.getString("country", "");
    }

    // Sends whatever is in the coupon field, even an empty string, for checking by
    // applyCouponCode.
    applyOfferText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        applyCouponCode(offerEdit.getText().toString());
      }
    });

    youtubePlayerView = findViewById(R.id.youtube_player_view);

    // Registering the player as a lifecycle observer lets it follow the activity's lifecycle.
    getLifecycle().addObserver(youtubePlayerView);
    youtubePlayerView.enableBackgroundPlayback(false);

    // Add YouTube link
    youtubeEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        youtubeLink = youtubeEdit.getText().toString();
        // Runs on every keystroke, so once the text reaches 11 characters each further edit loads
        // a video again.
        if(youtubeLink.length() >= 11) {
          // Keep only the 11 character video id
          if (youtubeLink.contains("https://youtu.be/") || youtubeLink.contains("v=")) {
            youtubeLink = youtubeLink.substring(youtubeLink.length() - 11);
          }
          youtubePlayerView.setVisibility(View.VISIBLE);
          final String videoId = youtubeLink;
          // The player may not be ready yet; the callback runs once it is. videoId is a final
          // copy, so a later edit to youtubeLink does not change what this callback loads.
          youtubePlayerView.getYouTubePlayerWhenReady(new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback() {
            @Override
            public void onYouTubePlayer(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
              youTubePlayer.loadVideo(videoId, 0.0F);
            }
          });

        } else {
          System.out.println("// Invalid Youtube Link");
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    // The checks run in a fixed order (title, category, link unless the action is "Chat",
    // agreement), and only the first failure is reported. The bottom sheet opens only when all of
    // them pass.
    registerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean canSubmit = true;
        if (titleEdit.getText().toString().equals("")) {
          canSubmit = false;
          titleEdit.setError("Cannot be Empty");
          titleEdit.requestFocus();
        } else if(categoryDropdown.getText().toString().equals("")) {
          canSubmit = false;
          categoryDropdown.setError("Select a Category");
          categoryDropdown.requestFocus();
        } else if(!actionDropdown.getText().toString().equals("Chat") && linkEdit.getText().toString().equals("")) {
          canSubmit = false;
          linkEdit.setError("Paste the link here for the selected button");

        } else if (!agreeCheckbox.isChecked()) {
          canSubmit = false;

          Snackbar snackbar = Snackbar
              .make(coordinatorLayout, "Please click on I Agree checkbox", Snackbar.LENGTH_LONG);
          snackbar.show();
        }
        if(canSubmit) {
          // Create a Bottom Sheet Dialog
          ProfessionalBottomSheet bottomDialogFragment = new ProfessionalBottomSheet();
          bottomDialogFragment.show(getSupportFragmentManager(), "Professional Bottom Dialog");
        }
      }
    });

    supportText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // getPackageInfo throws NameNotFoundException when the package is absent, so the catch is
        // the "not installed" branch.
        boolean isWhatsappInstalled = true;
        try {
          getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
          isWhatsappInstalled = false;
        }

        if (isWhatsappInstalled) {

          Intent sendIntent = new Intent("android.intent.action.VIEW");

          // supportNumber may already have been replaced by the pricing response's "support"
          // value. The message text is added to the URL as is.
          String url = "http://api.whatsapp.com/send?phone=" + supportNumber + "&text=" + "Hi" + "," + "\n" + "I would like to Post in Local Board.";

          sendIntent.setData(Uri.parse(url));

          startActivity(sendIntent);

        } else {
          Snackbar snackbar = Snackbar
              .make(coordinatorLayout, "Whatsapp is not Installed in your Phone", Snackbar.LENGTH_LONG);
          snackbar.show();
        }
      }
    });


    // Disabled until fetchPricing succeeds. A logged-in status other than "1", no network, or a
    // failed pricing request all leave the button disabled.
    registerButton.setEnabled(false);
    if (loginPrefs.contains("status")) {
      String status = loginPrefs.getString("status", "");
      if (status.equals("1")) {
        // User Logged in
        if (ConnectivityHelper.isNetworkConnected(this.getApplicationContext())) {
          fetchPricing();
        } else {
          Snackbar snackbar = Snackbar
              .make(coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG);
          snackbar.show();
        }
      }
    } else {
      // A missing "status" key means there is no saved login, so the screen closes at once.
      Toast.makeText(this, "User not Logged In", Toast.LENGTH_SHORT).show();
      finish();
    }


  }

  /**
   * Asks the server for the price, offer text, button label, support number and currency for this
   * user, country and LocationHolder.city, then applies them to the form.
   */
  public final void fetchPricing() {

    String userId = "";
    if (loginPrefs.contains("status")) {
      userId = loginPrefs.getString("userId", "");
    }

    // Get today's Date
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    // This time stamp goes only into the JSON object passed to the request, not into the query
    // string.
    String timeStamp = simpleDateFormat.format(new Date());

    StringBuilder frmdata = new StringBuilder();
    String uri = "https://api.example/app/v1/pricing.php?country=";
    // Values are appended without URL encoding, so the city text goes into the query exactly as
    // held.
    frmdata.append(uri).append(country).append("&user_id=").append(userId).append("&state_name=").append(LocationHolder.city);

    JSONObject frmdata1 = new JSONObject();
    try {
      frmdata1.put("time_stamp", timeStamp);
    } catch (JSONException e) {
      Log.e("JSONObject Here", e.toString());

    }

    // Both handlers run on the main thread, which lets them touch views directly.
    final Request jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, String.valueOf(frmdata), frmdata1, new Response.Listener<JSONObject>() {

      @Override
      public void onResponse(JSONObject currency1) {

        try {
          JSONObject obj = new JSONObject(String.valueOf(currency1));


          // The five getString calls come before price is stored and the button enabled. If any
          // key is missing, JSONException skips everything below, and the button stays disabled.
          buttonText = obj.getString("market_content");
          String price = obj.getString("market_price");
          String offer = obj.getString("market_offer");
          supportNumber = obj.getString("support");
          currency = obj.getString("currency");

          AddMarketActivity.this.price = price;
          registerButton.setEnabled(true);

          // Show the Offer
          if(offer.length() > 0) {
            // The offer text is shown only when it is non-empty. An empty offer leaves the view in
            // whatever state the layout gave it.
            todayOfferText.setText(offer);
            todayOfferText.setVisibility(View.VISIBLE);
          }


          // Show the button text from the server
          AddMarketActivity.this.registerButton.setText(AddMarketActivity.this.buttonText);


          // No offers for a free listing
          if(price.equals("0")) {
            // A free listing hides every coupon view, including the offer text just shown above.
            offerText.setVisibility(View.GONE);
            offerEdit.setVisibility(View.GONE);
            applyOfferText.setVisibility(View.GONE);
            offerTextInputLayout.setVisibility(View.GONE);
            todayOfferText.setVisibility(View.GONE);
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Log.e("Message from server", error.toString());
            Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
          }
        }
    );

    // 10000 ms per attempt, with the library's default retry count and backoff.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
        10000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    jsonObjectRequest.setShouldCache(false);
    // A new queue is made on each call, and caching is off, so every pricing load goes to the
    // network.
    RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
    requestQueue.getCache().initialize();
    requestQueue.add(jsonObjectRequest);
  }

  /**
   * Builds the whole listing as one multipart call. Text fields and the images still held by the
   * five slots go to MarketApi.addMarket, and AddMarketUpdateCallback handles the reply. paymentId
   * is not used in this method.
   */
  @Override
  public void onAction(String paymentId) {

    String userId = "";
    String name = "";
    if (loginPrefs.contains("status")) {
      userId = loginPrefs.getString("userId", "");
      name = loginPrefs.getString("fullName", "");
    }

    // A zero price is posted as "Free"
    if(price.equals("0")) {
      // This assignment also changes the price field, so a later call of onAction sees "Free"
      // rather than "0".
      price = "Free";
    }

    // For example, country "44" and phoneNo "12345" send "4412345", while country "91" sends
    // "12345".
    String countryCode = country;
    if (countryCode.equals("91")) {
      countryCode = "";
    }

    // Made non-cancelable so the user cannot leave the dialog while the upload runs. The field is
    // reassigned by each network method, so any dismiss acts on the newest dialog.
    progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setTitle("");
    progressDialog.setMessage("Posting..");
    progressDialog.show();
    progressDialog.setCancelable(false);

    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    OkHttpClient client = builder.build();

    // RetrofitClient.retrofit is shared and built only once. If it already exists, the client
    // built just above is not used.
    if (RetrofitClient.retrofit == null) {
      RetrofitClient.retrofit = new Retrofit.Builder()
          .baseUrl("https://api.example//app/v1/")
          .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
          .client(client)
          .build();
    }

    Retrofit retrofit = RetrofitClient.retrofit;

    // Each slot is handled on its own: a slot whose drawable is missing or not a BitmapDrawable
    // throws inside its try, and its part stays null without stopping the other slots.
    MultipartBody.Part body1 = null;
    try {

      BitmapDrawable drawable1 = (BitmapDrawable) imageView1.getDrawable();
      Bitmap bitmap1 = drawable1.getBitmap();

      ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
      // The compressed bitmap shown in the slot is encoded again as JPEG at quality 100.
      bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
      byte[] byteArray = stream1.toByteArray();
      RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), byteArray);
      // All five parts share the same file name, market_img_<userId>.jpg; only the form field
      // names image1 to image5 tell them apart.
      body1 = MultipartBody.Part.createFormData("image1", "market_img_" + userId + ".jpg", requestBody);

    } catch (Exception e) {
      e.printStackTrace();
    }

    MultipartBody.Part body2 = null;
    try {

      BitmapDrawable drawable1 = (BitmapDrawable) imageView2.getDrawable();
      Bitmap bitmap1 = drawable1.getBitmap();

      ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
      bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
      byte[] byteArray = stream1.toByteArray();
      RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), byteArray);
      body2 = MultipartBody.Part.createFormData("image2", "market_img_" + userId + ".jpg", requestBody);

    } catch (Exception e) {
      e.printStackTrace();
    }


    MultipartBody.Part body3 = null;
    try {

      BitmapDrawable drawable1 = (BitmapDrawable) imageView3.getDrawable();
      Bitmap bitmap1 = drawable1.getBitmap();


      ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
      bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
      byte[] byteArray = stream1.toByteArray();
      RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), byteArray);
      body3 = MultipartBody.Part.createFormData("image3", "market_img_" + userId + ".jpg", requestBody);

    } catch (Exception e) {
      e.printStackTrace();
    }

    MultipartBody.Part body4 = null;
    try {

      BitmapDrawable drawable1 = (BitmapDrawable) imageView4.getDrawable();
      Bitmap bitmap1 = drawable1.getBitmap();

      ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
      bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
      byte[] byteArray = stream1.toByteArray();
      RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), byteArray);
      body4 = MultipartBody.Part.createFormData("image4", "market_img_" + userId + ".jpg", requestBody);

    } catch (Exception e) {
      e.printStackTrace();
    }

    MultipartBody.Part body5 = null;
    try {

      BitmapDrawable drawable1 = (BitmapDrawable) imageView5.getDrawable();
      Bitmap bitmap1 = drawable1.getBitmap();

      ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
      bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
      byte[] byteArray = stream1.toByteArray();
      RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), byteArray);
      body5 = MultipartBody.Part.createFormData("image5", "market_img_" + userId + ".jpg", requestBody);

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Escape single quotes
    String title = titleEdit.getText().toString().replaceAll("'", "''");
    // Single quotes are doubled, so "it's" is sent as "it''s". Only title, desc, extraDetail and
    // offer get this; name, category and both action fields go as typed.
    String desc = descEdit.getText().toString().replaceAll("'", "''");
    String extraDetail = extraDetailEdit.getText().toString().replaceAll("'", "''");
    String offer = offerEdit.getText().toString().replaceAll("'", "''");

    // Only a bare video id is sent
    if(youtubeLink.length() != 11) {
      // Text that was never trimmed to 11 characters, such as a 20-character link without either
      // marker, is sent as an empty string.
      youtubeLink = "";
    }


    // Every text part is sent as text/plain. status, verified and deleted are fixed values that
    // the form has no way to change.
    RequestBody requestBody_id = RequestBody.create(MediaType.parse("text/plain"), userId);
    RequestBody requestBody_title = RequestBody.create(MediaType.parse("text/plain"), title);
    RequestBody requestBody_desc = RequestBody.create(MediaType.parse("text/plain"), desc);
    RequestBody requestBody_name = RequestBody.create(MediaType.parse("text/plain"), name);
    RequestBody requestBody_phone = RequestBody.create(MediaType.parse("text/plain"), countryCode + phoneNo);
    RequestBody requestBody_category = RequestBody.create(MediaType.parse("text/plain"), categoryDropdown.getText().toString());
    RequestBody requestBody_extra_detail = RequestBody.create(MediaType.parse("text/plain"), extraDetail);
    // Fixed values of "pending", "active" and "1".
    RequestBody requestBody_status = RequestBody.create(MediaType.parse("text/plain"), "pending");
    RequestBody requestBody_verified = RequestBody.create(MediaType.parse("text/plain"), "active");
    RequestBody requestBody_deleted = RequestBody.create(MediaType.parse("text/plain"), "1");
    RequestBody requestBody_price = RequestBody.create(MediaType.parse("text/plain"), price);
    RequestBody requestBody_latitude = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(LocationHolder.latitude));
    RequestBody requestBody_longitude = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(LocationHolder.longitude));
    RequestBody requestBody_coupon_code = RequestBody.create(MediaType.parse("text/plain"), offer);
    RequestBody requestBody_country = RequestBody.create(MediaType.parse("text/plain"), country);
    RequestBody requestBody_youtube_link = RequestBody.create(MediaType.parse("text/plain"), youtubeLink);
    RequestBody requestBody_action_button = RequestBody.create(MediaType.parse("text/plain"), actionDropdown.getText().toString());
    RequestBody requestBody_action_button_link = RequestBody.create(MediaType.parse("text/plain"), linkEdit.getText().toString());


    // The call is queued on a background thread; the progressDialog shown above is left for
    // AddMarketUpdateCallback to handle.
    MarketApi marketApi = retrofit.create(MarketApi.class);
    marketApi.addMarket(
        body1, body2, body3, body4, body5, requestBody_id, requestBody_title, requestBody_desc, requestBody_name, requestBody_phone, requestBody_category, requestBody_extra_detail, requestBody_status, requestBody_verified, requestBody_deleted, requestBody_price, requestBody_latitude, requestBody_longitude, requestBody_coupon_code, requestBody_country, requestBody_youtube_link, requestBody_action_button, requestBody_action_button_link)
        .enqueue(new AddMarketUpdateCallback(this));

  }

  // Image picking
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only request code 1, the storage request from the add-image button, is handled here.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty grantResults array is ignored, so neither the picker nor the denial toast appears.
    if (requestCode == 1 && grantResults.length > 0) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        pickImage();
      } else {
        Toast.makeText(this, "Permission denied!", Toast.LENGTH_SHORT).show();
      }
    }
  }

  // Pick an image for the first hidden slot
  public final void pickImage() {
    // Request codes 2 to 6 stand for slots 1 to 5, and onActivityResult uses the code to choose
    // which slot gets the picture. isShown also returns false when an ancestor view is hidden.
    Intent intent;

    // Once slots 1 to 4 are shown, the last branch always targets slot 5, even when slot 5 already
    // has a picture.
    if (!imageView1.isShown()) {
      intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      startActivityForResult(intent, 2);

    } else if (!imageView2.isShown()) {

      intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      startActivityForResult(intent, 3);

    } else if (!imageView3.isShown()) {

      intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      startActivityForResult(intent, 4);

    } else if (!imageView4.isShown()) {

      intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      startActivityForResult(intent, 5);

    } else {
      intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
      startActivityForResult(intent, 6);
    }

  }

  /**
   * Each request code runs the same steps on its own slot: turn the returned Uri into a File,
   * shrink it to fit within 900 by 600, show it, and make the slot visible. A cancelled pick or
   * null data leaves the slot hidden.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 2 && resultCode == RESULT_OK) {
      if (data != null) {
        try {
          // If this throws, the stack trace is printed and the compression below runs on whatever
          // imageFile already holds.
          imageFile = FileUtil.from(this, data.getData());
        } catch (IOException e) {
          e.printStackTrace();
        }

        try {
          // Failures during compression show the exception message as a toast and leave this slot
          // hidden, so the next pickImage call targets it again.
          Compressor compressor = new Compressor(this);
          compressor.setMaxWidth(900);
          compressor.setMaxHeight(600);
          Bitmap compressedImage = compressor.compressToBitmap(imageFile);

          imageView1.setImageBitmap(compressedImage);
          imageView1.setVisibility(View.VISIBLE);

        } catch (Exception e) {
          Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }

    } else if (requestCode == 3 && resultCode == RESULT_OK) {
      if (data != null) {
        try {
          imageFile = FileUtil.from(this, data.getData());
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          Compressor compressor = new Compressor(this);
          compressor.setMaxWidth(900);
          compressor.setMaxHeight(600);
          Bitmap compressedImage = compressor.compressToBitmap(imageFile);

          imageView2.setImageBitmap(compressedImage);
          imageView2.setVisibility(View.VISIBLE);

        } catch (Exception e) {
          Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    } else if (requestCode == 4 && resultCode == RESULT_OK) {
      if (data != null) {
        try {
          imageFile = FileUtil.from(this, data.getData());
        } catch (IOException e) {
          e.printStackTrace();
        }


        try {
          Compressor compressor = new Compressor(this);
          compressor.setMaxWidth(900);
          compressor.setMaxHeight(600);
          Bitmap compressedImage = compressor.compressToBitmap(imageFile);

          imageView3.setImageBitmap(compressedImage);
          imageView3.setVisibility(View.VISIBLE);

        } catch (Exception e) {
          Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    } else if (requestCode == 5 && resultCode == RESULT_OK) {
      if (data != null) {
        try {
          imageFile = FileUtil.from(this, data.getData());
        } catch (IOException e) {
          e.printStackTrace();
        }


        try {
          Compressor compressor = new Compressor(this);
          compressor.setMaxWidth(900);
          compressor.setMaxHeight(600);
          Bitmap compressedImage = compressor.compressToBitmap(imageFile);

          imageView4.setImageBitmap(compressedImage);
          imageView4.setVisibility(View.VISIBLE);

        } catch (Exception e) {
          Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    } else if (requestCode == 6 && resultCode == RESULT_OK) {
      if (data != null) {
        try {
          imageFile = FileUtil.from(this, data.getData());
        } catch (IOException e) {
          e.printStackTrace();
        }


        try {
          Compressor compressor = new Compressor(this);
          compressor.setMaxWidth(900);
          compressor.setMaxHeight(600);
          Bitmap compressedImage = compressor.compressToBitmap(imageFile);

          // Filling slot 5 is the only step that hides the add-image button; slots 1 to 4 leave it
          // visible.
          imageView5.setImageBitmap(compressedImage);
          imageView5.setVisibility(View.VISIBLE);
          // All image slots are used
          addImage.setVisibility(View.GONE);

        } catch (Exception e) {
          Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * Called by the payment library when a payment fails. Only a toast is shown: no dialog is
   * dismissed and nothing is posted.
   */
  @Override
  public void onPaymentError(int responseCode, String message) {
    Toast.makeText(this, "Please contact our Support if you are facing any problem!", Toast.LENGTH_SHORT).show();
  }

  /**
   * Called by the payment library with the payment id, which confirmListing sends as the
   * transaction id.
   */
  @Override
  public void onPaymentSuccess(String transactionId) {
    confirmListing(transactionId);
  }


  /**
   * Posts listing_id, transaction_id, payment_date and expiry_date to the confirmation endpoint.
   * Its reply decides whether the activity moves on through NavigateToMainRunnable or through
   * FinishActivityRunnable.
   */
  public final void confirmListing(String transactionId) {
    // An empty id is sent as the text "Free Listing".
    if(transactionId.equals("")) {
      transactionId = "Free Listing";
    }
    // The same format, in local time, is used for both dates sent below.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    String paymentDate = simpleDateFormat.format(new Date());
    // Expiry date is 1 year from today
    Calendar cal = Calendar.getInstance();
    // The expiry is the current moment moved forward one calendar year, with the same time of day.
    cal.add(Calendar.YEAR, 1);
    String expiryDate = simpleDateFormat.format(cal.getTime());
    System.out.println("// expiry " + expiryDate);

    // Progress dialog while the request runs
    progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
    // Non-cancelable; both handlers below dismiss it through the progressDialog field.
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setTitle("");
    progressDialog.setMessage("Please wait..");
    progressDialog.show();
    progressDialog.setCancelable(false);

    // The anonymous getParams below can capture only effectively final locals, and transactionId
    // was reassigned above, so it needs this copy.
    String finalTransactionId = transactionId;

    // ConfirmListingCallback supplies only the activity field. onResponse is written in this
    // anonymous subclass, and inside it "this" is the callback instance, not the activity.
    StringRequest stringRequest = new StringRequest(Request.Method.POST,
        "https://api.example/app/v1/confirm_market.php",
        new ConfirmListingCallback(this) {
          @Override
          public void onResponse(String response) {
            // The dialog is dismissed before parsing, so a JSONException below leaves the screen
            // with no dialog and no message.
            progressDialog.dismiss();
            System.out.println("// Confirm Market Response: " + response);
            try {
              JSONObject jsonObject = new JSONObject(response);

              // Both keys are read before result is checked; if either is missing, nothing after
              // them runs.
              String result = jsonObject.getString("result");
              String message = jsonObject.getString("message");

              if (result.equals("1")) {
                // Disabled so that the listing cannot be posted again during the 4000 ms before
                // navigation.
                registerButton.setEnabled(false);

                Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, "Registration Successful and Listing is Activated!", Snackbar.LENGTH_LONG);
                // 4000 ms on both branches matches the postDelayed delay, so the snackbar stays
                // visible until the next step runs.
                snackbar.setDuration(4000);
                snackbar.show();

                // Leave the screen after 4 seconds
                new Handler().postDelayed(new NavigateToMainRunnable(this), 4000);

              } else {
                // Any result other than "1" shows the server's own message and then ends the
                // screen after the same delay.
                Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                snackbar.setDuration(4000);
                snackbar.show();

                // Leave the screen after 4 seconds
                new Handler().postDelayed(new FinishActivityRunnable(this), 4000);
              }

            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        },
        new com.android.volley.Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {

            // Network or HTTP failures dismiss the dialog and show the support toast. No retry is
            // attempted.
            progressDialog.dismiss();
            System.out.println("// Error: " + error);
            Toast.makeText(AddMarketActivity.this, "Please contact our Support if you are facing any problem!", Toast.LENGTH_SHORT).show();
          }
        }
    ) {
      // Volley sends these values form-encoded as the POST body.
      @Override
      public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("listing_id", listingId);
        params.put("transaction_id", finalTransactionId);
        params.put("payment_date", paymentDate);
        params.put("expiry_date", expiryDate);
        return params;
      }
    };
    //Adding the string request to the queue
    RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
    // A new queue is made for each call, as in fetchPricing and applyCouponCode.
    requestQueue.add(stringRequest);
  }

  /**
   * Fetches the coupon data for the user's country and passes both the response and the typed
   * couponCode to AddMarketCouponResponseListener. Errors go to AddMarketErrorListener.
   */
  private void applyCouponCode(String couponCode) {

    // Progress dialog while the coupon is checked
    progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
    // Non-cancelable while the coupon is checked. The listeners receive the activity, and through
    // it this progressDialog field.
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setTitle("");
    progressDialog.setMessage("Applying..");
    progressDialog.show();
    progressDialog.setCancelable(false);

    // Get today's Date
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    // The time stamp goes only into the JSON object passed to the request.
    String timeStamp = simpleDateFormat.format(new Date());

    StringBuilder frmdata = new StringBuilder();
    String uri = "https://api.example/app/v1/coupon_code.php?country=";
    // Only the country is in the query. The code being checked is not part of the URL; it goes to
    // the response listener.
    frmdata.append(uri).append(country);

    JSONObject frmdata1 = new JSONObject();
    try {
      frmdata1.put("time_stamp", timeStamp);
    } catch (JSONException e) {
      Log.e("JSONObject Here", e.toString());

    }

    // The listener gets couponCode at construction, so edits to the field after this call do not
    // affect the result.
    final Request jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, String.valueOf(frmdata), frmdata1, new AddMarketCouponResponseListener(this, couponCode), new AddMarketErrorListener(this));

    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
        10000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    jsonObjectRequest.setShouldCache(false);
    // Uses the same uncached, new-queue setup and the same 10000 ms retry policy as fetchPricing.
    RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
    requestQueue.getCache().initialize();
    requestQueue.add(jsonObjectRequest);
  }

  /**
   * Base for a Volley string listener that needs the activity. Subclasses must write onResponse,
   * as confirmListing does.
   */
  public static abstract class ConfirmListingCallback implements com.android.volley.Response.Listener<String> {
    /**
     * Set once by the constructor and never reassigned.
     */
    public final AddMarketActivity activity;
    public ConfirmListingCallback(AddMarketActivity activity) { this.activity = activity; }
  }

}
