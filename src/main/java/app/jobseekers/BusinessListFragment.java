/*
 * Shows business listings near the device in a RecyclerView and lets the user search them by name,
 * fetching JSON from the server with Volley. onCreateView must run first: it binds the views,
 * creates businessList and the first adapter, then either fetches at once when LocationHolder
 * holds non-zero coordinates or calls requestLocationPermission. That path goes through Dexter, a
 * settings check handled by LocationSettingsListener, and location updates handled by
 * LocationUpdateCallback, which stores the fix, calls fetchBusinessListings and starts an address
 * lookup answered in AddressResultReceiver. Every reply handler refills the same businessList, and
 * a "-401" message signs the user out.
 */
package app.jobseekers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.contacts.callbacks.ConnectivityHelper;
import app.contacts.callbacks.LocationHolder;
import app.listing.ui.BusinessAdapter;
import app.model.BusinessListing;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessListFragment extends androidx.fragment.app.Fragment {

    public static final int DEFAULT_VALUE = 0;

    /**
     * These fields are public because the listener classes in this package read and write them
     * directly, so onCreateView must have set them before any of those callbacks runs.
     */
    public View rootView;
    /**
     * The private "login" preferences; a "status" of "1" marks a signed-in user, and a -401 reply
     * blanks the stored values and sets status to "0".
     */
    public SharedPreferences loginPrefs;

    public CoordinatorLayout coordinatorLayout;
    public RecyclerView recyclerView;

    public TextView statusText;
    public SearchView searchView;
    public FloatingActionButton searchFab;
    public FloatingActionButton dialFab;

    /**
     * Replaced by a new BusinessAdapter on every successful reply; the first one, made in
     * onCreateView, is not attached to recyclerView and only receives notifications.
     */
    public BusinessAdapter adapter;
    /**
     * The one list every reply handler clears and refills, and the list each new adapter is built
     * from.
     */
    public List<BusinessListing> businessList;

    public SwipeRefreshLayout swipeRefresh;

    /**
     * Created in onCreateView and handed to the address lookup service by LocationUpdateCallback;
     * results come back in AddressResultReceiver.
     */
    public ResultReceiver addressReceiver;
    /**
     * Holds the builder of the latest location settings check made in requestLocationPermission.
     */
    public com.google.android.gms.location.LocationSettingsRequest.Builder locationSettings;
    /**
     * Created lazily by the first request and stopped in onDestroy; listing and search requests
     * share it.
     */
    public com.android.volley.RequestQueue queue;


    /**
     * Loads listings around the given coordinates, which travel in the URL query and also as a
     * JSON body. The reply is handled by the listener below, where the list is rebuilt, and
     * failures such as timeouts reach the error listener.
     */
    public final void fetchBusinessListings(double latitude, double longitude) {

        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String currentDateTime = parseFormat.format(new Date());

        String token = "";
        if (loginPrefs.contains("status")) {
            token = loginPrefs.getString("token", "");
        }

        String url = "https://listings.example/app/v1/business_listing.php?latitude=" + latitude + "&longitude=" + longitude;
        // The status line stays hidden while the request is out; only the reply handlers show it
        // again, for empty, failed or error results.
        statusText.setVisibility(View.GONE);

        JSONObject latLong = new JSONObject();
        try {
            latLong.put("latitude", latitude);
            latLong.put("longitude", longitude);
        } catch (JSONException e) {
            Log.e("JSONObject Here", e.toString());
        }
        // The listener is a raw Response.Listener, so the reply arrives as Object and is cast to
        // the JSONObject that a JsonObjectRequest delivers.
        com.android.volley.Request request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.GET, url, latLong, new com.android.volley.Response.Listener() {
            @Override
            public void onResponse(Object object) {
                JSONObject response = (JSONObject) object;
                // The reply can arrive after the fragment is detached; with no activity,
                // getContext and the sign-out below would fail, so the reply is dropped.
                if (getActivity() == null) return;

                JSONObject businessListResponse;
                try {
                    // Re-parses the reply through its string form, giving a separate JSONObject to
                    // read from.
                    businessListResponse = new JSONObject(String.valueOf(response));
                    // Cleared before the message is checked, so any non-Success reply leaves the
                    // list empty, and the shown adapter is told so at once.
                    businessList.clear();
                    adapter.notifyDataSetChanged();
                    System.out.println("// Business Response: " + response);

                    // getString throws JSONException when "message" is missing, which lands in the
                    // catch below with the list already emptied.
                    String message = businessListResponse.getString("message");
                    if (message.equals("Success")) {

                        statusText.setVisibility(View.GONE);
                        JSONArray results = businessListResponse.getJSONArray("results");
                        // Every field is read with getString, so a result lacking any one key
                        // aborts the loop; rows added before it stay in businessList, but no new
                        // adapter is set.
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

                            businessList.add(new BusinessListing(tc_business_id, name, phone, address, user_id, latitude, longitude, category, calling_no, tag_line, extra_info, link, description, profile_image, distance, views));
                        }

                        // The new adapter built over the refilled list replaces the one notified
                        // above.
                        adapter = new BusinessAdapter(businessList, getContext());
                        // The item view cache is sized to the row count, for example 25 results
                        // give a cache of 25 views, so scrolled-off rows can be kept without
                        // rebinding.
                        recyclerView.setItemViewCacheSize(businessList.size());
                        recyclerView.setAdapter(adapter);

                        // An empty results array still counts as Success: the empty list is
                        // attached and the status line says so.
                        if(results.length() == 0){
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText("Business Listings not Available");
                        }

                    } else if (message.equals("-401")) {    // unauthorized: clear the stored login and return to login

                        // Blanks the stored phone, name and token and sets status to "0", so the
                        // dialFab handler treats the user as signed out; apply writes in the
                        // background.
                        SharedPreferences.Editor editor = loginPrefs.edit();
                        editor.putString("phoneNo", "");
                        editor.putString("fullName", "");
                        editor.putString("token", "");
                        editor.putString("status", "0");
                        editor.apply();

                        Intent intent = new Intent(getContext(), LoginActivity.class);   //Current to Login Activity
                        getActivity().startActivity(intent);
                        // finishAffinity closes this activity and the same-affinity ones below it,
                        // so Back cannot return to the listings without a new login.
                        getActivity().finishAffinity();

                    } else {
                        // Any other message is shown to the user exactly as the server sent it.
                        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("Not Available");
                    }

                } catch (JSONException e) {
                    // Also reached when "results" is missing or is not an array.
                    e.printStackTrace();
                    Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Network failures, timeouts after the retry, non-2xx status codes and bodies that
                // are not valid JSON land here; the list keeps whatever the clear above left.
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("Something went wrong");
                Log.e("Message from server", error.toString());

                Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
            }
        });

        // 10 s timeout, one retry; response not cached
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 1, 1.0f));
        // With the retry policy above, Volley grows the timeout by the backoff multiplier on the
        // retry: 10000 ms plus 10000 × 1.0 gives 20000 ms, so a silent server fails after about 30
        // s in total.
        request.setShouldCache(false);

        // getContext must be non-null here, so this method is only called while the fragment is
        // attached.
        if (queue == null) queue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
        // Drops anything Volley cached earlier; together with setShouldCache(false), every call
        // goes to the network.
        queue.getCache().clear();
        queue.add(request);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatcher threads, so requests still waiting in it are not
        // sent.
        if (queue != null) queue.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.tab2_fragment, container, false);
        // getActivity is taken as non-null here because onCreateView runs while the fragment is
        // attached.
        loginPrefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        coordinatorLayout = rootView.findViewById(R.id.tab2_coordinator_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        statusText = rootView.findViewById(R.id.status_text);
        searchView = rootView.findViewById(R.id.town_search);
        searchFab = rootView.findViewById(R.id.search_fab);
        dialFab = rootView.findViewById(R.id.dial_fab);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);

        // A Handler made without a looper binds to the calling thread, here the main thread, so
        // address results are delivered there.
        addressReceiver = new AddressResultReceiver(new Handler());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Clearing the box, by hand or through setQuery in the refresh handler, reloads
                // the nearby listings instead of searching.
                if (query.equals("")) {
                    fetchBusinessListings(LocationHolder.latitude, LocationHolder.longitude);
                } else {
                    if (query.length() > 2) {   //search if min 3 letters are entered

                        // From three letters on, each keystroke sends a new search with the
                        // current LocationHolder coordinates; one or two letters send nothing and
                        // leave the list as it was.
                        double latitude = LocationHolder.latitude;
                        double longitude = LocationHolder.longitude;

                        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                        String currentDateTime = parseFormat.format(new Date());

                        String token = "";
                        if (loginPrefs.contains("status")) {
                            token = loginPrefs.getString("token", "");
                        }

                        // Uri.encode escapes the query, so "tea shop" is sent as tea%20shop and an
                        // & in the text cannot start a new parameter.
                        String url = "https://listings.example/app/v1/search_business.php?latitude=" + latitude + "&longitude=" + longitude + "&search_name=" + Uri.encode(query);

                        statusText.setVisibility(View.GONE);

                        // The list is emptied as soon as the search is sent, so the old rows
                        // vanish while it runs.
                        businessList.clear();
                        adapter.notifyDataSetChanged();
                        JSONObject latLong = new JSONObject();
                        try {
                            latLong.put("latitude", latitude);
                            latLong.put("longitude", longitude);
                        } catch (JSONException e) {
                            Log.e("JSONObject Here", e.toString());
                        }

                        com.android.volley.Request request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.GET, url, latLong, new com.android.volley.Response.Listener() {
                            @Override
                            public void onResponse(Object object) {
                                JSONObject response = (JSONObject) object;
                                // The same detach guard as in fetchBusinessListings.
                                if (getActivity() == null) return;

                                JSONObject searchResponse;
                                try {
                                    searchResponse = new JSONObject(String.valueOf(response));
                                    System.out.println("// Search Business Response: " + response);

                                    String message = searchResponse.getString("message");
                                    if (message.equals("Success")) {
                                        // Cleared again because another request may have refilled
                                        // the shared list since this search was sent.
                                        businessList.clear();
                                        adapter.notifyDataSetChanged();

                                        statusText.setVisibility(View.GONE);
                                        JSONArray results = searchResponse.getJSONArray("results");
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

                                            businessList.add(new BusinessListing(tc_business_id, name, phone, address, user_id, latitude, longitude, category, calling_no, tag_line, extra_info, link, description, profile_image, distance, views));
                                        }

                                        adapter = new BusinessAdapter(businessList, getContext());
                                        recyclerView.setItemViewCacheSize(businessList.size());
                                        recyclerView.setAdapter(adapter);

                                        if(results.length() == 0){
                                            statusText.setVisibility(View.VISIBLE);
                                            statusText.setText("Business Listings not Available");
                                        }

                                    } else if (message.equals("-401")) {
                                        // The same sign-out as in fetchBusinessListings: stored
                                        // login blanked, status "0", then LoginActivity with the
                                        // same-affinity activities finished.
                                        SharedPreferences.Editor editor = loginPrefs.edit();
                                        editor.putString("phoneNo", "");
                                        editor.putString("fullName", "");
                                        editor.putString("token", "");
                                        editor.putString("status", "0");
                                        editor.apply();
                                        Intent intent = new Intent(getContext(), LoginActivity.class);
                                        getActivity().startActivity(intent);
                                        getActivity().finishAffinity();
                                    } else {
                                        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
                                        statusText.setVisibility(View.VISIBLE);
                                        statusText.setText("Not Available");
                                        // Shows an empty list on a failure message with a fresh
                                        // adapter; the plain listing call notifies the old one.
                                        businessList.clear();

                                        adapter = new BusinessAdapter(businessList, getContext());
                                        recyclerView.setItemViewCacheSize(businessList.size());
                                        recyclerView.setAdapter(adapter);
                                    }

                                } catch (JSONException e) {
                                    // A missing "message", "results" or result field ends here,
                                    // possibly after some rows were already added to businessList.
                                    e.printStackTrace();
                                    Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError error) {
                                // Handled like the listing error; the list stays empty from the
                                // clear made when the search was sent.
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText("Something went wrong");
                                Log.e("Message from server", error.toString());
                                Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();

                            }
                        });

                        // 10 s timeout, one retry; response not cached
                        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 1, 1.0f));
                        request.setShouldCache(false);

                        // Shares the lazily created queue with fetchBusinessListings; the cache
                        // clear works as it does there.
                        if (queue == null) queue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
                        queue.getCache().clear();
                        queue.add(request);
                    }
                }
                // Returning true marks every text change as handled, including the one and two
                // letter ones that send nothing.
                return true;
            }
        });

        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleSoftInput flips the keyboard state, so tapping while the keyboard is shown
                // hides it; the SearchView then takes focus.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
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
                // No "status" key means the user never signed in; only a status of "1" opens
                // AddListingActivity directly.
                if (loginPrefs.contains("status")) {
                    String sessionValue = loginPrefs.getString("status", "");
                    String userName = loginPrefs.getString("fullName", "");

                    if (sessionValue.equals("1")) {
                        intent = new Intent(getContext(), AddListingActivity.class);
                    } else {
                        intent = new Intent(getContext(), LoginActivity.class);
                        // LoginActivity gets a "listing" extra of "add", plus the saved name only
                        // when a status is stored.
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", userName);
                    }
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("listing", "add");
                }
                startActivity(intent);
            }
        });

        // setHasFixedSize lets RecyclerView skip relayout of itself when only the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // The list and a first adapter must exist before any fetch below, since every reply
        // handler clears businessList and notifies adapter first.
        businessList = new ArrayList<>();
        adapter = new BusinessAdapter(businessList, getActivity());

        // A zero latitude or longitude is taken as no fix yet; the permission path then fetches
        // once a location reaches LocationUpdateCallback.
        if (LocationHolder.latitude == 0 || LocationHolder.longitude == 0) {
            requestLocationPermission();
        } else {
            statusText.setVisibility(View.GONE);
            if (ConnectivityHelper.isNetworkConnected(getActivity())) {
                fetchBusinessListings(LocationHolder.latitude, LocationHolder.longitude);
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("No Internet Connection");
                Snackbar.make(coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
            }
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats the startup choice: request a location when none is held,
                // otherwise fetch if the network is up.
                if (LocationHolder.latitude == 0 || LocationHolder.longitude == 0) {
                    requestLocationPermission();
                } else {
                    statusText.setVisibility(View.GONE);
                    if (ConnectivityHelper.isNetworkConnected(getActivity())) {
                        fetchBusinessListings(LocationHolder.latitude, LocationHolder.longitude);
                    } else {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("No Internet Connection");
                        Snackbar.make(coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
                    }
                }
                // The spinner stops right away, before any reply arrives. Clearing the search text
                // reaches onQueryTextChange only when the text was non-empty, and that empty query
                // then fetches the nearby listings as well.
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                searchView.setQuery("", false);
                searchView.clearFocus();
            }
        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView, while statusText and the other
        // views are still null, so nothing is done until the view exists.
        if (getView() == null) return;
        if (isVisibleToUser) {
            // Becoming visible reloads the listings; with no stored fix it only shows a Toast and
            // does not ask for a location.
            if (LocationHolder.latitude == 0 || LocationHolder.longitude == 0) {
                Toast.makeText(getActivity(), "Location not available", Toast.LENGTH_SHORT).show();
            } else {
                statusText.setVisibility(View.GONE);
                if (ConnectivityHelper.isNetworkConnected(getActivity())) {
                    fetchBusinessListings(LocationHolder.latitude, LocationHolder.longitude);
                } else {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("No Internet Connection");
                    Snackbar.make(coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    // receives the address looked up by FetchAddressIntentService
    public class AddressResultReceiver extends ResultReceiver {
        /**
         * The handler passed here decides which thread onReceiveResult runs on.
         */
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Only result code 1 stores the address in LocationHolder; any other code is ignored
            // and the previous address stays.
            if (resultCode == 1) {
                LocationHolder.address = resultData.getString("com.evmetix.contacts.RESULT_DATA_KEY");
                System.out.println("// Address: " + LocationHolder.address);
            }
        }
    }

    public final void requestLocationPermission() {
        // Dexter asks for fine location; on a grant, the settings check and the location updates
        // start side by side without waiting for each other.
        Dexter.withActivity(getActivity()).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {

                if (response.getPermissionName().equals(Manifest.permission.ACCESS_FINE_LOCATION)) {

                    final int UPDATE_INTERVAL_MILLISECS = 10000; // get location every 10 seconds
                    final int FASTEST_UPDATE_INTERVAL_MILLISECS = 3000; // the fastest rate in milliseconds at which your app can handle location updates

                    // Updates every 10 s at high accuracy, but the callback removes itself after
                    // its first result, so one fix is used per call.
                    LocationRequest locationRequest = new LocationRequest();
                    locationRequest.setInterval(UPDATE_INTERVAL_MILLISECS);
                    locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_MILLISECS);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                    com.google.android.gms.location.LocationSettingsRequest.Builder locationSettingsBuilder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
                    locationSettingsBuilder.addLocationRequest(locationRequest);
                    locationSettings = locationSettingsBuilder;

                    com.google.android.gms.location.SettingsClient settingsClient = new com.google.android.gms.location.SettingsClient(getActivity());
                    // The check runs asynchronously; LocationSettingsListener may show the system
                    // dialog to turn location on.
                    settingsClient.checkLocationSettings(locationSettings.build())
                            .addOnCompleteListener(new LocationSettingsListener(BusinessListFragment.this));

                    // requestLocationUpdates needs a granted location permission; fine or coarse
                    // is accepted here, though only fine was requested.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        com.google.android.gms.location.FusedLocationProviderClient fusedLocationProviderClient = new com.google.android.gms.location.FusedLocationProviderClient(getActivity());
                        // Results arrive on the main looper, so LocationUpdateCallback can touch
                        // the fragment's views directly.
                        fusedLocationProviderClient.requestLocationUpdates(locationRequest, new LocationUpdateCallback(BusinessListFragment.this), Looper.getMainLooper());

                    }

                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // Nothing more is requested after a denial; a later refresh or startup asks again
                // through this method.
                Snackbar.make(coordinatorLayout, "Location Permission should be Granted! Please go to App Settings -> Permission and allow!", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Continues straight to the system prompt without showing a rationale of its own.
                token.continuePermissionRequest();
            }
        }).check();
    }
}
