/*
 * Retrofit callback for resending an OTP from the verify screen. A body with status "Success"
 * makes the OTP given at construction the activity's current sentOtp and shows a snackbar naming
 * the phone; any other status shows a toast. Null bodies and transport errors go through
 * onFailure, which closes the dialog and shows a snackbar.
 */
package app.login;

import android.widget.Toast;

import app.model.ApiResponse;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.login.VerifyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResendOtpCallback implements Callback<ApiResponse> {

    public final VerifyActivity activity;
    public final String sentOtp;

    public ResendOtpCallback(VerifyActivity verifyActivity, String sentOtp) {
        activity = verifyActivity;
        this.sentOtp = sentOtp;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // Non-2xx replies have no body; the HTTP code becomes the IOException message.
        if (response.body() == null) {
            onFailure(call, new java.io.IOException(String.valueOf(response.code())));
            return;
        }
        System.out.println("// Response Status: " + response.body().getStatus());
        System.out.println("// Response Details: " + response.body().getDetails());
        activity.progressDialog.dismiss();
        if (response.body().getStatus().equals("Success")) {
            // Replaced only after the server confirms, so a failed resend keeps the previous code.
            activity.sentOtp = sentOtp;
            Snackbar.make(activity.coordinatorLayout, "OTP has been sent to " + activity.phone + " for Verification.", Snackbar.LENGTH_LONG).show();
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
