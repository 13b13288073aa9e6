package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.AddBusinessActivity;

public class AddBusinessErrorListener implements c.c.c.q_2.a {
    public final AddBusinessActivity activity;

    @Override
    public void a(c.c.c.u error) {
        this.activity.progressDialog.dismiss();
        Log.e("Message from server", error.toString());
    }

    public AddBusinessErrorListener(AddBusinessActivity addBusinessActivity) {
        this.activity = addBusinessActivity;
    }
}
