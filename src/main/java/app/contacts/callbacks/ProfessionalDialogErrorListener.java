package app.contacts.callbacks;

import com.evmetix.contacts.AddProfessionalActivity;

public class ProfessionalDialogErrorListener implements c.c.c.q_2.a {
    public final AddProfessionalActivity activity;

    public ProfessionalDialogErrorListener(AddProfessionalActivity addProfessionalActivity) {
        this.activity = addProfessionalActivity;
    }

    @Override // c.c.c.q_2.a
    public void a(c.c.c.u volleyError) {
        this.activity.progressDialog.dismiss();
        c.c.b.a.a.o("// Error: ", volleyError, System.out);
    }
}
