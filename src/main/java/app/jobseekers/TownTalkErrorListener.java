/*
 * Volley error callback for town talk requests that only prints the error's text to standard
 * output.
 */
package app.jobseekers;

import com.evmetix.contacts.fragments.TownTalkFragment;

public class TownTalkErrorListener implements com.android.volley.Response.ErrorListener {

    public TownTalkErrorListener(TownTalkFragment townTalkFragment) {
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {

        System.out.println("// Error: " + error.toString());

    }
}
