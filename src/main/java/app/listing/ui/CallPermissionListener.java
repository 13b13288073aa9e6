/*
 * Completes a call that CallConfirmListener could not start because CALL_PHONE was not held.
 * Dexter calls back here: on grant it dials the stored number, on denial it shows a toast pointing
 * to the app settings, and when a rationale would be shown it simply continues the request.
 */
package app.listing.ui;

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

    public final CallConfirmListener callConfirmListener;
    public final String phoneNumber;

    public CallPermissionListener(CallConfirmListener callConfirmListener, String phoneNumber) {
        this.callConfirmListener = callConfirmListener;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {

        if(response.getPermissionName().equals(Manifest.permission.CALL_PHONE)) {
            // Checked again against the system before dialing, so ACTION_CALL is fired only when
            // the permission is really held.
            boolean permissionGranted = androidx.core.content.ContextCompat.checkSelfPermission(callConfirmListener.clickListener.adapter.context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;

            if(permissionGranted) {
                String phone = "tel:" + phoneNumber;
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                callConfirmListener.view.getContext().startActivity(callIntent);

            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        Toast.makeText(callConfirmListener.clickListener.adapter.context, "Call Permission should be Granted! Please go to App Settings -> Permission and allow!", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // No rationale is shown; continuing lets the system permission dialog appear again.
        token.continuePermissionRequest();
    }

}
