/*
 * Handles SMS Retriever broadcasts for the verification screen. On a successful retrieval it
 * copies five characters from fixed positions in the message into the host's five code fields,
 * then unregisters itself through the host's smsReceiver field. A timeout finishes the host, and
 * three error statuses show a toast. Whoever registers the receiver must set host to a
 * VerifyActivity, because every branch casts it; while host is null each broadcast is ignored.
 */
package app.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.evmetix.contacts.login.VerifyActivity;

public class SmsRetrieverReceiver extends BroadcastReceiver {
        /**
         * Set by the registering code; it stays null until then, and every status is a no-op while
         * it is null.
         */
        public Host host;


        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored entirely.
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The status code picks the path: SUCCESS fills the code fields, TIMEOUT finishes
                // the activity, and NETWORK_ERROR, ERROR and API_NOT_CONNECTED show a toast. Any
                // other code does nothing, and every path does nothing without a host.
                int statusCode = ((Status) extras.get(SmsRetriever.EXTRA_STATUS)).getStatusCode();
                if (statusCode != CommonStatusCodes.SUCCESS) {
                    if (statusCode != CommonStatusCodes.NETWORK_ERROR) {
                        if (statusCode != CommonStatusCodes.ERROR) {
                            if (statusCode == CommonStatusCodes.TIMEOUT) {
                                if (this.host != null) {
                                    ((VerifyActivity) this.host).finish();
                                }
                                return;
                            } else if (statusCode != CommonStatusCodes.API_NOT_CONNECTED) {
                                return;
                            }
                            if (this.host == null) {
                                return;
                            }
                            ((VerifyActivity) this.host).showToast("API NOT CONNECTED");
                            return;
                        }
                        if (this.host == null) {
                            return;
                        }
                        ((VerifyActivity) this.host).showToast("SOME THING WENT WRONG");
                        return;
                    }
                    if (this.host == null) {
                        return;
                    }
                    ((VerifyActivity) this.host).showToast("NETWORK ERROR");
                    return;
                }
                // On SUCCESS the retrieved text is in EXTRA_SMS_MESSAGE.
                String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (this.host != null) {
                    VerifyActivity verifyActivity = (VerifyActivity) this.host;
                    // the five code digits sit at fixed positions in the message
                    char digit1 = message.charAt(19);
                    char digit2 = message.charAt(20);
                    char digit3 = message.charAt(21);
                    char digit4 = message.charAt(22);
                    char digit5 = message.charAt(23);
                    // Each field gets one character, so a message with 48213 at indices 19 to 23
                    // fills the fields with 4, 8, 2, 1 and 3 in order. A message shorter than 24
                    // characters throws StringIndexOutOfBoundsException.
                    verifyActivity.otpEdit1.setText(String.valueOf(digit1));
                    verifyActivity.otpEdit2.setText(String.valueOf(digit2));
                    verifyActivity.otpEdit3.setText(String.valueOf(digit3));
                    verifyActivity.otpEdit4.setText(String.valueOf(digit4));
                    verifyActivity.otpEdit5.setText(String.valueOf(digit5));
                    // The receiver is unregistered through the field the host keeps, and that
                    // field is cleared so a later check on the host does not unregister it twice.
                    SmsRetrieverReceiver broadcastReceiver = verifyActivity.smsReceiver;
                    if (broadcastReceiver != null) {
                        verifyActivity.unregisterReceiver(broadcastReceiver);
                        verifyActivity.smsReceiver = null;
                    }
                }
            }
        }

        /**
         * Empty marker type; the receiver treats any host it is given as a VerifyActivity.
         */
        public interface Host {
        }

}
