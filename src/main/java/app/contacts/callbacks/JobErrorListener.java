package app.contacts.callbacks;

import com.evmetix.contacts.AddJobActivity;

public class JobErrorListener implements c.c.c.q_2.a {
    public final AddJobActivity activity;

    @Override
    public void a(c.c.c.u error) {
        this.activity.progressDialog.dismiss();
        System.out.println("// Error: " + error);
    }

    public JobErrorListener(AddJobActivity addJobActivity) {
        this.activity = addJobActivity;
    }
}
