/*
 * Takes a successful home screen response, stores its JSON text through the fragment under the key
 * homeScreenSaved, then asks the fragment to load the home screen.
 */
package app.jobseekers;

import com.evmetix.contacts.fragments.HomeFragment;

import org.json.JSONObject;

public class HomeSaveListener implements com.android.volley.Response.Listener {

    public final HomeFragment homeFragment;

    public HomeSaveListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }


    @Override
    public void onResponse(Object response) {
        // The request must deliver a JSONObject; any other response type throws ClassCastException
        // here.
        JSONObject jsonObject = (JSONObject) response;
        System.out.println("// Response: " + jsonObject);
        homeFragment.saveData("homeScreenSaved", String.valueOf(jsonObject));
        homeFragment.loadHomeScreen();

    }
}
