package app.jobseekers;

import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Volley error listener for search: timeouts after the single retry and HTTP failures end here,
 * showing a generic message.
 */
public class SearchErrorListener2 implements c.c.c.q_2.a {
    public final BusinessListFragment fragment;

    public SearchErrorListener2(BusinessListFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public void a(c.c.c.u error) {
        fragment.statusText.setVisibility(View.VISIBLE);
        fragment.statusText.setText("Something went wrong");
        // The error is only logged; the user sees the same message whatever the cause.
        Log.e("Message from server", error.toString());
        Snackbar.j(fragment.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).l();

    }
}
