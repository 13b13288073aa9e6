/*
 * Shows one ad's title from the extras, then posts a view-statistics request whose listeners are
 * handed this activity, under a non-cancelable loading dialog. The two played-at lines react to
 * taps only when their shop counts are positive. openMap forwards the video URL together with the
 * chosen type. Both counts start at 0, so taps do nothing until something sets them.
 */
package com.evmetix.contacts.towntv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.onboarding.BaseActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.evmetix.contacts.R;
import com.evmetix.contacts.tvusers.MyAdsDetailErrorListener;
import com.evmetix.contacts.tvusers.MyAdsDetailRequest;
import com.evmetix.contacts.tvusers.MyAdsDetailResponseListener;

/**
 * View statistics of one ad (extras video_url and title). The "played at N shops" lines open
 * TvMapActivity with type "today" or "total" when N is above 0, since a map of no shops has no bounds.
 */
public class MyAdsDetailActivity extends BaseActivity {

    public static final String MY_AD_VIEWS_URL = "https://api.example/app/tv/my_ad_views.php";

    public ProgressDialog progressDialog;
    public TextView titleText, totalText, todayText, playedTodayText, playedTotalText;
    public String videoUrl, title;
    /**
     * Shop counts that gate the map taps. At 0, no map is opened.
     */
    public int todayShops, totalShops;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ads_detail);
        getSupportActionBar().hide();

        Bundle bundle = getIntent().getExtras();
        // Without extras, videoUrl and title stay null, and setText(null) then shows empty text.
        if (bundle != null) {
            videoUrl = bundle.getString("video_url");
            title = bundle.getString("title");
        }

        titleText = findViewById(R.id.title_text);
        totalText = findViewById(R.id.total_views_text);
        todayText = findViewById(R.id.today_views_text);
        playedTodayText = findViewById(R.id.played_today_text);
        playedTotalText = findViewById(R.id.played_total_text);

        titleText.setText(title);

        playedTodayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with todayShops at 3 the tap opens the "today" map; at 0 it is ignored.
                if (todayShops > 0) openMap("today");
            }
        });

        playedTotalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (totalShops > 0) openMap("total");
            }
        });

        // The user cannot cancel this dialog, so it stays until code dismisses it.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        progressDialog.setCancelable(false);

        MyAdsDetailRequest request = new MyAdsDetailRequest(this, Request.Method.POST, MY_AD_VIEWS_URL,
                new MyAdsDetailResponseListener(this), new MyAdsDetailErrorListener(this));
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * The map is started on top of this screen, which stays on the back stack.
     */
    public void openMap(String type) {
        Intent intent = new Intent(MyAdsDetailActivity.this, TvMapActivity.class);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
