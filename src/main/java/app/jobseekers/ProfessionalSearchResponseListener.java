/*
 * Turns the server's reply to a category search into the fragment's result list, and acts on
 * voice-style phrases in the current query. The reply's "message" picks one of three paths.
 * "Success" rebuilds the list from "results", "-401" wipes the stored login and restarts at the
 * login screen, and any other message shows an empty list. It writes straight into the fragment's
 * public list, adapter, views and preferences. It hands phone-call permission handling to
 * CallPermissionListener, with itself as owner.
 */
package app.jobseekers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.evmetix.contacts.login.LoginActivity;

import app.listing.ui.ProfessionalAdapter;
import app.model.Professional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionalSearchResponseListener implements com.android.volley.Response.Listener {
    public final ProfessionalsFragment fragment;

    public ProfessionalSearchResponseListener(ProfessionalsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object object) {
        JSONObject response = (JSONObject) object;
        // The reply can arrive after the fragment has left its activity; returning here avoids
        // touching a null context and views that are gone.
        if (fragment.getActivity() == null) return;
        try {

            JSONObject resultsObject = new JSONObject(String.valueOf(response));

            System.out.println("// Search Professionals Response: " + response);

            String message = resultsObject.getString("message");
            if (message.equals("Success")) {
                // Old rows are dropped before parsing so the new results replace them rather than
                // extend them.
                fragment.proModelList.clear();
                fragment.adapter.notifyDataSetChanged();

                fragment.statusText.setVisibility(View.GONE);
                JSONArray consumerArray = resultsObject.getJSONArray("results");

                // looping through All Consumers
                for (int i = 0; i < consumerArray.length(); i++) {

                    JSONObject consumerObject = consumerArray.getJSONObject(i);

                    // getString throws JSONException for a missing key, so one absent field in any
                    // entry jumps to the catch block and abandons the rest of the array.
                    String proIdSt = consumerObject.getString("tc_professionals_id");
                    String nameSt = consumerObject.getString("name");
                    String phoneSt = consumerObject.getString("phone");
                    String userIdSt = consumerObject.getString("user_id");
                    String latitudeSt = consumerObject.getString("latitude");
                    String longitudeSt = consumerObject.getString("longitude");
                    String categorySt = consumerObject.getString("category");
                    String callingNoSt = consumerObject.getString("calling_no");
                    String tagLineSt = consumerObject.getString("tag_line");
                    String extraInfoSt = consumerObject.getString("extra_info");
                    // The server sends "NA" for an absent tag line or extra info; it is stored as
                    // an empty string so the row shows nothing there.
                    if (extraInfoSt.equals("NA")) {
                        extraInfoSt = "";
                    }
                    if (tagLineSt.equals("NA")) {
                        tagLineSt = "";
                    }

                    String profileImage = consumerObject.getString("profile_image");

                    String distance = consumerObject.getString("distance");

                    String views = consumerObject.getString("views");

                    // "... number" opens the dialer with the first result
                    if ((fragment.searchView.getQuery().toString().contains(" number") && i == 0)
                            || (fragment.searchView.getQuery().toString().contains(" Number") && i == 0)) {
                        // The query is read now, at reply time, not as it was sent. For "plumber
                        // number" the fragment searched for "plumber", but the raw query still
                        // holds " number", so the first result's phone opens in the dialer, which
                        // needs no permission.
                        Intent call = new Intent(Intent.ACTION_DIAL);
                        call.setData(Uri.parse("tel:" + phoneSt));
                        fragment.startActivity(call);
                    }

                    // "call ..." places a call to the first result
                    if (fragment.searchView.getQuery().toString().startsWith("call ") && i == 0) {

                        // Only the lower-case "call " prefix starts a direct call. Dexter checks
                        // CALL_PHONE, and CallPermissionListener dials the first result once it is
                        // granted. A query such as "call plumber number" passes both tests and
                        // triggers both the dialer and the call.
                        Dexter.withActivity((Activity) fragment.getContext())
                                .withPermission(Manifest.permission.CALL_PHONE)
                                .withListener(new CallPermissionListener(this, phoneSt)).check();
                    }

                    fragment.proModelList.add(new Professional(proIdSt, nameSt.trim(), phoneSt, userIdSt, latitudeSt,
                            longitudeSt, categorySt, callingNoSt, tagLineSt, extraInfoSt, profileImage, distance, views));

                }

                // A new adapter over the same list is attached after the loop. Setting the cache
                // size to the row count keeps every row's view built, e.g. 12 results keep 12
                // views.
                fragment.adapter = new ProfessionalAdapter(fragment.proModelList, fragment.getContext());
                fragment.recyclerView.setItemViewCacheSize(fragment.proModelList.size());
                fragment.recyclerView.setAdapter(fragment.adapter);

                // A successful reply with an empty array still counts as no match, so the status
                // text is shown.
                if (consumerArray.length() == 0) {
                    fragment.statusText.setVisibility(View.VISIBLE);
                    fragment.statusText.setText("Not Available");
                }
            } else if (message.equals("-401")) {
                // Clears the saved phone, name and token and sets status to "0". finishAffinity
                // then closes this activity and those below it with the same affinity, so back
                // does not return to them from the login screen.
                SharedPreferences.Editor editor = fragment.loginPrefs.edit();
                editor.putString("phoneNo", "");
                editor.putString("fullName", "");
                editor.putString("token", "");
                editor.putString("status", "0");
                editor.apply();
                Intent loginScreenIntent = new Intent(fragment.getContext(), LoginActivity.class);
                fragment.getActivity().startActivity(loginScreenIntent);
                fragment.getActivity().finishAffinity();
            } else {
                // Any other message counts as no match: the list is cleared and re-attached empty.
                Snackbar.make(fragment.coordinatorLayout, "Search not Found", Snackbar.LENGTH_LONG).show();
                fragment.statusText.setVisibility(View.VISIBLE);
                fragment.statusText.setText("Not Available");
                fragment.proModelList.clear();
                fragment.adapter = new ProfessionalAdapter(fragment.proModelList, fragment.getContext());
                fragment.recyclerView.setItemViewCacheSize(fragment.proModelList.size());
                fragment.recyclerView.setAdapter(fragment.adapter);
            }
        } catch (JSONException e) {
            // Entries parsed before the failure stay in the list, and the adapter is not rebuilt
            // on this path.
            e.printStackTrace();
            Snackbar.make(fragment.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
        }
    }
}
