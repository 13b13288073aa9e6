/*
 * Collects a blood or plasma donor's name, phone and blood group, checks the form, and opens a
 * confirmation bottom sheet before registering. Saved login preferences fill in the name and phone
 * and set the picker's country. The register button checks the fields in a fixed order and opens
 * the sheet only when every check passes. The sheet's listener callback, onAction, then builds the
 * country code, user id and full phone number into a POST request on a new Volley queue, with a
 * progress dialog that cannot be cancelled shown meanwhile.
 */
package com.evmetix.contacts;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.contacts.callbacks.BloodAddErrorListener;
import app.contacts.callbacks.BloodAddResponseListener;
import app.contacts.callbacks.BloodDonorRequest;
import app.onboarding.BloodBottomSheet;

import com.android.volley.Request;
import com.google.android.material.snackbar.Snackbar;
import com.hbb20.CountryCodePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddBloodActivity extends AppCompatActivity implements BloodBottomSheet.Listener {
    public EditText nameEdit, phoneEdit;
    public AutoCompleteTextView bloodGroupDropdown;
    public List<String> bloodGroups;
    public CheckBox plasmaCheckBox, agreeCheckBox;
    public Button registerButton;
    public ProgressDialog progressDialog;
    public CountryCodePicker countryCodePicker;
    public CoordinatorLayout coordinatorLayout;
    /**
     * country holds the code read from saved preferences, not the picker's current choice.
     * donorType starts at "Nil" and is set again from the plasma checkbox on each submission.
     */
    public String country = "", donorType = "Nil";
    public SharedPreferences loginPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_blood);
        getSupportActionBar().hide();
        // The same "login" preferences file is read again in onAction for userId and phoneNo.
        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        coordinatorLayout = findViewById(R.id.add_blood_coordinator_layout);

        nameEdit = findViewById(R.id.name_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        countryCodePicker = findViewById(R.id.code_picker);
        bloodGroupDropdown = findViewById(R.id.filled_exposed_dropdown);
        plasmaCheckBox = findViewById(R.id.plasma_checkbox);
        agreeCheckBox = findViewById(R.id.agree_checkbox);
        registerButton = findViewById(R.id.register_btn);

        // The dropdown offers these eight groups exactly as typed, and the register check only
        // tests whether the dropdown text is empty.
        bloodGroups = new ArrayList<>();
        bloodGroups.add("O-");
        bloodGroups.add("O+");
        bloodGroups.add("A-");
        bloodGroups.add("A+");
        bloodGroups.add("B-");
        bloodGroups.add("B+");
        bloodGroups.add("AB-");
        bloodGroups.add("AB+");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dropdown_menu_popup_item, bloodGroups);
        bloodGroupDropdown.setAdapter(adapter);

        String login_status, fullName = "", phoneNumber = "";
        // Nothing is filled in unless a status entry exists. Name and phone are copied only for
        // status "1", but the picker's country is set whenever a status exists, by parsing the
        // stored code as an integer.
        if (loginPrefs.contains("status")){
            login_status = loginPrefs.getString("status","");
            fullName = loginPrefs.getString("fullName","");
            phoneNumber = loginPrefs.getString("phoneNo", "");
            country = loginPrefs.getString("country","");
            if(login_status.equals("1")) {
                nameEdit.setText(fullName);
                phoneEdit.setText(phoneNumber);
            }
            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(country));
        }

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isValid = true;

                // The checks run in a fixed order and stop at the first failure, so each tap shows
                // one error: an empty name hides any problem with the phone, blood group or
                // agreement until the name is filled.
                if (nameEdit.getText().toString().equals("")){
                    isValid = false;
                    nameEdit.setError("Cannot be Empty");
                    nameEdit.requestFocus();
                }
                else if (phoneEdit.getText().toString().equals("")){
                    isValid = false;
                    phoneEdit.setError("Cannot be Empty");
                    phoneEdit.requestFocus();
                }
                else if (bloodGroupDropdown.getText().toString().equals("")){
                    isValid = false;
                    Snackbar.make(coordinatorLayout, "Please select your Blood group", Snackbar.LENGTH_LONG)
                            .show();
                    bloodGroupDropdown.setError("Select your Blood Group");
                }
                else if (!agreeCheckBox.isChecked()){
                    isValid = false;
                    Snackbar.make(coordinatorLayout, "Please click on I Agree checkbox", Snackbar.LENGTH_LONG)
                            .show();
                }

                if (isValid) {
                    InputMethodManager inputMethodManager;
                    // getCurrentFocus() returns null when no view holds focus. The empty catch
                    // absorbs the resulting exception, so the bottom sheet still opens and the
                    // keyboard is left as it is.
                    try {
                        inputMethodManager = (InputMethodManager) AddBloodActivity.this
                                .getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    catch (Exception e) {
                    }
                    BloodBottomSheet bottomSheetFragment = new BloodBottomSheet();
                    bottomSheetFragment.show(getSupportFragmentManager(), "Blood Bottom Dialog");
                }
            }
        });
    }

    /**
     * This callback from the bottom sheet's listener interface performs the actual registration.
     */
    @Override
    public void onAction(String action) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // A saved code of 91 is sent as an empty country code. Any other code passes through
        // unchanged.
        String country_code = country;
        if (country_code.equals("91"))
            country_code = "";

        if (plasmaCheckBox.isChecked())
            donorType = "Plasma Donor";
        else
            donorType = "Nil";

        // The full number uses the picker's current selection, which may differ from the saved
        // country. For example, code 44 with typed 12345 gives "4412345", while code 91 sends just
        // "12345".
        String completePhoneNumber = countryCodePicker.getSelectedCountryCode()+phoneEdit.getText().toString();
        if (countryCodePicker.getSelectedCountryCode().equals("91"))
            completePhoneNumber = phoneEdit.getText().toString();
        String userId="", phoneNumber = "";

        // userId and the saved phone stay empty when no login status is stored.
        if (loginPrefs.contains("status")) {
            userId = loginPrefs.getString("userId","");
            phoneNumber = loginPrefs.getString("phoneNo","");
        }

        String URL = "https://api.example/app/v1/add_professional.php?time="+timeStamp;
        // The dialog is stored in a public field, and the listeners below are built with this
        // activity. Cancelling is turned off, so the user cannot back out of the spinner while the
        // request runs.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Registering..");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // The request receives the activity itself and the four derived strings. Both the response
        // and error listeners also receive the activity.
        BloodDonorRequest blood_request = new BloodDonorRequest(this, Request.Method.POST, URL,
                new BloodAddResponseListener(this),
                new BloodAddErrorListener(this),
                country_code, phoneNumber, userId, completePhoneNumber);
        // A new request queue is created for every submission.
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(blood_request);
    }
}
