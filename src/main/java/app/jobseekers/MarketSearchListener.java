/*
 * Parses a market search response into the market fragment's list. A "Success" message rebuilds
 * the listings from the results array and installs a new adapter. "-401" blanks the stored login
 * and restarts at the login screen. Any other message empties the list and shows "Not Available".
 * A JSON error stops processing and shows a retry snackbar instead.
 */
package app.jobseekers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.fragments.MarketFragment;
import com.evmetix.contacts.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listing.ui.MarketAdapter;
import app.model.Listing;

public class MarketSearchListener implements com.android.volley.Response.Listener {

    public final MarketFragment fragment;

    public MarketSearchListener(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }


    @Override
    public void onResponse(Object response) {

        // The response must be a JSONObject; any other type throws ClassCastException, which the
        // JSONException catch below does not handle.
        JSONObject resObject = (JSONObject) response;

        JSONObject responseObj;
        try {

            // Reparses the object from its string form, and every field below is read from this
            // second object.
            responseObj = new JSONObject(String.valueOf(resObject));
            System.out.println("// Search Market Response: " + responseObj);
            // getString throws JSONException when "message" is absent, so control goes straight to
            // the catch.
            String message = responseObj.getString("message");

            if (message.equals("Success")) {
                // Clearing first makes the results replace earlier ones instead of appending; the
                // same list object is then handed to the new adapter.
                fragment.listings.clear();
                fragment.statusText.setVisibility(View.GONE);
                JSONArray results = responseObj.getJSONArray("results");

                for (int i = 0; i < results.length(); i++) {

                    // Every key is read with getString, so one missing key in any result aborts
                    // the whole loop before an adapter is set. Numeric values come back as their
                    // string form.
                    JSONObject postObject = results.getJSONObject(i);

                    String listingId = postObject.getString("tc_market_id");
                    String listingTitle = postObject.getString("title");
                    String description = postObject.getString("description");
                    String businessName = postObject.getString("name");
                    String phone = postObject.getString("phone");
                    String listingUserId = postObject.getString("user_id");
                    String latitude = postObject.getString("latitude");
                    String longitude = postObject.getString("longitude");
                    String category = postObject.getString("category");
                    String extraInfo = postObject.getString("extra_info");
                    String listingProfileImage = postObject.getString("profile_image");
                    String listingImage1 = postObject.getString("market_image1");
                    String listingImage2 = postObject.getString("market_image2");
                    String listingImage3 = postObject.getString("market_image3");
                    String listingImage4 = postObject.getString("market_image4");
                    String listingImage5 = postObject.getString("market_image5");
                    String distance = postObject.getString("distance");
                    String views = postObject.getString("views");
                    String createdDate = postObject.getString("created_date");
                    // Backslashes are stripped from the two link fields; for example, a\/b becomes
                    // a/b.
                    String youtubeLink = postObject.getString("youtube_link").replace("\\", "");
                    String buttonName = postObject.getString("button_name");
                    String buttonLink = postObject.getString("button_link").replace("\\", "");
                    String contactable = postObject.getString("contactable");

                    // Only extra_info maps the "NA" placeholder to an empty string.
                    if (extraInfo.equals("NA")) {
                        extraInfo = "";
                    }

                    fragment.listings.add(new Listing(listingId, listingTitle, description, businessName, phone, listingUserId, latitude, longitude, category,
                            extraInfo, listingProfileImage, distance, views, listingImage1, listingImage2, listingImage3, listingImage4, listingImage5, createdDate,
                            youtubeLink, buttonName, buttonLink, contactable));

                }

                // Each search builds a new adapter rather than updating the old one, and the view
                // cache is sized to the listing count so that many off-screen rows are kept
                // without rebinding.
                fragment.adapter = new MarketAdapter(fragment.listings, fragment.getContext());
                fragment.recyclerView.setItemViewCacheSize(fragment.listings.size());
                fragment.recyclerView.setAdapter(fragment.adapter);

                // An empty results array still takes the success path: the empty adapter is
                // installed first, then "Not Available" is shown.
                if(results.length() == 0){

                    fragment.statusText.setVisibility(View.VISIBLE);
                    fragment.statusText.setText("Not Available");
                }


            } else if (message.equals("-401")) {

                // Session rejected by the server: clear the stored login and go back to the login screen
                SharedPreferences.Editor editor = fragment.loginPrefs.edit();
                // The login fields are blanked rather than removed, and status is set to "0";
                // NearMeSetupTask treats any status other than "1" as logged out.
                editor.putString("phoneNo", "");
                editor.putString("fullName", "");
                editor.putString("token", "");
                editor.putString("status", "0");
                editor.apply();

                Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
                fragment.getActivity().startActivity(intent);
                // finishAffinity closes this activity and the ones below it in the task, so Back
                // from the login screen does not return here.
                fragment.getActivity().finishAffinity();

            } else {

                // Covers every message that is neither "Success" nor "-401".
                Snackbar.make(fragment.coordinatorLayout, "Search not Found", Snackbar.LENGTH_LONG).show();
                fragment.statusText.setVisibility(View.VISIBLE);
                fragment.statusText.setText("Not Available");

                fragment.listings.clear();
                // Installs an empty adapter so listings from an earlier search disappear from the
                // screen.
                fragment.adapter = new MarketAdapter(fragment.listings, fragment.getContext());
                fragment.recyclerView.setItemViewCacheSize(fragment.listings.size());
                fragment.recyclerView.setAdapter(fragment.adapter);

            }

        } catch (JSONException e) {
            // If parsing fails partway through the success path, fragment.listings may be cleared
            // or partly refilled while the recycler keeps its previous adapter.
            e.printStackTrace();
            Snackbar.make(fragment.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
        }
    }
}
