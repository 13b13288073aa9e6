/*
 * Activates a paid or free directory listing. onCreate reads the listing id, type and amount from
 * the launching intent. A zero amount is confirmed at once; any other amount opens a Razorpay
 * checkout in paise, which reports back through onPaymentSuccess or onPaymentError. Success, like
 * a free listing, goes through confirmPayment: it posts the listing id, transaction id, payment
 * date and a one-year expiry to the endpoint for the listing type, shows the server's outcome in a
 * snackbar and starts a delayed navigator. listingId and listingType are set in onCreate and must
 * be filled before any confirmation runs.
 */
package com.evmetix.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.contacts.callbacks.PaymentDoneNavigator;
import app.contacts.callbacks.PaymentDoneRestartNavigator;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingPaymentActivity extends AppCompatActivity implements PaymentResultListener {

   /**
    * Read by confirmPayment to pick the endpoint: "professional" selects the professional
    * endpoint, and every other value selects the business one.
    */
   public String listingType;
   /**
    * Sent as the listing_id parameter of the confirmation POST.
    */
   public String listingId;

   /**
    * Host view for the snackbars that report the confirmation result.
    */
   public CoordinatorLayout coordinatorLayout;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_pending_payment);

      Objects.requireNonNull(getSupportActionBar()).hide();

      coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator_layout);

      final Intent intent = getIntent();
      final Bundle baggage = intent.getExtras();
      final float TOTAL_AMOUNT;
      if(baggage != null) {

         listingId = baggage.getString("listing_id");
         listingType = baggage.getString("listing_type");

         final String amount = baggage.getString("amount");
         // Only the exact string "0" counts as free, which skips checkout and confirms with the
         // fixed transaction id "free listing"; a value such as "0.00" is not equal and goes to
         // checkout.
         if(amount.equals("0")) {
            confirmPayment("free listing");
         }
         else {
            TOTAL_AMOUNT = Float.parseFloat(amount);
            // Checkout takes the amount in the smallest currency unit, so rupees are scaled by 100
            // and rounded: "149.50" becomes 149.5 * 100 = 14950 paise.
            final int paise_amount = Math.round(TOTAL_AMOUNT * 100);


            /**
             * Instantiate Checkout
             */
            Checkout checkout = new Checkout();
            checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
            checkout.setImage(R.drawable.ic_logo);

            /**
             * Reference to current activity
             */
            final Activity activity = this;
            /**
             * Pass your payment options to the Razorpay Checkout as an JSONObject
             */
            JSONObject options = new JSONObject();
            // If any put fails, the exception is only printed and checkout still opens with
            // whatever options were added before it.
            try {
               options.put("name", "Local Directory");
               options.put("description", "World's 1st Nearby Contacts App");
               options.put("theme.color", "#4CAF50");
               options.put("currency","INR");
               options.put("amount", paise_amount);
               options.put("prefill.contact", "9000000000");
               options.put("prefill.email", "support@directory-app.example");
            } catch(JSONException e) {
               e.printStackTrace();
            }
            // The outcome of the checkout comes back through onPaymentSuccess or onPaymentError on
            // this activity, which is why the class implements PaymentResultListener.
            checkout.open(activity, options);
         }

      }

   }

   @Override
   public void onPaymentSuccess(String razorpayPaymentID) {
      // The payment id from the checkout becomes the transaction_id the server records.
      confirmPayment(razorpayPaymentID);
   }

   public final void confirmPayment(final String transaction_id) {
      // Current date with time
      SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
      final String payment_date = timeFormat.format(Calendar.getInstance().getTime());

      // Adding one year to current date
      Calendar c = Calendar.getInstance();
      // Calendar.add moves the year forward and keeps the month, day and time, so the expiry is
      // one year after payment_date.
      c.add(Calendar.YEAR, 1);
      final String expiry_date = timeFormat.format(c.getTime());

      final String URL;
      if(listingType.equals("professional"))
         URL = "https://directory-app.example/app/v1/confirm_professional.php";
      else // if listing type is business
         URL = "https://directory-app.example/app/v1/confirm_business.php";

      // The dialog is made non-cancelable so it stays up while the request is in flight; the
      // success and error listeners both dismiss it.
      final ProgressDialog dialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
      dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      dialog.setTitle("");
      dialog.setMessage("Please wait..");
      dialog.show();
      dialog.setCancelable(false);
      StringRequest stringRequest = new StringRequest(Request.Method.POST,
              URL,
              new PaymentConfirmListener(PendingPaymentActivity.this)
              {
                 @Override
                 public void onResponse(String response) {
                    dialog.dismiss();
                    try {
                       JSONObject reader = new JSONObject(response);
                       String result = reader.getString("result");
                       String message = reader.getString("message");

                       // A result of "1" means the listing was activated. Any other value shows
                       // the server's message instead and routes to the restart navigator.
                       if(result.equals("1")) {
                          final Snackbar snackbar = Snackbar.make(coordinatorLayout, "Registration Successful and Listing is Activated!", Snackbar.LENGTH_LONG);
                          final int TIME_2D_SPLASH = 4000; // 4 sec
                          snackbar.setDuration(TIME_2D_SPLASH).show();

                          // Navigation is posted with the same 4000 ms delay as the snackbar, so
                          // the message stays visible until the screen changes. Inside this
                          // anonymous listener, this is the listener instance, not the activity.
                          Handler handler = new Handler();
                          PaymentDoneNavigator runnable = new PaymentDoneNavigator(this);
                          handler.postDelayed(runnable, TIME_2D_SPLASH);
                       } else {
                          final Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                          final int TIME_2D_SPLASH = 4000; // 4 sec
                          snackbar.setDuration(TIME_2D_SPLASH).show();

                          Handler handler = new Handler();
                          PaymentDoneRestartNavigator runnable = new PaymentDoneRestartNavigator(this);
                          handler.postDelayed(runnable, TIME_2D_SPLASH);
                       }
                    } catch (JSONException e) {
                       // A reply that is not valid JSON or lacks result or message ends here after
                       // the dialog is already dismissed, so no snackbar appears and no navigation
                       // happens.
                       e.printStackTrace();
                    }
                 }
              },
              new Response.ErrorListener()
              {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the dialog closes and the error is only printed;
                    // the user stays on this screen and nothing is retried.
                    dialog.dismiss();
                    System.out.println("// Error: " + error);
                 }
              }
      ) {
         @Override
         public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();

            params.put("listing_id", listingId); // received from previous activity
            params.put("transaction_id", transaction_id);
            params.put("payment_date", payment_date);
            params.put("expiry_date", expiry_date);

            return params;
         }
      };
      RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
      requestQueue.add(stringRequest);
   }

   @Override
   public void onPaymentError(int i, String s) {
      // The error code and description are ignored: the screen closes and a toast points the user
      // to support.
      finish();
      Toast.makeText(this, "Please contact our Support if you are facing any problem!", Toast.LENGTH_SHORT).show();
   }
}
