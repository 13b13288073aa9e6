package app.contacts.callbacks;

import com.evmetix.contacts.AddProfessionalActivity$ResultCallback;

public class ProfessionalDelayedFinisher implements Runnable {
    public final AddProfessionalActivity$ResultCallback owner;

    public ProfessionalDelayedFinisher(AddProfessionalActivity$ResultCallback callback) {
        this.owner = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.this$0.finish();
    }
}
