// Stand-in for Firebase core (not a dependency here): holds the application context, set by FirebaseInitProvider at start-up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance != null) {
            return instance;
        }
        try { // the process's application, where no FirebaseInitProvider ran (content providers off, e.g. Robolectric)
            Context application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (application != null) {
                return new FirebaseApp(application);
            }
        } catch (ReflectiveOperationException e) {
            // falls through
        }
        throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                + "Make sure to call FirebaseApp.initializeApp(Context) first.");
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
