/*
 * Handles the answer to a phone-call permission request made while showing search results. When
 * CALL_PHONE is granted it places a call to the stored number through the owning listener's
 * fragment. When it is denied it shows a toast telling the user to allow it in settings.
 */
package app.jobseekers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class CallPermissionListener implements PermissionListener {
    public final String phoneNumber;
    public final ProfessionalSearchResponseListener owner;

    public CallPermissionListener(ProfessionalSearchResponseListener owner, String phoneNumber) {
        this.owner = owner;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // Dexter reports the single requested permission here. The name test and the self-check
        // below both guard the ACTION_CALL start, which the system refuses without CALL_PHONE.
        if (response.getPermissionName().equals(Manifest.permission.CALL_PHONE)) {
            // permissions granted.
            if (androidx.core.content.ContextCompat.checkSelfPermission(owner.fragment.getContext(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                owner.fragment.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        Toast.makeText(owner.fragment.getContext(), "Call Permission should be Granted! Please go to App Settings -> Permission and allow!",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Skips any custom explanation and goes straight to the system permission dialog.
        token.continuePermissionRequest();
    }
}
