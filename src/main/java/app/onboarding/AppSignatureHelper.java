/*
 * Computes short hashes that tie this app's package name to each of its signing certificates.
 * getAppSignatures asks the package manager for the app's signatures and passes each one, as a
 * character string, to computeHash together with the package name. computeHash hashes "packageName
 * signature" with SHA-256 and Base64-encodes the start of the digest. Failures never throw to the
 * caller: a missing algorithm gives null, and any other failure returns the hashes gathered so
 * far.
 */
package app.onboarding;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class AppSignatureHelper extends ContextWrapper {

        public AppSignatureHelper(Context context) {
            super(context);
        }


        // 11-character hash of the package name and a signing certificate
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public static String computeHash(String packageName, String signature) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
                // The first 9 digest bytes encode to exactly 12 Base64 characters. The flags drop
                // padding and line breaks, and the substring keeps 11 of them.
                String base64Hash = Base64.encodeToString(Arrays.copyOfRange(messageDigest.digest(), 0, 9), Base64.NO_PADDING | Base64.NO_WRAP);
                return base64Hash.substring(0, 11);
            } catch (NoSuchAlgorithmException e) {
                // Null means SHA-256 is unavailable; getAppSignatures skips null results, so no
                // null enters its list.
                return null;
            }
        }

        public ArrayList<String> getAppSignatures() {
            ArrayList<String> hashes = new ArrayList<>();
            try {
                String packageName = getPackageName();
                // GET_SIGNATURES yields the signing certificates, and each one adds one hash, in
                // the array's order.
                for (Signature signature : getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures) {
                    String hash = computeHash(packageName, signature.toCharsString());
                    if (hash != null) {
                        hashes.add(hash);
                    }
                }
                return hashes;
            } catch (Exception e) {
                return hashes;
            }
        }

}
