/*
 * Screen that registers the logged-in user as a job seeker. onCreate closes the screen unless the
 * login status is "1", prefills the form from preferences, and wires the submit button to validate
 * before calling submit. submit shows a blocking progress dialog, then queues a Volley POST built
 * by JobSeekerRequest, whose response and error listeners both receive this activity.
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

import app.contacts.callbacks.JobErrorListener;
import app.contacts.callbacks.JobSeekerRequest;
import app.contacts.callbacks.JobSeekerResponseListener;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

/**
 * Job seeker form. Name and phone come from the "login" prefs; the reply is handled by
 * JobSeekerResponseListener (stores jobSeeker/jobSeekerId and finishes).
 */
public class AddJobActivity extends AppCompatActivity {
    public static final String ADD_JOBSEEKER_URL = "https://api.example/app/v1/add_jobseeker.php";

    public EditText nameEdit, categoryEdit, callingNoEdit, experienceEdit, qualificationEdit, descriptionEdit;
    public Button submitButton;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public SharedPreferences sharedPreferences;
    /**
     * These start empty and are filled from preferences in onCreate; a missing key leaves its
     * value as an empty string.
     */
    public String phoneNumber = "", country = "", userId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_job);
        getSupportActionBar().hide();
        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        coordinatorLayout = findViewById(R.id.add_job_coordinator_layout);

        nameEdit = findViewById(R.id.name_edit);
        categoryEdit = findViewById(R.id.category_edit);
        callingNoEdit = findViewById(R.id.calling_no_edit);
        experienceEdit = findViewById(R.id.experience_edit);
        qualificationEdit = findViewById(R.id.qualification_edit);
        descriptionEdit = findViewById(R.id.description_edit);
        submitButton = findViewById(R.id.submit_btn);

        // Only a stored status of exactly "1" passes. A missing key reads as an empty string and
        // closes the screen, and the return stops the remaining setup from running.
        if (!sharedPreferences.getString("status", "").equals("1")) {
            Toast.makeText(this, "User not Logged In", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        phoneNumber = sharedPreferences.getString("phoneNo", "");
        country = sharedPreferences.getString("country", "");
        userId = sharedPreferences.getString("userId", "");
        nameEdit.setText(sharedPreferences.getString("fullName", ""));
        callingNoEdit.setText(phoneNumber);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first empty field, which gets the error and
                // focus. A field holding only spaces counts as filled, and experience,
                // qualification and description may stay blank.
                if (nameEdit.getText().toString().equals("")) {
                    nameEdit.setError("Cannot be Empty");
                    nameEdit.requestFocus();
                } else if (categoryEdit.getText().toString().equals("")) {
                    categoryEdit.setError("Cannot be Empty");
                    categoryEdit.requestFocus();
                } else if (callingNoEdit.getText().toString().equals("")) {
                    callingNoEdit.setError("Cannot be Empty");
                    callingNoEdit.requestFocus();
                } else {
                    submit();
                }
            }
        });
    }

    /**
     * Reads the form at tap time and sends it along with the country code and user id loaded in
     * onCreate.
     */
    public final void submit() {
        // The phone is sent with its country code, except for India (91), as the other forms do.
        String countryCode = country;
        // For example, a stored country of "91" is sent as an empty string, while "44" is sent as
        // "44".
        if (countryCode.equals("91"))
            countryCode = "";

        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Registering..");
        progressDialog.show();
        // With cancel disabled, back presses cannot close the dialog, so it stays until code
        // holding the public progressDialog field dismisses it.
        progressDialog.setCancelable(false);

        // Sends the adjusted country code, user id, category, calling number and experience in
        // that order. The order must match JobSeekerRequest's constructor, because all five are
        // Strings.
        JobSeekerRequest request = new JobSeekerRequest(this, Request.Method.POST, ADD_JOBSEEKER_URL,
                new JobSeekerResponseListener(this),
                new JobErrorListener(this),
                countryCode, userId, categoryEdit.getText().toString(),
                callingNoEdit.getText().toString(), experienceEdit.getText().toString());
        // A new request queue is created on every submit, and Volley delivers the listener
        // callbacks on the main thread.
        Volley.newRequestQueue(this).add(request);
    }
}
