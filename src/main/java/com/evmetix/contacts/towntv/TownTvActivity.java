/*
 * Shows the Town TV hub, whose three buttons open ScannerActivity, MyAdsActivity and
 * BusinessSolutionsActivity. onCreate binds the views, sets a vertical layout on the list and
 * creates tvList once. onResume then clears tvList and posts MY_TV_URL through Volley. This
 * activity is handed to TvListRequest and to both listeners, which share its public fields such as
 * tvList and myTvText.
 */
package com.evmetix.contacts.towntv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TvChannel;
import app.onboarding.BaseActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.evmetix.contacts.BusinessSolutionsActivity;
import com.evmetix.contacts.R;
import com.evmetix.contacts.tvusers.TvListErrorListener;
import com.evmetix.contacts.tvusers.TvListRequest;
import com.evmetix.contacts.tvusers.TvListResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Town TV hub: lists the user's registered TVs and leads to TV registration, the user's ads and
 * business solutions.
 */
public class TownTvActivity extends BaseActivity {

    /**
     * Endpoint posted on every onResume to fetch the user's TVs.
     */
    public static final String MY_TV_URL = "https://service.example/app/tv/my_tv.php";

    public TextView myTvText;
    /**
     * Created once in onCreate and reused; onResume empties it before each fetch.
     */
    public List<TvChannel> tvList;
    public RecyclerView recyclerView;
    public Button registerTvButton, myAdsButton, businessSolutionsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_town_tv);
        getSupportActionBar().hide();

        myTvText = findViewById(R.id.my_tv_text);
        recyclerView = findViewById(R.id.recycler_view);
        registerTvButton = findViewById(R.id.register_tv_btn);
        myAdsButton = findViewById(R.id.my_ads_btn);
        businessSolutionsButton = findViewById(R.id.business_solutions_btn);

        // Only the layout and animator are set here; no adapter is attached in this class.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Must exist before onResume clears it; Android always calls onCreate before the first
        // onResume.
        tvList = new ArrayList<>();

        registerTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TownTvActivity.this, ScannerActivity.class));
            }
        });

        myAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TownTvActivity.this, MyAdsActivity.class));
            }
        });

        businessSolutionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TownTvActivity.this, BusinessSolutionsActivity.class));
            }
        });
    }

    /**
     * Loads the TV list each time the screen shows, so a TV registered through the scanner appears
     * on return. The listener appends to tvList, so it is emptied first.
     */
    @Override
    public void onResume() {
        super.onResume();
        tvList.clear();
        // Hidden at the start of each load, so any message left from an earlier load does not show
        // while the new request is running.
        myTvText.setVisibility(View.GONE);

        TvListRequest request = new TvListRequest(this, Request.Method.POST, MY_TV_URL,
                new TvListResponseListener(this), new TvListErrorListener(this));
        // The request runs off the main thread, and Volley delivers the response or error listener
        // back on the main thread.
        Volley.newRequestQueue(this).add(request);
    }
}
