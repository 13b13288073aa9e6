package app.contacts.callbacks;

public class SplashExitRunnable implements Runnable {
    public final JobProviderResponseListener host;

    @Override
    public void run() {
        this.host.activity.finish();
    }

    public SplashExitRunnable(JobProviderResponseListener jobProviderResponseListener) {
        this.host = jobProviderResponseListener;
    }
}
