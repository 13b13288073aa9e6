package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.ProfileActivity;

public class ProfileErrorListener implements c.c.c.q_2.a {
    public ProfileErrorListener(ProfileActivity profileActivity) {
    }

    @Override // c.c.c.q_2.a
    public void a(c.c.c.u volleyError) {
        Log.e("Message from server", volleyError.toString());
    }
}
