/*
 * Builds the "near me" screen: a tab pager, a searchable contact list, a blinking add-listing
 * link, a profile button and a search button. onCreateView reads an optional "message" argument
 * into the shared session search term, clears the saved tab preference and turns the status bar
 * white. It binds the views, fills the list adapter and wires the listeners, and posts the tab
 * setup to run after the view is returned. Typing in the SearchView re-filters the listings
 * through filter() and passes the result to the adapter. SearchResultReceiver turns a result of
 * code 1 into the search box hint.
 */
package com.evmetix.contacts.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.contacts.callbacks.AppSession;
import app.listing.ui.ContactAdapter;
import app.listing.ui.FragmentTabsAdapter;
import app.jobseekers.NearMeSetupTask;
import app.model.NearbyContact;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.evmetix.contacts.AddListingActivity;
import com.evmetix.contacts.ProfileActivity;
import com.evmetix.contacts.R;
import com.evmetix.contacts.login.LoginActivity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class NearMeFragment extends Fragment{

    //Views
    public FloatingActionButton searchFab;
    public ImageView profileImage;
    public View rootView;
    public TextView addListingText;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public List<NearbyContact> listings;
    public ContactAdapter adapter;
    public SharedPreferences loginPrefs;
    /**
     * Stays null unless the fragment was created with arguments; then it holds their "message"
     * string, which may itself be null.
     */
    public String messageValue = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same value goes into AppSession.searchTerm so code outside this fragment can read
        // the term that opened the screen.
        if (getArguments() != null) {
            messageValue = getArguments().getString("message");
            AppSession.searchTerm = messageValue;
        }
        System.out.println("// My Value1: " + messageValue);

        rootView = inflater.inflate(R.layout.fragment_near_me, container, false);

        // The status bar is painted white on every view creation, so whichever fragment was shown
        // last sets the color.
        Window window = getActivity().getWindow();

        // draw the status bar background:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(Color.WHITE);

        // Each view creation resets "SavedTab" to an empty string; TownTalkFragment does the same.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("SavedTab", "");
        editor.apply();

        CoordinatorLayout coordinatorLayout = rootView.findViewById(R.id.nearme_coordinator_layout);

        loginPrefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        profileImage = rootView.findViewById(R.id.profile_image);
        addListingText = rootView.findViewById(R.id.add_listing_text);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
        TextView searchText = rootView.findViewById(R.id.search_text);
        searchView = rootView.findViewById(R.id.town_search);
        searchFab = rootView.findViewById(R.id.search_fab);
        SearchResultReceiver mReceiver = new SearchResultReceiver(new Handler());
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // The adapter gets this same list object, so filter() and the adapter start from the same
        // contacts.
        listings = new ArrayList<>();
        adapter = new ContactAdapter(listings, getActivity());

        // Fades the add-listing text from invisible to fully visible over 40 ms. REVERSE with 40
        // repeats makes 41 passes in alternating direction, which shows as a fast blink that ends
        // on a pass.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(40); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(40);
        addListingText.startAnimation(anim);

        // Built on the child fragment manager, so the tab pages belong to this fragment and not to
        // the host activity.
        FragmentTabsAdapter tabsAdapter = new FragmentTabsAdapter(getChildFragmentManager());

        // Posting to a Handler defers NearMeSetupTask to a later turn of the main loop, after
        // onCreateView has returned, so the view fields set above already hold their views when it
        // runs.
        new Handler().post(new NearMeSetupTask(this, tabsAdapter));

        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Runs the same blink as at startup each time a different tab is picked;
                // reselecting the current tab does nothing.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(40); //You can manage the time of the blink with this parameter
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(40);
                addListingText.startAnimation(anim);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                startActivity(intent);
            }
        });

        addListingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Three cases: status "1" opens AddListingActivity; any other stored status opens
                // login with the saved full name; no status key opens login without a name. Both
                // login routes send "listing"="add", which LoginActivity reads as listingAction.
                if (loginPrefs.contains("status")){
                    String status = loginPrefs.getString("status", "");
                    String fullName = loginPrefs.getString("fullName", "");
                    if (status.equals("1")){
                        intent = new Intent(getContext(), AddListingActivity.class);
                    } else {
                        intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("listing", "add");
                        intent.putExtra("name", fullName);
                    }

                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("listing", "add");
                }

                startActivity(intent);
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering happens only on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change filters the whole listings list again rather than the last result,
                // so deleting characters widens the match again.
                final List<NearbyContact> filteredModelList = filter(listings, newText);
                adapter.setFilter(filteredModelList);
                return true;
            }
        });

        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    // HIDE_IMPLICIT_ONLY makes this a toggle: the keyboard is shown if hidden and
                    // hidden if it was shown implicitly.
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                }

                // Moves focus to the search box so typed text goes to the query listener.
                searchView.requestFocus();
                searchView.setFocusableInTouchMode(true);
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);}

    /**
     * Returns a new list of the contacts whose name, category or blood value starts with the
     * query, ignoring case. For example "ca" keeps a contact in category "Carpenter". An empty
     * query matches every contact. Each of the three fields must be non-null, since they are
     * lowercased directly.
     */
    private List<NearbyContact> filter(List<NearbyContact> models, String query) {
        query = query.toLowerCase();

        final List<NearbyContact> filteredModelList = new ArrayList<>();
        for (NearbyContact model : models) {
            final String name = model.getName().toLowerCase();
            final String category = model.getCategory().toLowerCase();
            final String blood = model.getBlood().toLowerCase();
            if (name.startsWith(query) || category.startsWith(query) || blood.startsWith(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Inner class, so it can reach the enclosing fragment's searchView; callbacks run on the
     * thread of the Handler passed in.
     */
    public class SearchResultReceiver extends ResultReceiver {

        public SearchResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Only result code 1 is handled; its bundle must carry the string under the result
            // data key, which is shown after "Search around ".
            if (resultCode == 1) {
                searchView.setQueryHint("Search around " + resultData.getString(
                        "com.evmetix.contacts.RESULT_DATA_KEY"));

            }
        }
    }
}
