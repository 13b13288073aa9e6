package app.contacts.callbacks;

import com.evmetix.contacts.AddBloodActivity;

public class BloodAddErrorListener implements c.c.c.q_2.a {
    public final AddBloodActivity activity;

    public BloodAddErrorListener(AddBloodActivity addBloodActivity) {
        this.activity = addBloodActivity;
    }

    @Override // c.c.c.q_2.a
    public void a(c.c.c.u volleyError) {
        this.activity.progressDialog.dismiss();
        c.c.b.a.a.o("// Error: ", volleyError, System.out);
    }
}
