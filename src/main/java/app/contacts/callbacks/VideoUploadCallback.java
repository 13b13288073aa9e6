/*
 * A Retrofit callback for a video upload. A reply with a body prints it, closes the progress
 * dialog, shows "Success" and finishes the activity. A failure or an empty body closes the dialog
 * and shows "Failed" but keeps the activity open.
 */
package app.contacts.callbacks;

import android.widget.Toast;

import com.evmetix.contacts.UploadVideoActivity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class VideoUploadCallback implements retrofit2.Callback<okhttp3.ResponseBody> {
    public final UploadVideoActivity activity;

    @Override
    public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
        if (response.body() == null) {
            // An empty body is routed to onFailure with the HTTP code as the message, e.g. "500".
            onFailure(call, new IOException(String.valueOf(response.code())));
            return;
        }
        try {
            String bodyText = response.body().string();
            System.out.println("// Submit Response: " + bodyText);
        } catch (IOException e) {
            // A failed body read is only logged; the upload still counts as a success below.
            e.printStackTrace();
        }
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity, "Success", Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }

    public VideoUploadCallback(UploadVideoActivity uploadVideoActivity) {
        this.activity = uploadVideoActivity;
    }

    @Override
    public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity, "Failed", Toast.LENGTH_SHORT).show();
        System.out.println("// Failed: " + t.toString());
    }
}
