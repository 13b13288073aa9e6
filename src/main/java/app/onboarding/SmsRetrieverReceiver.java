package app.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.evmetix.contacts.login.VerifyActivity;

public class SmsRetrieverReceiver extends BroadcastReceiver {
        public Host host;


        public void onReceive(Context context, Intent intent) {
            // Only the SMS Retriever broadcast is handled. Any other action is ignored.
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The status code picks the path: 0 fills the code fields, 15 finishes the
                // activity, and 7, 13 and 17 show a toast. Any other code does nothing, and every
                // path does nothing without a host.
                int i = ((Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS")).getStatusCode();
                if (i != 0) {
                    if (i != 7) {
                        if (i != 13) {
                            if (i == 15) {
                                Host timeoutHost = this.host;
                                if (timeoutHost != null) {
                                    ((VerifyActivity) timeoutHost).finish();
                                }
                                return;
                            } else if (i != 17) {
                                return;
                            }
                            Host apiHost = this.host;
                            if (apiHost == null) {
                                return;
                            }
                            ((VerifyActivity) apiHost).showToast("API NOT CONNECTED");
                            return;
                        }
                        Host errorHost = this.host;
                        if (errorHost == null) {
                            return;
                        }
                        ((VerifyActivity) errorHost).showToast("SOME THING WENT WRONG");
                        return;
                    }
                    Host networkHost = this.host;
                    if (networkHost == null) {
                        return;
                    }
                    ((VerifyActivity) networkHost).showToast("NETWORK ERROR");
                    return;
                }
                // The message must hold at least 24 characters, since indexes 19 to 23 are read.
                String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                Host messageHost = this.host;
                if (messageHost != null) {
                    // Host must be a VerifyActivity. The Host interface declares nothing, so
                    // everything is reached through the cast.
                    VerifyActivity verifyActivity = (VerifyActivity) messageHost;
                    // the five code digits sit at fixed positions in the message
                    char charAt = message.charAt(19);
                    char charAt2 = message.charAt(20);
                    char charAt3 = message.charAt(21);
                    char charAt4 = message.charAt(22);
                    char charAt5 = message.charAt(23);
                    verifyActivity.otpEdit1.setText(String.valueOf(charAt));
                    verifyActivity.otpEdit2.setText(String.valueOf(charAt2));
                    verifyActivity.otpEdit3.setText(String.valueOf(charAt3));
                    verifyActivity.otpEdit4.setText(String.valueOf(charAt4));
                    verifyActivity.otpEdit5.setText(String.valueOf(charAt5));
                    // The receiver unregisters itself after one message and clears the field, so
                    // it is never unregistered twice.
                    SmsRetrieverReceiver broadcastReceiver = verifyActivity.smsReceiver;
                    if (broadcastReceiver != null) {
                        verifyActivity.unregisterReceiver(broadcastReceiver);
                        verifyActivity.smsReceiver = null;
                    }
                }
            }
        }

        public interface Host {
        }

}
