/*
 * Shows a list of professionals near the device's last known coordinates, with a search box that
 * sends category searches. Creating the view restores the login state into AppSession and may open
 * the add-listing screen once. It then fills the list from the array cached in preferences. Next
 * it either loads fresh results, when LocationHolder has non-zero coordinates, or asks for
 * location permission and starts location updates. Full loads are handled inline, while searches
 * go through ProfessionalSearchResponseListener and ProfessionalSearchErrorListener, which read
 * and replace this fragment's public list, adapter and views.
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

import app.contacts.callbacks.AppSession;
import app.contacts.callbacks.ConnectivityHelper;
import app.contacts.callbacks.LocationHolder;
import app.listing.ui.ProfessionalAdapter;
import app.model.Professional;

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

public class ProfessionalsFragment extends androidx.fragment.app.Fragment {

    public static final int ZERO_POSITION = 0;
    /**
     * Set only once location permission is granted; holds the settings request built from the
     * location request.
     */
    public com.google.android.gms.location.LocationSettingsRequest.Builder locationRequestBuilder;
    public RecyclerView recyclerView;
    /**
     * The single list every loader clears and refills; each new ProfessionalAdapter is built over
     * it. It is created in onCreateView, so no load may run before that.
     */
    public List<Professional> proModelList;
    public TextView statusText;
    public CoordinatorLayout coordinatorLayout;
    public View rootView;
    /**
     * Replaced after each successful load, here and in the search listeners, so other code should
     * read this field instead of keeping its own reference.
     */
    public ProfessionalAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public SearchView searchView;
    public SharedPreferences sharedPrefs;
    /**
     * One editor, opened in onCreateView, shared by the "contactsSaved" cache write and the
     * clearing of "SearchTerm".
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * The "login" preferences; a "status" of "1" opens add-listing directly, and any other value
     * routes through the login screen.
     */
    public SharedPreferences loginPrefs;
    public FloatingActionButton searchFab;
    public FloatingActionButton dialFab;
    public ResultReceiver addressReceiver;

    public ProfessionalsFragment() {
        // Required empty public constructor
    }

    /**
     * Receives an address string for the current location and stores it in LocationHolder.address.
     * Only result code 1 is read; any other code is ignored.
     */
    public class AddressReceiver extends ResultReceiver {

        public AddressReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            if (resultCode == 1) {

                LocationHolder.address = resultData.getString("com.evmetix.contacts.RESULT_DATA_KEY");
                System.out.println("// Address: " + LocationHolder.address);
            }
        }
    }

    /**
     * Asks for fine location through Dexter. On a grant it sends a location-settings check and, if
     * fine or coarse permission is held, starts fused location updates on the main looper,
     * delivered to ProfessionalsLocationCallback. A denial only shows a snackbar and starts no
     * load.
     */
    public final void requestLocationPermission() {
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // check for permissions
                        if (response.getPermissionName().equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // permissions granted.
                            LocationRequest locationRequest;
                            locationRequest = new LocationRequest();
                            // Updates are wanted every 10 s (10000 ms) but may arrive as often as
                            // every 3 s when other requests produce them, at high-accuracy
                            // priority.
                            locationRequest.setInterval(10000);
                            locationRequest.setFastestInterval(3000);
                            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                            locationRequestBuilder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
                            locationRequestBuilder.addLocationRequest(locationRequest);
                            com.google.android.gms.location.SettingsClient settingsClient = new com.google.android.gms.location.SettingsClient(getActivity());
                            // The settings check is asynchronous and the updates below do not wait
                            // for it; its result goes to ProfessionalsLocationSettingsListener.
                            settingsClient.checkLocationSettings(locationRequestBuilder.build())
                                    .addOnCompleteListener(new ProfessionalsLocationSettingsListener(ProfessionalsFragment.this));

                            // check if a location permission is granted
                            if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                    androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                // requestLocationUpdates needs a held location permission, so it
                                // runs only inside this check; either fine or coarse permission is
                                // enough.
                                com.google.android.gms.location.FusedLocationProviderClient fusedLocationProviderClient = new com.google.android.gms.location.FusedLocationProviderClient(getActivity());
                                fusedLocationProviderClient.requestLocationUpdates(locationRequest, new ProfessionalsLocationCallback(ProfessionalsFragment.this), Looper.getMainLooper());

                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Snackbar.make(coordinatorLayout, "Location Permission should be Granted! Please go to App Settings -> Permission and allow!", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Goes straight on to the system permission dialog without a custom
                        // explanation.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Fetches every nearby professional for the given coordinates, passed as URL query parameters.
     * On "Success" it refills the shared list, caches the raw array under "contactsSaved" and
     * replays any search term waiting in AppSession. On "-401" it logs the user out, and any other
     * message is shown exactly as the server sent it.
     */
    public final void loadProfessionals(double latitude, double longitude) {

        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        String url = "https://directory.example/app/v1/professional_listing.php?latitude=" + latitude + "&longitude=" + longitude;
        statusText.setVisibility(View.GONE);
        JSONObject requestParams = new JSONObject();

        try {
            requestParams.put("latitude", latitude);
            requestParams.put("longitude", longitude);
        } catch (JSONException ignore) {
        }

        com.android.volley.Request jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.GET, url, requestParams,
                new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object object) {
                        JSONObject response = (JSONObject) object;
                        // Replies arriving after detach are dropped, since getContext, getActivity
                        // and the views could no longer be used.
                        if (getActivity() == null) return;

                        try {
                            JSONObject resultsObject = new JSONObject(String.valueOf(response));
                            // The list is emptied before the message is read, so even a failed or
                            // logged-out reply leaves it empty.
                            proModelList.clear();
                            adapter.notifyDataSetChanged();

                            System.out.println("// Professionals Response: " + response);

                            String message = resultsObject.getString("message");
                            if (message.equals("Success")) {
                                statusText.setVisibility(View.GONE);
                                JSONArray consumerArray = resultsObject.getJSONArray("results");

                                // Shared prefs to retrieve locally
                                String contactsList = String.valueOf(consumerArray);
                                // The cache is written only after every entry has parsed, so a bad
                                // array never overwrites the good cache.


                                // Looping Through JSON Array


                                for (int i = 0; i < consumerArray.length(); i++) {

                                    JSONObject consumerObject = consumerArray.getJSONObject(i);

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
                                    // Same "NA"-to-empty rule as the cache and search parsers, so
                                    // rows look alike whichever path filled them.
                                    if (extraInfoSt.equals("NA")) {
                                        extraInfoSt = "";
                                    }
                                    if (tagLineSt.equals("NA")) {
                                        tagLineSt = "";
                                    }

                                    String profileImage = consumerObject.getString("profile_image");

                                    String distance = consumerObject.getString("distance");

                                    String views = consumerObject.getString("views");

                                    proModelList.add(new Professional(proIdSt, nameSt.trim(), phoneSt, userIdSt,
                                            latitudeSt, longitudeSt, categorySt, callingNoSt, tagLineSt, extraInfoSt, profileImage,
                                            distance, views));
                                }
                                // The raw array text is stored, not the parsed list, so
                                // onCreateView can rebuild the rows with the same parsing on the
                                // next start, before any network reply.
                                prefsEditor.putString("contactsSaved", contactsList);
                                prefsEditor.apply();

                                adapter = new ProfessionalAdapter(proModelList, getContext());
                                // The view cache matches the row count, e.g. 25 results keep 25
                                // row views built.
                                recyclerView.setItemViewCacheSize(proModelList.size());
                                recyclerView.setAdapter(adapter);

                                if (consumerArray.length() == 0) {
                                    statusText.setVisibility(View.VISIBLE);
                                    statusText.setText("Not Available");
                                }

                                // A term left in AppSession is submitted once the full list has
                                // loaded. setQuery fires the text listener, which starts the
                                // category search. The term is then cleared so later loads do not
                                // repeat it.
                                if (!AppSession.searchTerm.equals("")) {
                                    searchView.setQuery(AppSession.searchTerm, true);
                                    AppSession.searchTerm = "";
                                }
                            } else if (message.equals("-401")) {
                                // Logs out exactly as the search listener does: login fields are
                                // blanked, status becomes "0", and the login screen replaces this
                                // activity stack.
                                SharedPreferences.Editor editor = loginPrefs.edit();
                                editor.putString("phoneNo", "");
                                editor.putString("fullName", "");
                                editor.putString("token", "");
                                editor.putString("status", "0");
                                editor.apply();
                                Intent loginScreenIntent = new Intent(getContext(), LoginActivity.class);
                                getActivity().startActivity(loginScreenIntent);
                                getActivity().finishAffinity();
                            } else {
                                // Unlike the search path, this shows the server's own message
                                // text.
                                Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText("Not Available");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Network or server failure: the status text and snackbar report it, and the list
                // emptied at request time is left empty.
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("Something went wrong");
                Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
            }
        });

        // Timeout is 10 s with one retry. Volley grows the timeout by 10 s × 1.0, so the retry
        // waits up to 20 s and a dead request fails after about 30 s.
        jsonObjectRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        jsonObjectRequest.setShouldCache(false);
        // A new queue is made per call and its cache cleared, and the request itself is not
        // cached, so each load fetches fresh data.
        com.android.volley.RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
        queue.getCache().clear();
        queue.add(jsonObjectRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab1_fragment, container, false);

        // Login details live in the private "login" file; the list cache and the pending search
        // term live in "sharedPrefs" below.
        loginPrefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        coordinatorLayout = rootView.findViewById(R.id.tab1_coordinator_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        statusText = rootView.findViewById(R.id.status_text);
        searchView = rootView.findViewById(R.id.town_search);
        searchFab = rootView.findViewById(R.id.search_fab);
        dialFab = rootView.findViewById(R.id.dial_fab);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);

        // A Handler made with no arguments binds to the thread running onCreateView, the main
        // thread, so received addresses are stored there.
        addressReceiver = new AddressReceiver(new Handler());


        // Shared prefs to retrieve locally
        sharedPrefs = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; searches run
                // from text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchText) {
                // Empty text reloads the full nearby list. One or two characters do nothing. Three
                // or more start a category search.
                if (!searchText.equals("")) {
                    // The length test runs on the raw text before phrases are stripped: "call ab"
                    // (7 characters) becomes "ab" and is still sent.
                    if (searchText.length() > 2) {

                        // strip voice-style phrases to get the bare category
                        if (searchText.contains(" near me")) {

                            // replace removes every occurrence, not only a trailing one; "plumber
                            // near me" becomes "plumber".
                            searchText = searchText.replace(" near me", "");

                        }

                        if (searchText.contains(" number")) {

                            searchText = searchText.replace(" number", "");

                        }

                        if (searchText.contains(" Near Me")) {

                            searchText = searchText.replace(" Near Me", "");

                        }

                        if (searchText.contains(" Number")) {

                            searchText = searchText.replace(" Number", "");

                        }

                        // Both prefix tests use replace, so any later "Call " or "call " in the
                        // text is removed too. Traced through: "call plumber near me" loses " near
                        // me", then "call ", and ends as "plumber".
                        if (searchText.startsWith("Call ")) {

                            searchText = searchText.replace("Call ", "");
                        }

                        if (searchText.startsWith("call ")) {

                            searchText = searchText.replace("call ", "");

                        }


                        // The stripped category is sent, while ProfessionalSearchResponseListener
                        // later reads the unstripped query to decide whether to dial or call.
                        loadSearchProfessionals(LocationHolder.latitude, LocationHolder.longitude, searchText);
                    }
                } else {
                    loadProfessionals(LocationHolder.latitude, LocationHolder.longitude);

                }
                return true;
            }

        });


        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleSoftInput shows the keyboard when hidden and hides it when shown; focus
                // then moves to the search box.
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
                // Add-listing opens directly only when the stored status is "1". Any other status,
                // or none at all, goes to the login screen with "listing" set to "add", and the
                // saved name goes along only when a status exists.
                String loginStatus = "", nameSt = "";
                Intent intent;
                if (loginPrefs.contains("status")) {
                    loginStatus = loginPrefs.getString("status", "");
                    nameSt = loginPrefs.getString("fullName", "");

                    if (loginStatus.equals("1")) {
                        intent = new Intent(getContext(), AddListingActivity.class);
                    } else {
                        intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", nameSt);
                    }
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("listing", "add");
                }

                startActivity(intent);

            }
        });

        // Copies the saved login into AppSession. Without a "status" key only status is set, to
        // "0", and the other AppSession fields keep their earlier values.
        if (loginPrefs.contains("status")) {
            String statusSt = loginPrefs.getString("status", "");
            String nameSt = loginPrefs.getString("fullName", "");
            String phoneSt = loginPrefs.getString("phoneNo", "");
            String userId = loginPrefs.getString("userId", "");

            AppSession.status = statusSt;
            AppSession.fullName = nameSt;
            AppSession.phoneNo = phoneSt;
            AppSession.userId = userId;
        } else {
            AppSession.status = "0";
        }


        // The flag is cleared on use, so the screen opens once and not on every view creation.
        if (AppSession.openAddListing.equals("1")) {
            // Same branching as the dial button: status "1" opens add-listing, anything else goes
            // through login with "listing" set to "add".
            String loginStatus, nameSt, phoneSt, userId;
            Intent intent;
            if (loginPrefs.contains("status")) {
                loginStatus = loginPrefs.getString("status", "");
                nameSt = loginPrefs.getString("fullName", "");
                phoneSt = loginPrefs.getString("phoneNo", "");
                userId = loginPrefs.getString("userId", "");

                AppSession.openAddListing = "";

                if (loginStatus.equals("1")) {
                    intent = new Intent(getContext(), AddListingActivity.class);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("listing", "add");
                    intent.putExtra("name", nameSt);
                }
            } else {
                intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("listing", "add");
                AppSession.openAddListing = "";
            }

            startActivity(intent);
        }

        // setHasFixedSize lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // The list and first adapter must exist before the cache restore and the loads below,
        // since every loader clears this list and notifies this adapter.
        proModelList = new ArrayList<>();
        adapter = new ProfessionalAdapter(proModelList, getActivity());


        // The cache is skipped when it is empty or holds the literal text "null".
        if (!sharedPrefs.getString("contactsSaved", "").equals("") &&
                !sharedPrefs.getString("contactsSaved", "").equals("null")) {


            JSONArray contactsArray;
            try {
                // Rows are rebuilt with the same parsing as a live reply, so the last results show
                // at once, before any network load.
                contactsArray = new JSONArray(sharedPrefs.getString("contactsSaved", ""));
                for (int i = 0; i < contactsArray.length(); i++) {

                    JSONObject contactsObject = contactsArray.getJSONObject(i);

                    String proIdSt = contactsObject.getString("tc_professionals_id");
                    String nameSt = contactsObject.getString("name");
                    String phoneSt = contactsObject.getString("phone");
                    String userIdSt = contactsObject.getString("user_id");
                    String latitudeSt = contactsObject.getString("latitude");
                    String longitudeSt = contactsObject.getString("longitude");
                    String categorySt = contactsObject.getString("category");
                    String callingNoSt = contactsObject.getString("calling_no");
                    String tagLineSt = contactsObject.getString("tag_line");
                    String extraInfoSt = contactsObject.getString("extra_info");
                    if (extraInfoSt.equals("NA")) {
                        extraInfoSt = "";
                    }
                    if (tagLineSt.equals("NA")) {
                        tagLineSt = "";
                    }

                    String profileImage = contactsObject.getString("profile_image");

                    String distance = contactsObject.getString("distance");

                    String views = contactsObject.getString("views");

                    proModelList.add(new Professional(proIdSt, nameSt.trim(), phoneSt, userIdSt,
                            latitudeSt, longitudeSt, categorySt, callingNoSt, tagLineSt, extraInfoSt,
                            profileImage, distance, views));

                }

                adapter = new ProfessionalAdapter(proModelList, getContext());
                recyclerView.setItemViewCacheSize(proModelList.size());
                recyclerView.setAdapter(adapter);

            } catch (JSONException e) {
                // With a corrupt cache, rows parsed so far stay in the list, but no adapter is
                // attached here; a later successful load attaches one.
                e.printStackTrace();
            }
        }


        // A coordinate of exactly 0.0 counts as unknown, and both must be non-zero: latitude 0.0
        // with any longitude goes to the permission request instead of a load.
        if (!(LocationHolder.latitude == 0.0) && !(LocationHolder.longitude == 0.0)) {
            statusText.setVisibility(View.GONE);

            // Offline, the cached rows stay on screen with a no-connection notice.
            if (ConnectivityHelper.isNetworkConnected(getActivity())) {
                loadProfessionals(LocationHolder.latitude, LocationHolder.longitude);
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("No Internet Connection");
                Snackbar.make(coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
            }
        } else {
            requestLocationPermission();
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same location and network checks as at view creation.
                if (!(LocationHolder.latitude == 0.0) && !(LocationHolder.longitude == 0.0)) {
                    statusText.setVisibility(View.GONE);

                    if (ConnectivityHelper.isNetworkConnected(getActivity())) {
                        loadProfessionals(LocationHolder.latitude, LocationHolder.longitude);
                    } else {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("No Internet Connection");
                        Snackbar.make(coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
                    }
                } else {

                    requestLocationPermission();
                }

                // The spinner stops at once, not when the reply arrives; the search box is then
                // emptied and loses focus.
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                searchView.setQuery("", false);
                searchView.clearFocus();
            }
        });


        // Runs after the text listener is set, so the stored term submitted here starts a search;
        // it is cleared so it applies only once.
        if (!sharedPrefs.getString("SearchTerm", "").equals("")) {
            searchView.setQuery(sharedPrefs.getString("SearchTerm", ""), true);
            prefsEditor.putString("SearchTerm", "");
            prefsEditor.apply();
        }

        return rootView;
    }

    /**
     * Searches by category near the given coordinates. The category is URL-encoded with
     * Uri.encode, e.g. "car wash" becomes "car%20wash". Replies and failures go to the two search
     * listener classes built over this fragment.
     */
    private void loadSearchProfessionals(double latitude, double longitude, String searchCategory) {

        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        String url = "https://directory.example/app/v1/search_professional.php?latitude=" + latitude
                + "&longitude=" + longitude + "&search_category=" + Uri.encode(searchCategory);
        statusText.setVisibility(View.GONE);
        // Old rows are cleared before the request so they are not shown while the search runs.
        proModelList.clear();
        adapter.notifyDataSetChanged();

        JSONObject requestParams = new JSONObject();

        try {
            requestParams.put("latitude", latitude);
            requestParams.put("longitude", longitude);
        } catch (JSONException ignore) {
        }

        com.android.volley.Request jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.GET, url, requestParams, new ProfessionalSearchResponseListener(this), new ProfessionalSearchErrorListener(this));
        // Same timeout, single retry, fresh queue and no-cache settings as loadProfessionals.
        jsonObjectRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        jsonObjectRequest.setShouldCache(false);
        com.android.volley.RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
        queue.getCache().clear();
        queue.add(jsonObjectRequest);
    }
}
