/*
 * Handles a search reply for a BusinessListFragment by writing straight into its public
 * businessList, adapter, recyclerView and statusText. A "Success" message replaces the list with
 * the parsed results and attaches a new adapter; "-401" wipes the stored login and moves to
 * LoginActivity; any other message is shown in a Snackbar above an empty list. The steps match the
 * search listener written inline in the fragment.
 */
package app.jobseekers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.listing.ui.BusinessAdapter;
import app.model.BusinessListing;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessSearchResponseListener implements com.android.volley.Response.Listener {

    public final BusinessListFragment fragment;

    public BusinessSearchResponseListener(BusinessListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        final JSONObject searchResponse;
        // Returns before parsing when the fragment is detached, since getContext and the sign-out
        // below need an activity.
        if (fragment.getActivity() == null) return;
        try {
            // Any missing key in the reply or in any result throws and shows the generic error,
            // leaving the shown adapter with the rows parsed so far.
            searchResponse = new JSONObject(String.valueOf(response));
            System.out.println("// Search Business Response: " + response);

            String message = searchResponse.getString("message");
            // Clearing and notifying before the loop drops rows left by an earlier reply; the
            // notify goes to the adapter still shown.
            if (message.equals("Success")) {
                fragment.businessList.clear();
                fragment.adapter.notifyDataSetChanged();

                fragment.statusText.setVisibility(View.GONE);
                JSONArray results = searchResponse.getJSONArray("results");
                // Every key is read with getString, so all sixteen fields must be present in each
                // result; they are passed to BusinessListing in this order.
                for (int i = 0; i < results.length(); i++) {
                    JSONObject business = results.getJSONObject(i);

                    String tc_business_id = business.getString("tc_business_id");
                    String name = business.getString("name");
                    String phone = business.getString("phone");
                    String address = business.getString("address");
                    String user_id = business.getString("user_id");
                    String latitude = business.getString("latitude");
                    String longitude = business.getString("longitude");
                    String category = business.getString("category");
                    String calling_no = business.getString("calling_no");
                    String tag_line = business.getString("tag_line");
                    String extra_info = business.getString("extra_info");
                    String link = business.getString("link");
                    String description = business.getString("description");
                    String profile_image = business.getString("profile_image");
                    String distance = business.getString("distance");
                    String views = business.getString("views");

                    fragment.businessList.add(new BusinessListing(tc_business_id, name, phone, address, user_id, latitude, longitude, category, calling_no, tag_line, extra_info, link, description, profile_image, distance, views));
                }

                // The new adapter replaces the shown one, and the item view cache is sized to the
                // row count, for example 8 results give a cache of 8.
                fragment.adapter = new BusinessAdapter(fragment.businessList, fragment.getContext());
                fragment.recyclerView.setItemViewCacheSize(fragment.businessList.size());
                fragment.recyclerView.setAdapter(fragment.adapter);

                // An empty results array is still Success: the empty list is attached and the
                // status line says none are available.
                if (results.length() == 0) {
                    fragment.statusText.setVisibility(View.VISIBLE);
                    fragment.statusText.setText("Business Listings not Available");
                }

            } else if (message.equals("-401")) {    // unauthorized: clear the stored login and return to login
                // Blanks phone, name and token and sets status to "0" before leaving, so the
                // dialFab check sees a signed-out user.
                SharedPreferences.Editor editor = fragment.loginPrefs.edit();
                editor.putString("phoneNo", "");
                editor.putString("fullName", "");
                editor.putString("token", "");
                editor.putString("status", "0");
                editor.apply();
                Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
                fragment.getActivity().startActivity(intent);
                // finishAffinity closes the current activity and the same-affinity ones below it,
                // leaving LoginActivity on top.
                fragment.getActivity().finishAffinity();
            } else {
                // The server's message is shown as sent; the list is emptied and a fresh adapter
                // attached so no earlier rows stay visible.
                Snackbar.make(fragment.coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
                fragment.statusText.setVisibility(View.VISIBLE);
                fragment.statusText.setText("Not Available");
                fragment.businessList.clear();

                fragment.adapter = new BusinessAdapter(fragment.businessList, fragment.getContext());
                fragment.recyclerView.setItemViewCacheSize(fragment.businessList.size());
                fragment.recyclerView.setAdapter(fragment.adapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(fragment.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
        }
    }
}
