package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.SplashActivity2;

public class SplashErrorListener implements c.c.c.q_2.a {
    @Override
    public void a(c.c.c.u error) {
        Log.e("Message from server", error.toString());
    }

    public SplashErrorListener(SplashActivity2 splashActivity2) {
    }

}
