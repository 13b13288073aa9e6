package app.contacts.callbacks;

public class SplashFinishRunnable implements Runnable {
    public final JobProviderResponseListener host;

    @Override
    public void run() {
        this.host.activity.finish();
    }

    public SplashFinishRunnable(JobProviderResponseListener jobProviderResponseListener) {
        this.host = jobProviderResponseListener;
    }
}
