// Stand-in for Google Play services SMS retriever (not a dependency here): starting succeeds; the SMS_RETRIEVED broadcast is sent by whoever has the SMS.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    public SmsRetrieverClient(Context context) {
    }

    public Task<Void> startSmsRetriever() {
        // Always succeeds; Play services can fail or time out.
        return Tasks.forResult(null);
    }
}
