/*
 * Google Play services Task failure callback attached for the verify screen.
 */
package app.login;

import com.evmetix.contacts.login.VerifyActivity;

import com.google.android.gms.tasks.OnFailureListener;

public class VerifyTaskFailureListener implements OnFailureListener {

    public VerifyTaskFailureListener(VerifyActivity verifyActivity) {
    }

    @Override
    public void onFailure(Exception e) {
        // Failures are ignored here
    }
}
