/*
 * Google Play services Task success callback for a task that has no result value, used by the
 * verify screen.
 */
package app.login;

import com.evmetix.contacts.login.VerifyActivity;

import com.google.android.gms.tasks.OnSuccessListener;

public class VerifyTaskSuccessListener implements OnSuccessListener<Void> {

    public VerifyTaskSuccessListener(VerifyActivity verifyActivity) {
    }

    @Override

    public void onSuccess(Void aVoid) {
        // Nothing to do on success
    }
}
