package app.contacts.callbacks;

import com.evmetix.contacts.AddBusinessActivity$ResultCallback;

public class BusinessFinisher implements Runnable {
    public final AddBusinessActivity$ResultCallback owner;

    public BusinessFinisher(AddBusinessActivity$ResultCallback callback) {
        this.owner = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.this$0.finish();
    }
}
