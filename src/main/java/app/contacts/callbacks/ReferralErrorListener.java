package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.ReferralActivity;

public class ReferralErrorListener implements c.c.c.q_2.a {
    public ReferralErrorListener(ReferralActivity referralActivity) {
    }

    @Override // c.c.c.q_2.a
    public void a(c.c.c.u volleyError) {
        Log.e("Message from server", volleyError.toString());
    }
}
