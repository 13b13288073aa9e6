/*
 * Offers two actions: a register button that opens BulkWhatsappActivity, and a quote button whose
 * own label serves as its state. On the first tap the quote button shows a spinner for two seconds
 * and then relabels itself, and every later tap only shows a thank-you Snackbar.
 */
package com.evmetix.contacts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AppCompatActivity;

public class BusinessSolutionsActivity extends AppCompatActivity {

    public ProgressDialog quoteProgressDialog;
    public Button registerButton, getQuoteButton;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_solutions);

        getSupportActionBar().hide();

        coordinatorLayout = findViewById(R.id.coordinator_layout);

        registerButton = findViewById(R.id.register_btn);
        getQuoteButton = findViewById(R.id.get_quote_btn);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BusinessSolutionsActivity.this, BulkWhatsappActivity.class);
                startActivity(intent);
            }
        });

        getQuoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label must equal "Get Quote" exactly for the request path to run; once
                // relabelled, later taps take the Snackbar branch for the rest of this activity's
                // life.
                if (getQuoteButton.getText().toString().equals("Get Quote")) {
                    quoteProgressDialog = new ProgressDialog(BusinessSolutionsActivity.this, R.style.AppCompatAlertDialogStyle);
                    quoteProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    quoteProgressDialog.setTitle("");
                    quoteProgressDialog.setMessage("Requesting Quote..");
                    quoteProgressDialog.show();
                    // setCancelable(false) keeps Back and outside taps from closing the dialog, so
                    // the button cannot be tapped again during the two seconds.
                    quoteProgressDialog.setCancelable(false);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Skips the update if the activity was destroyed during the delay,
                            // when dismissing its dialog is no longer valid.
                            if (isDestroyed()) return;
                            quoteProgressDialog.dismiss();
                            getQuoteButton.setText("We will contact you!");
                        }
                    }, 2000);
                } else {
                    // Made on the CoordinatorLayout, so the Snackbar attaches to this screen's
                    // root.
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Thanks! Our team will get in touch with you soon.", Snackbar.LENGTH_LONG);
                    // Replaces the duration passed to Snackbar.make with 4000 ms.
                    snackbar.setDuration(4000);
                    snackbar.show();
                }
            }
        });
    }
}
