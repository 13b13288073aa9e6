/*
 * Shows a list of job seekers near the device's stored coordinates and lets the user narrow it by
 * a typed category. onCreateView binds the views. When LocationHolder holds coordinates and the
 * network is up, it calls fetchNearbyJobSeekers; otherwise it starts the location permission flow.
 * Typing three or more characters routes to fetchSearchResults, whose replies are handled by
 * JobSeekerSearchResponseListener and JobSeekerSearchErrorListener through this fragment's public
 * fields. Both fetch paths share the jobSeekers list, the adapter, the progress dialog and the
 * status text, and a server message of -401 wipes the saved login and returns to LoginActivity.
 */
package app.jobseekers;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.contacts.callbacks.ConnectivityHelper;
import app.contacts.callbacks.LocationHolder;
import app.listing.ui.ListingAdapter;
import app.model.JobSeekerListing;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evmetix.contacts.AddListingActivity;
import com.evmetix.contacts.R;
import com.evmetix.contacts.login.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are public so the separate search listener classes can read and replace the list,
 * adapter, dialog and status views while they handle a reply.
 */
public class JobSeekerFragment extends androidx.fragment.app.Fragment {

    public View rootView;
    /*****************Tab3 Layout Variables***********/
    public CoordinatorLayout coordinatorLayout;
    public RecyclerView recyclerView;
    public TextView statusText;
    /**
     * Replaced with a fresh ListingAdapter on each successful reply, and that new instance is then
     * set on recyclerView.
     */
    public ListingAdapter adapter;
    /**
     * A single list instance, created in onCreateView; both fetch paths clear and refill it, and
     * every ListingAdapter built later wraps this same object.
     */
    public List<JobSeekerListing> jobSeekers;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Opened from the "login" preferences file. The "status" key decides where dialFab leads, and
     * a -401 reply resets it to "0".
     */
    public SharedPreferences preferences;
    /**
     * At most one dialog is kept: each fetch dismisses any earlier one first, and both the reply
     * path and the error path dismiss it again.
     */
    public ProgressDialog progressDialog;
    public ResultReceiver resultReceiver;
    /**
     * Holds the builder from the latest permission grant, so its request can be built and passed
     * to the device settings check.
     */
    public com.google.android.gms.location.LocationSettingsRequest.Builder locationSettings;
    public static final int DEFAULT_INDEX = 0;
    public FloatingActionButton searchFab, dialFab;
    public SearchView searchView;

    //Fetch nearby Job Seekers from server
    public final void fetchNearbyJobSeekers(double latitude, double longitude){
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String mainUrl = "https://api.example/app/v1/jobseeker_listing.php?latitude="+latitude+"&longitude="+longitude;

        // Dismisses any dialog left from an earlier call, so a second fetch does not stack
        // spinners.
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getContext(), R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Fetching your nearby data.. Please wait..");
        progressDialog.show();
        // Not cancelable, so the back key cannot remove the spinner; only a reply or an error
        // closes it.
        progressDialog.setCancelable(false);

        statusText.setVisibility(View.GONE);
        // The same coordinates also go into a JSON body, in addition to the URL query string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (JSONException e) {
            Log.e("JSONObject Here", e.toString());
        }

        com.android.volley.Request request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.GET, mainUrl, jsonObject, new com.android.volley.Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonObjectResponse = (JSONObject) response;
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                // The dialog is dismissed first, then the reply is dropped if the fragment is no
                // longer attached, because getContext and getActivity below would return null.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(jsonObjectResponse));
                    // The list is cleared before the message is checked. A non-success reply
                    // therefore leaves the list empty, and the attached adapter is told so at once.
                    jobSeekers.clear();
                    adapter.notifyDataSetChanged();
                    System.out.println("// Job Seekers Response: "+jsonObjectResponse);
                    // getString throws JSONException when the key is missing, which lands in the
                    // catch and shows the generic Snackbar.
                    String message = jsonObject.getString("message");
                    if (message.equals("Success")){
                        statusText.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // Every entry must carry all thirteen keys read below. One missing key
                        // ends the loop in the catch, and no new adapter is set for that reply.
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("tc_jobseekers_id");
                            String sellerName = object.getString("name");
                            String phone = object.getString("phone");
                            String userId = object.getString("user_id");
                            // These strings shadow the method's double parameters inside the loop
                            // and keep the values exactly as the server sent them.
                            String latitude = object.getString("latitude");
                            String longitude = object.getString("longitude");
                            String category = object.getString("category");
                            String callingFrom = object.getString("calling_no");
                            String experience = object.getString("experience");
                            String description = object.getString("description");
                            String imageUrl = object.getString("profile_image");
                            String distance = object.getString("distance");
                            String views = object.getString("views");

                            jobSeekers.add(new JobSeekerListing(id, sellerName, phone, userId, latitude, longitude, category, callingFrom, experience, description, imageUrl, distance, views));
                        }
                        adapter = new ListingAdapter(jobSeekers, getContext());
                        // The view cache is sized to the row count, so with 20 results up to 20
                        // off-screen row views are kept without rebinding.
                        recyclerView.setItemViewCacheSize(jobSeekers.size());
                        recyclerView.setAdapter(adapter);

