/*
 * onCreate sets up a vertical list, shows a non-cancelable loading dialog, and posts one request
 * for the user's ads. The response and error listeners are handed this activity. ads starts empty,
 * and nothing in onCreate dismisses the dialog.
 */
package com.evmetix.contacts.towntv;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TvVideo;
import app.onboarding.BaseActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.evmetix.contacts.R;
import com.evmetix.contacts.tvusers.MyAdsErrorListener;
import com.evmetix.contacts.tvusers.MyAdsRequest;
import com.evmetix.contacts.tvusers.MyAdsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's Town TV ads; a row opens MyAdsDetailActivity.
 */
public class MyAdsActivity extends BaseActivity {

    public static final String MY_ADS_URL = "https://service.example/app/tv/my_ads.php";

    public ProgressDialog progressDialog;
    /**
     * Created empty in onCreate before the request is queued.
     */
    public List<TvVideo> ads;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ads);
        getSupportActionBar().hide();

        recyclerView = findViewById(R.id.recycler_view);
        // LinearLayoutManager lays rows out vertically by default.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ads = new ArrayList<>();

        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // No parameters are passed here beyond this activity and the two listeners.
        MyAdsRequest request = new MyAdsRequest(this, Request.Method.POST, MY_ADS_URL,
                new MyAdsResponseListener(this), new MyAdsErrorListener(this));
        Volley.newRequestQueue(this).add(request);
    }
}
