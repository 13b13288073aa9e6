/*
 * Turns a category search reply into rows for JobSeekerFragment, writing straight into its
 * jobSeekers list, adapter, recyclerView and status text. A "Success" message rebuilds the list
 * and attaches a fresh ListingAdapter. "-401" clears the stored login and returns to
 * LoginActivity. Any other message leaves an empty list showing "Not Available".
 */
package app.jobseekers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.listing.ui.ListingAdapter;
import app.model.JobSeekerListing;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobSeekerSearchResponseListener implements com.android.volley.Response.Listener {

	public final JobSeekerFragment fragment;

	/**
	 * @param fragment The instance of the enclosing class
	 * 
	 */
	public JobSeekerSearchResponseListener(final JobSeekerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObjectResponse = (JSONObject) response;
		if (fragment.progressDialog != null){
			fragment.progressDialog.dismiss();
		}
		try {
			// The reply is parsed again from its string form into a separate JSONObject; a missing
			// "message" key throws into the catch.
			JSONObject jsonObject = new JSONObject(String.valueOf(jsonObjectResponse));
			System.out.println("// Search Job Seekers Response: "+jsonObjectResponse);
			String message = jsonObject.getString("message");
			if (message.equals("Success")) {
				// The list is cleared only on success here, since fetchSearchResults already
				// emptied it before sending.
				fragment.jobSeekers.clear();
				fragment.adapter.notifyDataSetChanged();
				fragment.statusText.setVisibility(View.GONE);
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				// All thirteen keys are required for each entry. One missing key jumps to the
				// catch, leaving the rows parsed so far in the list but setting no new adapter.
				for (int i=0; i<jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					String id = object.getString("tc_jobseekers_id");
					String sellerName = object.getString("name");
					String phone = object.getString("phone");
					String userId = object.getString("user_id");
					String latitude = object.getString("latitude");
					String longitude = object.getString("longitude");
					String category = object.getString("category");
					String callingFrom = object.getString("calling_no");
					String experience = object.getString("experience");
					String description = object.getString("description");
					String imageUrl = object.getString("profile_image");
					String distance = object.getString("distance");
					String views = object.getString("views");

					fragment.jobSeekers.add(new JobSeekerListing(id, sellerName, phone, userId, latitude, longitude, category, callingFrom, experience, description, imageUrl, distance, views));
				}
				fragment.adapter = new ListingAdapter(fragment.jobSeekers, fragment.getContext());
				fragment.recyclerView.setItemViewCacheSize(fragment.jobSeekers.size());
				fragment.recyclerView.setAdapter(fragment.adapter);

				// An empty results array still counts as success but shows "Not Available".
				if (jsonArray.length() == 0){
					fragment.statusText.setVisibility(View.VISIBLE);
					fragment.statusText.setText("Not Available");
				}
			} else if (message.equals("-401")){
				// The same session reset as in the nearby fetch: status "0" makes the fragment's
				// dial button lead to login.
				SharedPreferences.Editor editor = fragment.preferences.edit();
				editor.putString("phoneNo", "");
				editor.putString("fullName", "");
				editor.putString("token", "");
				editor.putString("status", "0");
				editor.apply();

				Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
				fragment.getActivity().startActivity(intent);
				fragment.getActivity().finishAffinity();
			} else {
				// Any non-success message is replaced by the fixed text "Search not Found", and an
				// empty adapter is attached so no earlier rows remain on screen.
				Snackbar.make(fragment.coordinatorLayout, "Search not Found", Snackbar.LENGTH_LONG).show();
				fragment.statusText.setVisibility(View.VISIBLE);
				fragment.statusText.setText("Not Available");
				fragment.jobSeekers.clear();
				fragment.adapter = new ListingAdapter(fragment.jobSeekers, fragment.getContext());
				fragment.recyclerView.setItemViewCacheSize(fragment.jobSeekers.size());
				fragment.recyclerView.setAdapter(fragment.adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Snackbar.make(fragment.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
		}
	}
}