                        // A success with an empty results array still shows "Not Available" over
                        // the now-empty list.
                        if (jsonArray.length() == 0){
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText("Not Available");
                        }
                    } else if (message.equals("-401")){
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("phoneNo", "");
                        editor.putString("fullName", "");
                        editor.putString("token", "");
                        editor.putString("status", "0");
                        editor.apply();

                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        // finishAffinity closes this activity and those beneath it in the task
                        // that share its affinity, leaving LoginActivity on screen.
                        getActivity().finishAffinity();
                    } else {
                        // Any other message is shown to the user word for word in the Snackbar.
                        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("Not Available");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
                }
            }
        },  new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("Something went wrong");
                Log.e("Message from server", error.toString());
                Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
            }
        });
        // Volley retry policy with a 10 000 ms initial timeout, at most one retry and a backoff
        // multiplier of 1.0.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 1, 1.0f));
        // Caching is off for the request and the queue's cache is cleared, so each call goes to
        // the server.
        request.setShouldCache(false);
        // A new RequestQueue is created on every call rather than shared.
        com.android.volley.RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /*****************Primary Methods of Tab3***********/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view and listener, then picks the first load. If either coordinate is 0.0 it
        // starts the permission flow; otherwise it runs a nearby fetch when the network is
        // connected.
        rootView = inflater.inflate(R.layout.tab3_fragment, container, false);
        preferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        coordinatorLayout = rootView.findViewById(R.id.tab3_coordinator_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        statusText = rootView.findViewById(R.id.status_text);
        searchView = rootView.findViewById(R.id.town_search);
        searchFab = rootView.findViewById(R.id.search_fab);
        dialFab = rootView.findViewById(R.id.dial_fab);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        // Built with a Handler on the calling thread, so onReceiveResult runs on that thread.
        resultReceiver = new AddressResultReceiver(new Handler());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; searches are
                // driven by text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text reloads the nearby list, and text of one or two characters does
                // nothing. From three characters on, for example "cle", a category search runs on
                // every change.
                if (!newText.equals("")){
                    if (newText.length()>2){
                        fetchSearchResults(newText, LocationHolder.latitude, LocationHolder.longitude);
                    }
                } else {
                    fetchNearbyJobSeekers(LocationHolder.latitude, LocationHolder.longitude);
                }
                // Returning true marks the change as handled by this listener.
                return true;
            }
        });

        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Shows the soft keyboard and moves focus to the search box, so typing starts
                    // a query without tapping the box first.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                searchView.requestFocus();
                searchView.setFocusableInTouchMode(true);
            }
        });

        dialFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Only a stored status of "1" opens AddListingActivity. Status "0" (set on -401)
                // or no status key sends the user to LoginActivity with listing=add, plus the
                // saved name when a status key exists.
                if (preferences.contains("status")){
                    String status = preferences.getString("status", "");
                    String name = preferences.getString("fullName", "");
                    if (status.equals("1")){
                        intent = new Intent(getContext(), AddListingActivity.class);
                    } else {
                        intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", name);
                    }
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("listing", "add");
                }
                startActivity(intent);
            }
        });

        // Declares that changes to the adapter's contents do not change the RecyclerView's own
        // size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        jobSeekers = new ArrayList<>();
        // This adapter shares jobSeekers; a successful reply later swaps in a new adapter on the
        // same list.
        adapter = new ListingAdapter(jobSeekers, getActivity());

        // Either coordinate at 0.0 is treated as no location yet, which starts the permission flow
        // instead of a fetch.
        if (LocationHolder.latitude == 0.0 || LocationHolder.longitude == 0.0){
            requestLocationPermission();
        } else {
            statusText.setVisibility(View.GONE);
            if (ConnectivityHelper.isNetworkConnected(getActivity())) {
                fetchNearbyJobSeekers(LocationHolder.latitude, LocationHolder.longitude);
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("No Internet Connection");
                Snackbar.make(coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
            }
        }

        // Pull-to-refresh repeats the first-load choice. It then ends the spinner at once without
        // waiting for the network reply and empties the search box without submitting it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (LocationHolder.latitude == 0.0 || LocationHolder.longitude == 0.0){
                    requestLocationPermission();
                } else {
                    statusText.setVisibility(View.GONE);
                    if (ConnectivityHelper.isNetworkConnected(getActivity())) {
                        fetchNearbyJobSeekers(LocationHolder.latitude, LocationHolder.longitude);
                    } else {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("No Internet Connection");
                        Snackbar.make(coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
                    }
                }

                // Notifies whichever adapter the field holds at this moment, before the
                // asynchronous fetch has replied.
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                searchView.setQuery("", false);
                searchView.clearFocus();
            }
        });
        return rootView;
    }

    /**
     * Asks for fine location through Dexter. On grant it checks the device location settings and
     * starts location updates on the main looper, delivered to LocationUpdateHandler.
     */
    public final void requestLocationPermission() {
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        if (response.getPermissionName().equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // Turn on GPS & fetch location
                            LocationRequest mLocationRequest = new LocationRequest();
                            // Updates are requested every 10 000 ms but accepted as often as every
                            // 3000 ms, at high accuracy.
                            mLocationRequest.setInterval(10000);
                            mLocationRequest.setFastestInterval(3000);
                            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                            com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
                            builder.addLocationRequest(mLocationRequest);
                            locationSettings = builder;
                            // The result of the settings check goes to SettingsResolutionListener,
                            // which receives this fragment.
                            new com.google.android.gms.location.SettingsClient(getActivity()).checkLocationSettings(locationSettings.build()).addOnCompleteListener(new SettingsResolutionListener(JobSeekerFragment.this));

                            // Permission is checked again because requestLocationUpdates needs
                            // fine or coarse location to be granted at the moment of the call.
                            if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    || androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                new com.google.android.gms.location.FusedLocationProviderClient(getActivity()).requestLocationUpdates(mLocationRequest, new LocationUpdateHandler(JobSeekerFragment.this), Looper.getMainLooper());
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A denial only shows a Snackbar; nothing is fetched until a location
                        // becomes available later.
                        Snackbar.make(coordinatorLayout, "Location Permission should be Granted! Please go to App Settings -> Permission and allow!", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing the token shows the system permission dialog again without an
                        // in-app rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    //Search Job Seekers by category
    private void fetchSearchResults(String query, double latitude, double longitude) {
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String category;
        try {
            // URL-encodes the query, so "house maid" becomes "house+maid". If UTF-8 were
            // unsupported, the raw text would be used instead.
            category = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            category = query;
        }
        String mainUrl = "https://api.example/app/v1/search_jobseeker.php?latitude="+latitude+"&longitude="+longitude+"&search_category="+category;

        if (progressDialog != null){
            progressDialog.dismiss();
        }
        statusText.setVisibility(View.GONE);
        jobSeekers.clear();
        adapter.notifyDataSetChanged();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (JSONException e) {
            Log.e("JSONObject Here", e.toString());
        }

        // Replies go to the two listener classes, which update this fragment through its public
        // fields.
        com.android.volley.Request request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.GET, mainUrl, jsonObject, new JobSeekerSearchResponseListener(this), new JobSeekerSearchErrorListener(this));
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 1, 1.0f));
        request.setShouldCache(false);
        com.android.volley.RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    //Receives the resolved address
    public class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Only result code 1 copies the address from the bundle into LocationHolder.address.
            // Any other code leaves the previous address in place.
            if (resultCode == 1) {
                LocationHolder.address = resultData.getString("com.evmetix.contacts.RESULT_DATA_KEY");
                System.out.println("// Address: "+LocationHolder.address);
            }
        }
    }
}
