/*
 * Takes an amount typed by the user and opens Razorpay Checkout to collect it in INR. Checkout
 * reports the result back to this activity through the PaymentResultListener callbacks, and each
 * of them only shows a toast.
 */
package com.evmetix.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.razorpay.PaymentResultListener;
import com.razorpay.Checkout;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BulkWhatsappActivity extends AppCompatActivity implements PaymentResultListener {

    public TextView amountText;
    public Button registerButton;
    /**
     * Currency code sent as the currency option; the constructor sets it, so it is ready before
     * any click.
     */
    public String currency;

    public BulkWhatsappActivity() {
        currency = "INR";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_whatsapp);

        getSupportActionBar().hide();

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);

        TextView nameText = findViewById(R.id.name_edit);
        TextView phoneText = findViewById(R.id.phone_edit);
        amountText = findViewById(R.id.amount_edit);

        registerButton = findViewById(R.id.register_btn);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean validForm = true;

                // Only emptiness is checked here; otherwise the text is parsed as a float below.
                if (amountText.getText().toString().equals("")) {
                    amountText.setError("Cannot be empty");
                    validForm = false;
                }

                if (validForm) {
                    // Converts to the smallest currency unit that Checkout expects for amount:
                    // "49.99" gives about 4999.0, which rounds to 4999 paise, and "10" gives 1000.
                    int rupees = Math.round(Float.parseFloat(amountText.getText().toString()) * 100);

                    /**
                     * Instantiate Checkout
                     */
                    Checkout checkout = new Checkout();

                    /**
                     * Set the key and logo here
                     */
                    checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
                    checkout.setImage(R.drawable.town_chat_icon);

                    /**
                     * Pass your payment options to the Razorpay Checkout as a JSONObject
                     */
                    JSONObject options = new JSONObject();

                    try {
                        options.put("name", "Directory App");
                        options.put("description", "Explore Your Business Network Here");
                        options.put("theme.color", "#4CAF50");
                        options.put("currency", currency);
                        options.put("amount", rupees);
                        options.put("prefill.contact", "9000000000");
                        options.put("prefill.email", "support@directory.example");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Launches the checkout screen over this activity; no result comes back here,
                    // it arrives later in onPaymentSuccess or onPaymentError.
                    checkout.open(BulkWhatsappActivity.this, options);
                }
            }
        });
    }

    /**
     * Receives Razorpay's error code and description; both are ignored, and the user sees only a
     * support message.
     */
    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(BulkWhatsappActivity.this, "Please contact our Support if you are facing any problem!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the payment ID from Razorpay; it is not stored, and only a toast confirms success.
     */
    @Override
    public void onPaymentSuccess(String s) {
        Toast.makeText(BulkWhatsappActivity.this, "Payment Successful", Toast.LENGTH_SHORT).show();
    }
}
