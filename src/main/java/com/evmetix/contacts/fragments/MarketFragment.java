/*
 * Shows a paged list of nearby listings fetched with Volley for the coordinates held in
 * LocationHolder, plus a search box, a button to add a listing and a one-time onboarding tour.
 * onCreateView wires the views and listeners, copies the stored login into AppSession, then either
 * loads page 1 or starts the location-permission flow when no coordinates are known yet. The
 * listings list, the adapter, page and loading are shared by loadListings, the scroll, refresh and
 * search listeners, and the request callbacks. Scrolling to the bottom asks for the next page, a
 * pull-to-refresh or an empty query reloads page 1, and longer queries replace the list with
 * search results. A "-401" reply clears the stored login and sends the user to LoginActivity.
 */
package com.evmetix.contacts.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.location.SettingsClient;
import app.contacts.callbacks.AppSession;
import app.contacts.callbacks.ConnectivityHelper;
import app.contacts.callbacks.LocationHolder;
import app.listing.ui.MarketAdapter;
import app.jobseekers.MarketErrorListener;
import app.jobseekers.MarketLocationCallback;
import app.jobseekers.MarketLocationSettingsListener;
import app.jobseekers.MarketSearchListener;
import app.model.Listing;
import app.onboarding.showcase.ShowcaseView;
import app.onboarding.showcase.ShowcaseSequencer;
import app.onboarding.showcase.ShowcaseTarget;
import app.onboarding.showcase.ViewShowcaseTarget;
import androidx.core.content.ContextCompat;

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
import com.evmetix.contacts.ProfileActivity;
import com.evmetix.contacts.R;
import com.evmetix.contacts.login.LoginActivity;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class MarketFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Filled from the "fullName" preference when a "status" key exists, and used in the tour's
     * greeting; stays empty otherwise.
     */
    public String userName = "";
    /**
     * The "login" preferences: read for status, name, phone and user id, and blanked by
     * loadListings on a "-401" reply.
     */
    public SharedPreferences loginPrefs;
    public CoordinatorLayout coordinatorLayout;
    public RecyclerView recyclerView;
    /**
     * The adapter's backing list. Page 1 and searches clear it and later pages append to it, so
     * every adapter made here must wrap this same instance for the range notifications to line up.
     */
    public List<Listing> listings;
    /**
     * Replaced by a new adapter on each successful page 1; later pages only notify the current
     * one.
     */
    public MarketAdapter adapter;
    public ImageView profileImage;
    /**
     * Number of the last page asked for: it starts at 1, rises by one at each scroll to the
     * bottom, goes back to 1 on refresh or an empty query, and steps back one when a request
     * fails.
     */
    public int page = 1;
    /** True while a page request is on its way, so the end of the scroll asks for the next page only once. */
    public boolean loading;
    public View rootView;
    public NestedScrollView scrollView;

    /**
     * Set in onCreateView. On result code 1 it stores the address string from its bundle in
     * LocationHolder.address.
     */
    public ResultReceiver addressReceiver;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public SearchView searchView;
    public TextView statusText;
    public FloatingActionButton searchFab, addFab;
    /**
     * Built when location permission is granted; it holds the high-accuracy request whose settings
     * are checked.
     */
    public com.google.android.gms.location.LocationSettingsRequest.Builder locationSettingsRequest;

    /**
     * Fetches one page of listings around the given point; page 1 replaces the listings, later
     * pages are appended to them.
     */
    public final void loadListings(double latitude, double longitude, int pageNo)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String currentDateAndTime = sdf.format(new Date());

        // Coordinates and page go in as query parameters using Java's default double formatting.
        // For example, latitude 12.97, longitude 77.59 and page 2 give
        // "...?latitude=12.97&longitude=77.59&page=2".
        String marketURL = "https://listings.example/app/v1/market_listing.php?latitude=" + latitude + "&longitude=" + longitude + "&page=" + pageNo;
        statusText.setVisibility(View.GONE);
        // Set before the request goes out so the scroll listener cannot start a second one. Both
        // callbacks clear it again.
        loading = true;
        JSONObject json_obj = new JSONObject();

        try {
            json_obj.put("latitude", latitude);
            json_obj.put("longitude", longitude);
        } catch (JSONException e) {
            Log.e("JSONObject Here", e.toString());
        }

        // Volley delivers both callbacks on the main thread, so they may touch views and the
        // shared list directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, marketURL, json_obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loading = false;
                progressBar.setVisibility(View.GONE);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(String.valueOf(response));
                    System.out.println("// Market Response: " + response);

                    // The "message" field picks one of three branches: "Success", "-401", or
                    // anything else.
                    String messageResponse = jsonObject.getString("message");

                    if (messageResponse.equals("Success")) {

                        String tc_market_id, title, description, name, phone, user_id, latitude, longitude, category, extra_info, profile_image, market_image1, market_image2, market_image3, market_image4, market_image5, distance, views, created_date, youtube_link, button_name, button_link, contactable;

                        statusText.setVisibility(View.GONE);
                        JSONArray results = jsonObject.getJSONArray("results");
                        // Only page 1 empties the list, so the rows of later pages land after the
                        // ones already shown.
                        if (pageNo == 1) listings.clear();
                        for (int i = 0; i < results.length(); i++) {

                            JSONObject marketObj = results.getJSONObject(i);

                            // Every field is read with getString. A missing key throws
                            // JSONException, which leads to the catch below; rows parsed before
                            // the bad one stay in the list.
                            tc_market_id = marketObj.getString("tc_market_id");
                            title = marketObj.getString("title");
                            description = marketObj.getString("description");
                            name = marketObj.getString("name");
                            phone = marketObj.getString("phone");
                            user_id = marketObj.getString("user_id");
                            latitude = marketObj.getString("latitude");
                            longitude = marketObj.getString("longitude");
                            category = marketObj.getString("category");
                            extra_info = marketObj.getString("extra_info");
                            // "NA" marks a listing with no extra info, and it is stored as an
                            // empty string.
                            if (extra_info.equals("NA")) {
                                extra_info = "";
                            }
                            profile_image = marketObj.getString("profile_image");
                            market_image1 = marketObj.getString("market_image1");
                            market_image2 = marketObj.getString("market_image2");
                            market_image3 = marketObj.getString("market_image3");
                            market_image4 = marketObj.getString("market_image4");
                            market_image5 = marketObj.getString("market_image5");
                            distance = marketObj.getString("distance");
                            views = marketObj.getString("views");
                            created_date = marketObj.getString("created_date");
                            // Every backslash character is stripped from the link text, as it is
                            // for button_link below.
                            youtube_link = marketObj.getString("youtube_link").replace("\\", "");
                            button_name = marketObj.getString("button_name");
                            button_link = marketObj.getString("button_link").replace("\\", "");
                            contactable = marketObj.getString("contactable");

                            // The Listing constructor takes distance and views before the five
                            // images, which is not the order the fields are read in.
                            listings.add(new Listing(tc_market_id, title, description, name, phone, user_id, latitude, longitude, category, extra_info, profile_image, distance, views, market_image1, market_image2, market_image3, market_image4, market_image5, created_date, youtube_link, button_name, button_link, contactable));

                        }

                        if (pageNo == 1) {
                            // The new adapter wraps the same list. The view cache is set to the
                            // row count so no row is rebound while scrolling; with 20 rows, 20
                            // views are kept.
                            adapter = new MarketAdapter(listings, getContext());
                            recyclerView.setItemViewCacheSize(listings.size()); // Caching, preventing reload the item when scroll

                            recyclerView.setAdapter(adapter);
                        } else {
                            // Notify the adapter's observers of the newly inserted range
                            adapter.notifyItemRangeInserted(listings.size() - results.length(), results.length());
                        }

                        // This runs on any page, so an empty later page also shows "Not Available"
                        // below rows that are already listed.
                        if (results.length() == 0) {
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText("Not Available");
                        }

                    } else if (messageResponse.equals("-401")) {
                        // Blanks the stored credentials and sets status "0", so the add button and
                        // the next onCreateView treat the user as logged out.
                        SharedPreferences.Editor editor = loginPrefs.edit();
                        editor.putString("phoneNo", "");
                        editor.putString("fullName", "");
                        editor.putString("token", "");
                        editor.putString("status", "0");
                        editor.apply();

                        Intent mainIntent = new Intent(getContext(), LoginActivity.class);
                        getActivity().startActivity(mainIntent);
                        // finishAffinity closes this activity and the ones below it in its task,
                        // leaving only LoginActivity.
                        getActivity().finishAffinity();
                    } else {
                        // Any other message only hides the progress bar and leaves the list as it
                        // was.
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON only shows a snackbar. Rows already added by this response
                    // stay in the list.
                    Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                // The failed page is asked for again at the next scroll to the end.
                if (page == pageNo) page = pageNo - 1;
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("Something went wrong");
                Log.e("Message from server", error.toString());
                Snackbar.make(coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
            }
        });
        int socketTimeout = 10000;
        // Volley's default retry count and backoff multiplier apply, with a 10,000 ms initial
        // timeout.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // Caching is off and the cache is cleared, so each page and each refresh reads from the
        // network.
        jsonObjectRequest.setShouldCache(false);
        // A new request queue is built for every call.
        RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    public MarketFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_market, container, false);
        // Empties the "SavedTab" entry in "sharedPrefs" each time the view is created.
        saveSearchPref("SavedTab", "");
        // The system-bar flag is required for setStatusBarColor to take effect, so it is added
        // before the colour is set.
        Window window = getActivity().getWindow();

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(Color.WHITE);

        loginPrefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        profileImage = rootView.findViewById(R.id.profile_image);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        statusText = rootView.findViewById(R.id.status_text);
        searchView = rootView.findViewById(R.id.market_search);
        searchFab = rootView.findViewById(R.id.search_fab);
        addFab = rootView.findViewById(R.id.add_fab);
        scrollView = rootView.findViewById(R.id.scroll_view);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        progressBar = rootView.findViewById(R.id.progress_bar);

        // The handler is bound to the looper of the thread creating the view, so results arrive on
        // the main thread.
        addressReceiver = new AddressReceiver(new Handler());

        // The recycler gets an empty adapter straight away. The first successful page 1 swaps in a
        // new adapter over this same list.
        listings = new ArrayList<>();
        adapter = new MarketAdapter(listings, getContext());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        listings.clear();
        // A newly created view always starts from page 1.
        page = 1;

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query reloads nearby listings from page 1; queries of one or
                // two characters do nothing.
                if (!query.equals("")) {
                    // Load Search Listing...
                    if (query.length() > 2) {

                        // Searches use the last stored coordinates. MarketSearchListener and
                        // MarketErrorListener get this fragment to handle the reply.
                        double latitude = LocationHolder.latitude;
                        double longitude = LocationHolder.longitude;

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                        String currentDateAndTime = sdf.format(new Date());

                        // The query is URL-encoded, so "car repair" is sent as "car%20repair". The
                        // coordinates are appended raw.
                        String searchURL = "https://listings.example/app/v1/search_market.php?latitude=" + latitude + "&longitude=" + longitude + "&search_category=" + Uri.encode(query);
                        statusText.setVisibility(View.GONE);
                        // The old rows are cleared and the adapter notified before the request is
                        // sent, so they vanish even if the search fails.
                        listings.clear();
                        adapter.notifyDataSetChanged();

                        JSONObject json_obj = new JSONObject();
                        try {
                            json_obj.put("latitude", latitude);
                            json_obj.put("longitude", longitude);
                        } catch (JSONException e) {
                            Log.e("JSONObject Here", e.toString());
                        }

                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, searchURL, json_obj, new MarketSearchListener(MarketFragment.this), new MarketErrorListener(MarketFragment.this));
                        int socketTimeout = 10000;
                        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        jsonObjectRequest.setRetryPolicy(policy);
                        jsonObjectRequest.setShouldCache(false);
                        RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
                        requestQueue.getCache().clear();
                        requestQueue.add(jsonObjectRequest);

                    }
                } else {
                    // Clearing the box returns to nearby listings from page 1.
                    page = 1;
                    loadListings(LocationHolder.latitude, LocationHolder.longitude, page);
                }
                // Returning true marks the text change as handled.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to SearchView's default action; the search
                // itself runs on text change.
                return false;
            }
        });

        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open keyboard //
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Toggling shows the soft keyboard if it is hidden. Focus then moves to the
                    // search box.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                searchView.requestFocus();
                searchView.setFocusableInTouchMode(true);
            }
        });

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                // Only status "1" opens AddListingActivity. Other users go to LoginActivity with a
                // "listing" extra of "market", plus the stored name when a status exists.
                if (loginPrefs.contains("status")) {
                    String status = loginPrefs.getString("status", "");
                    String userName = loginPrefs.getString("fullName", "");

                    if (status.equals("1")) {
                        intent = new Intent(getContext(), AddListingActivity.class);
                    } else {
                        intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("listing", "market");
                        intent.putExtra("name", userName);
                    }
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("listing", "market");
                }
                startActivity(intent);

            }
        });

        // Copies the stored login into the static AppSession fields. Without a "status" key only
        // AppSession.status is set, to "0", and the other fields keep whatever they held.
        if (loginPrefs.contains("status")) {
            String status, fullName, phoneNo, userId;

            status = loginPrefs.getString("status", "");
            fullName = loginPrefs.getString("fullName", "");
            phoneNo = loginPrefs.getString("phoneNo", "");
            userId = loginPrefs.getString("userId", "");

            AppSession.status = status;
            AppSession.fullName = fullName;
            AppSession.phoneNo = phoneNo;
            AppSession.userId = userId;
        } else {
            AppSession.status = "0";
        }

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                startActivity(intent);
            }
        });

        if (loginPrefs.contains("status")) {
            userName = loginPrefs.getString("fullName", "");
        }

        // The tour runs only while the "introScreen" key is absent from the login preferences.
        if (!loginPrefs.contains("introScreen")) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();

            // make a drawable
            getContext().getDrawable(R.drawable.town_logo1);

            // Screen positions for the bounds-based tour targets
            Rect bounds1 = new Rect(0, 0, 0, 0);
            Rect bounds2 = new Rect(0, 0, 0, 0);
            // Zero-size rectangles are moved to screen points. On a 1080x1920 display, the first
            // lands at (540, 1920), the bottom centre, and the second at (216, 274).
            bounds1.offset(display.getWidth() / 2, display.getHeight());
            bounds2.offset(display.getWidth() / 5, display.getHeight() / 7);

            SpannableString prg1 = new SpannableString("It allows you to go back, sometimes");
            prg1.setSpan(new StyleSpan(Typeface.ITALIC), prg1.length() - 9, prg1.length(), 0);

            // The sequencer holds two tour steps but is not started here. The first prompt's tap
            // starts it.
            final ShowcaseSequencer sequence = new ShowcaseSequencer(getActivity());
            sequence.add(
                    new ShowcaseTarget("Oh look!", "You can find your nearby Professionals, Business etc from here")
                            .setBounds(bounds1)
                            .cancelable(false)
                            .drawShadow(true)
                            .setId(1),
                    new ShowcaseTarget("Search!", "Search for Posts related to things around your place")
                            .setBounds(bounds2)
                            .cancelable(false)
                            .drawShadow(true)
                            .setId(2)
            );
            // TapClickListener receives each finished step of the sequence.
            sequence.setListener(new TapClickListener(this));

            SpannableString prg2 = new SpannableString("You can list yourself in Town App from here" + "\n" + "\n" + "Create and Post your requirements in Town Wall");
            prg2.setSpan(new UnderlineSpan(), prg2.length(), prg2.length(), 0);

            // The first prompt points at the add button and greets userName, which is empty when
            // nobody is logged in.
            ShowcaseView.showForActivity(getActivity(),
                    new ViewShowcaseTarget(rootView.findViewById(R.id.add_fab), "Hi, " + userName + "!", prg2)
                            .cancelable(false)
                            .tintTarget(true)
                            .transparentTarget(false),
                    new ShowcaseView.Listener() {
                        @Override
                        public void onTargetClick(ShowcaseView view) {
                            view.dismiss(true);
                            // Start the queued tour once the first prompt is tapped
                            if (!sequence.targets.isEmpty() && !sequence.started) {
                                sequence.started = true;
                                sequence.start();
                            }

                        }

                        @Override
                        public void onOuterCircleClick(ShowcaseView view) {
                        }

                        @Override
                        public void onTargetDismissed(ShowcaseView view, boolean userInitiated) {
                            Log.d("TapTargetViewSample", "You dismissed me :(");
                        }
                    });

        }

        // A latitude or longitude of exactly 0 is treated as no location yet, which sends the user
        // through the permission request instead of a load.
        if (LocationHolder.latitude != 0 && LocationHolder.longitude != 0) {
            statusText.setVisibility(View.GONE);
            if (ConnectivityHelper.isNetworkConnected(getActivity())) {
                loadListings(LocationHolder.latitude, LocationHolder.longitude, page);
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("No Internet Connection");
                Snackbar.make(coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
            }
        } else {
            requestLocationPermission();
        }

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Reached the bottom: load the next page
                // (not while one is on its way, nor while a search query is in the box)
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading && searchView.getQuery().length() == 0) {
                    page++;
                    progressBar.setVisibility(View.VISIBLE);
                    loadListings(LocationHolder.latitude, LocationHolder.longitude, page);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same decision as at creation: load page 1 when coordinates and a network are
                // present, otherwise report or ask for location.
                if (LocationHolder.latitude != 0 && LocationHolder.longitude != 0) {
                    statusText.setVisibility(View.GONE);
                    if (ConnectivityHelper.isNetworkConnected(getActivity())) {
                        listings.clear();
                        page = 1;
                        loadListings(LocationHolder.latitude, LocationHolder.longitude, page);
                    } else {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("No Internet Connection");
                        Snackbar.make(coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    requestLocationPermission();
                }

                // Runs right after the list is cleared, so the screen is empty until the response
                // arrives. The refresh spinner is also stopped at once rather than at the
                // response.
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                // Clearing the query re-enables paging, because the scroll listener ignores the
                // bottom while any query text is present.
                searchView.setQuery("", false);
                searchView.clearFocus();
            }
        });

        // A pending "SearchTerm" is used only once: it is put in the box and submitted, which runs
        // the search listener, and then erased.
        String searchTag = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getString("SearchTerm", "");

        if (!searchTag.equals("")) {
            searchView.setQuery(getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getString("SearchTerm", ""), true);
            saveSearchPref("SearchTerm", "");
        }

        return rootView;
    }


    /**
     * Receives address lookup results on the handler given to it. Only result code 1 is used;
     * other codes are ignored.
     */
    public class AddressReceiver extends ResultReceiver {

        public AddressReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Result code 1 carries the resolved address
            if (resultCode == 1) {
                LocationHolder.address = resultData.getString("com.evmetix.contacts.RESULT_DATA_KEY");
                System.out.println("// Address: " + LocationHolder.address);
            }
        }
    }

    /**
     * Writes one string into "sharedPrefs". apply() updates memory at once and writes to disk in
     * the background.
     */
    public void saveSearchPref(String keyName, String keyValue) {
        SharedPreferences preferences = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(keyName, keyValue);
        editor.apply();
    }


    /**
     * Dexter asks for fine location. On grant, a high-accuracy request is built and the device
     * settings are checked against it, with MarketLocationSettingsListener getting the outcome.
     * Updates then go to MarketLocationCallback on the main looper. A denial only shows a
     * snackbar.
     */
    public final void requestLocationPermission() {

        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {

                        if (response.getPermissionName().equals(Manifest.permission.ACCESS_FINE_LOCATION)) {

                            LocationRequest mLocationRequest = new LocationRequest();
                            // Updates are asked for every 10,000 ms and accepted as often as every
                            // 3,000 ms.
                            mLocationRequest.setInterval(10000);
                            mLocationRequest.setFastestInterval(3000);
                            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                            locationSettingsRequest = new com.google.android.gms.location.LocationSettingsRequest.Builder();
                            locationSettingsRequest.addLocationRequest(mLocationRequest);
                            final SettingsClient settingsClient = new SettingsClient(getActivity());
                            settingsClient.checkLocationSettings(locationSettingsRequest.build()).addOnCompleteListener(new MarketLocationSettingsListener(MarketFragment.this));

                            // requestLocationUpdates throws SecurityException without a location
                            // permission, so it runs only after this explicit check.
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                com.google.android.gms.location.FusedLocationProviderClient mFusedLocationClient = new com.google.android.gms.location.FusedLocationProviderClient(getActivity());
                                mFusedLocationClient.requestLocationUpdates(mLocationRequest, new MarketLocationCallback(MarketFragment.this), Looper.getMainLooper()); // Here, the location request is "mLocationRequest"
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Snackbar.make(coordinatorLayout, "Location Permission should be Granted! Please go to App Settings -> Permission and allow!", Snackbar.LENGTH_LONG).show();

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system prompt without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }
}
