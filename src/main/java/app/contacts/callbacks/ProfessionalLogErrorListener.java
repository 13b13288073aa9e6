package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.AddProfessionalActivity;

public class ProfessionalLogErrorListener implements c.c.c.q_2.a {
    public final AddProfessionalActivity activity;

    public ProfessionalLogErrorListener(AddProfessionalActivity addProfessionalActivity) {
        this.activity = addProfessionalActivity;
    }

    @Override // c.c.c.q_2.a
    public void a(c.c.c.u volleyError) {
        this.activity.progressDialog.dismiss();
        Log.e("Message from server", volleyError.toString());
    }
}
