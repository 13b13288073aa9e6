package app.contacts.callbacks;

import android.content.IntentSender;

import com.evmetix.contacts.MainActivity;

public class MainResolutionListener implements c.h.a.d.m.d<c.h.a.d.h.e> {
    public final MainActivity activity;

    @Override
    public void a(c.h.a.d.m.i_2<c.h.a.d.h.e> task) {
        try {
            task.j(c.h.a.d.d.l.b.class);
        } catch (c.h.a.d.d.l.b exception) {
            // status 6: the user can be asked to change the location settings
            if (exception.n.t == 6) {
                try {
                    ((c.h.a.d.d.l.g_2) exception).a(this.activity, 8989);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                } catch (ClassCastException classCastException) {
                }
            }
        }
    }

    public MainResolutionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
