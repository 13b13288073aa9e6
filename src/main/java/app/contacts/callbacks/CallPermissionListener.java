/*
 * Dexter callback for the CALL_PHONE request made from the blind-mode touch handler. On grant it
 * re-checks the permission with ContextCompat and, if the permission is held, starts an
 * ACTION_CALL intent that dials the activity's selectedPhone from the touched view's context. On
 * denial it shows a toast that points the user to app settings. When a rationale is due it simply
 * continues the request without showing one.
 */
package app.contacts.callbacks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evmetix.contacts.BlindModeActivity;
import com.evmetix.contacts.BlindModeTouchListener;

public class CallPermissionListener implements PermissionListener {
    public final BlindModeTouchListener owner;

    public CallPermissionListener(BlindModeTouchListener handler) {
        this.owner = handler;
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        // A grant for any other permission name is ignored, so this listener acts only for
        // CALL_PHONE.
        if (permissionGrantedResponse.getPermissionName().equals("android.permission.CALL_PHONE")) {
            BlindModeActivity blindModeActivity = this.owner.activity;
            if (androidx.core.content.ContextCompat.checkSelfPermission(blindModeActivity, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
                // ACTION_CALL dials at once without a dialer confirmation and needs CALL_PHONE,
                // hence the check above; the URI is built straight from selectedPhone, e.g.
                // "5551234" becomes tel:5551234.
                blindModeActivity.touchedView.getContext().startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + blindModeActivity.selectedPhone)));
            }
        }
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        Toast.makeText(this.owner.activity, "Call Permission should be Granted! Please go to App Settings -> Permission and allow!", Toast.LENGTH_SHORT).show();
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }
}
