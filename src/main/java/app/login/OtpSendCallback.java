/*
 * Retrofit callback for the OTP send call made from the login screen. A reply with a body and
 * status "Success" passes the name, phone, sent OTP and listing action on to VerifyActivity. Other
 * statuses show a toast. Transport errors and replies without a body end in onFailure, which shows
 * a snackbar. Both paths close the login screen's progress dialog.
 */
package app.login;

import android.content.Intent;
import android.widget.Toast;

import app.model.ApiResponse;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.login.LoginActivity;
import com.evmetix.contacts.login.VerifyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpSendCallback implements Callback<ApiResponse> {

    public final LoginActivity activity;
    public final String phone;
    public final String sentOtp;

    public OtpSendCallback(LoginActivity loginActivity, String phone, String sentOtp) {
        activity = loginActivity;
        this.phone = phone;
        this.sentOtp = sentOtp;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // Retrofit gives a null body for non-2xx replies; these go to onFailure with the HTTP code
        // as the message, e.g. a 500 reply becomes IOException("500").
        if (response.body() == null) {
            onFailure(call, new java.io.IOException(String.valueOf(response.code())));
            return;
        }
        System.out.println("// Response Status: " + response.body().getStatus());
        System.out.println("// Response Details: " + response.body().getDetails());
        activity.progressDialog.dismiss();
        // The match is exact and case-sensitive, so "success" takes the toast branch.
        if (response.body().getStatus().equals("Success")) {
            Intent verifyIntent = new Intent(activity, VerifyActivity.class);
            String name = activity.nameEdit.getText().toString();
            verifyIntent.putExtra("name", name);
            verifyIntent.putExtra("phone", phone);
            // The OTP given at construction goes to the verify screen together with the phone.
            verifyIntent.putExtra("sent_otp", sentOtp);
            verifyIntent.putExtra("listing", activity.listingAction);
            activity.startActivity(verifyIntent);
            // Finishing here means going back from the verify screen does not return to the login
            // form.
            activity.finish();
        } else {
            Toast.makeText(activity, "OTP not sent, contact support", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        System.out.println("// Error: " + t.getMessage());
        activity.progressDialog.dismiss();
        Snackbar.make(activity.coordinatorLayout, "Otp not sent", Snackbar.LENGTH_LONG).show();
    }
}
