package app.contacts.callbacks;

import com.evmetix.contacts.AddBusinessActivity;

public class BusinessDialogErrorListener implements c.c.c.q_2.a {
    public final AddBusinessActivity activity;

    public BusinessDialogErrorListener(AddBusinessActivity addBusinessActivity) {
        this.activity = addBusinessActivity;
    }

    @Override // c.c.c.q_2.a
    public void a(c.c.c.u volleyError) {
        this.activity.progressDialog.dismiss();
        c.c.b.a.a.o("// Error: ", volleyError, System.out);
    }
}
