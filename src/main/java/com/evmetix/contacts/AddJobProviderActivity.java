/*
 * Screen that registers the logged-in user as a job provider. onCreate closes the screen unless
 * the login status is "1", and otherwise wires the submit button to a required-field check. submit
 * reads the user's id, name and phone from the "login" preferences, shows a blocking progress
 * dialog, and queues a Volley POST built by AddJobProviderRequest, whose response and error
 * listeners both receive this activity.
 */
package com.evmetix.contacts;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.contacts.callbacks.AddJobProviderRequest;
import app.contacts.callbacks.JobProviderErrorListener;
import app.contacts.callbacks.JobProviderResponseListener;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

/**
 * Job provider (employer) form. The user's id, name and phone come from the "login" prefs; the
 * reply is handled by JobProviderResponseListener (stores jobProvider="2" and finishes).
 */
public class AddJobProviderActivity extends AppCompatActivity {
    public static final String ADD_JOB_PROVIDER_URL = "https://api.example/app/v1/add_job_provider.php";

    /**
     * Eight form fields; only company and contact phone are checked before submitting.
     */
    public EditText companyEdit, typeEdit, addressEdit, contactPersonEdit, designationEdit, contactPhoneEdit,
            emailEdit, websiteEdit;
    public Button submitButton;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_job_provider);
        getSupportActionBar().hide();
        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        coordinatorLayout = findViewById(R.id.add_job_provider_coordinator_layout);

        companyEdit = findViewById(R.id.company_edit);
        typeEdit = findViewById(R.id.type_edit);
        addressEdit = findViewById(R.id.address_edit);
        contactPersonEdit = findViewById(R.id.contact_person_edit);
        designationEdit = findViewById(R.id.designation_edit);
        contactPhoneEdit = findViewById(R.id.contact_phone_edit);
        emailEdit = findViewById(R.id.email_edit);
        websiteEdit = findViewById(R.id.website_edit);
        submitButton = findViewById(R.id.submit_btn);

        // Only a stored status of exactly "1" passes. A missing key reads as an empty string and
        // closes the screen before the button is wired.
        if (!sharedPreferences.getString("status", "").equals("1")) {
            Toast.makeText(this, "User not Logged In", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only company and contact phone are required, and the first empty one of the two
                // gets the error and focus. A field of only spaces counts as filled.
                if (companyEdit.getText().toString().equals("")) {
                    companyEdit.setError("Cannot be Empty");
                    companyEdit.requestFocus();
                } else if (contactPhoneEdit.getText().toString().equals("")) {
                    contactPhoneEdit.setError("Cannot be Empty");
                    contactPhoneEdit.requestFocus();
                } else {
                    submit();
                }
            }
        });
    }

    public final void submit() {
        // Read at submit time rather than in onCreate, so preference changes made while the screen
        // is open are picked up. Missing keys give empty strings.
        String userId = sharedPreferences.getString("userId", "");
        String name = sharedPreferences.getString("fullName", "");
        String phone = sharedPreferences.getString("phoneNo", "");

        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Registering..");
        progressDialog.show();
        // With cancel disabled, back presses cannot close the dialog; only code holding the public
        // progressDialog field can dismiss it.
        progressDialog.setCancelable(false);

        // User id, name and phone are passed in that order. They must match
        // AddJobProviderRequest's parameter order, because all three are Strings.
        AddJobProviderRequest request = new AddJobProviderRequest(this, Request.Method.POST, ADD_JOB_PROVIDER_URL,
                new JobProviderResponseListener(this),
                new JobProviderErrorListener(this),
                userId, name, phone);
        // A new request queue is created on every submit, and Volley delivers the listener
        // callbacks on the main thread.
        Volley.newRequestQueue(this).add(request);
    }
}
