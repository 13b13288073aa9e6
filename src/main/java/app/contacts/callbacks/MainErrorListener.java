package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.MainActivity;

public class MainErrorListener implements c.c.c.q_2.a {
    @Override
    public void a(c.c.c.u error) {
        Log.e("Message from server", error.toString());
    }

    public MainErrorListener(MainActivity mainActivity) {
    }
}
