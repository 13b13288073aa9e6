package app.contacts.callbacks;

import android.app.ProgressDialog;

import com.evmetix.contacts.BlindModeActivity;

public class BlindModeErrorListener implements c.c.c.q_2.a {
    public final BlindModeActivity activity;

    @Override
    public void a(c.c.c.u error) {
        ProgressDialog progressDialog = this.activity.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public BlindModeErrorListener(BlindModeActivity blindModeActivity) {
        this.activity = blindModeActivity;
    }
}
