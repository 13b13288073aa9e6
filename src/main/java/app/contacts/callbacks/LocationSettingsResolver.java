package app.contacts.callbacks;

import android.content.IntentSender;

import com.evmetix.contacts.SplashActivity;

public class LocationSettingsResolver implements c.h.a.d.m.d<c.h.a.d.h.e> {
    public final SplashActivity activity;

    public LocationSettingsResolver(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override // c.h.a.d.m.d
    public void a(c.h.a.d.m.i_2<c.h.a.d.h.e> task) {
        try {
            task.j(c.h.a.d.d.l.b.class);
        } catch (c.h.a.d.d.l.b e) {
            // status code 6: the settings can be fixed by the user
            if (e.n.t == 6) {
                try {
                    ((c.h.a.d.d.l.g_2) e).a(this.activity, 8989);
                } catch (IntentSender.SendIntentException sendException) {
                    sendException.printStackTrace();
                } catch (ClassCastException ignored) {
                }
            }
        }
    }
}
