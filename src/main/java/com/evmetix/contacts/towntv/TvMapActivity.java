/*
 * Shows on a Google map the stores where the user's ads are played. onCreate reads the video URL
 * and type from the launching intent, creates empty ads and stores lists, shows a loading spinner
 * and queues a Volley POST whose response and error go to listener objects given this activity.
 * onMapReady then pairs ads with stores of the same TV id, drops a marker for each pair, frames
 * the camera on them and lets an info window open a detail sheet. The public ads and stores lists
 * must be filled before onMapReady runs.
 */
package com.evmetix.contacts.towntv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import app.model.TvChannel;
import app.model.TvVideo;
import com.evmetix.contacts.tvusers.TvMapAdsResponseListener;
import com.evmetix.contacts.tvusers.TvMapErrorListener;
import com.evmetix.contacts.tvusers.TvMapRequest;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.evmetix.contacts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TvMapActivity extends androidx.fragment.app.FragmentActivity implements OnMapReadyCallback {

    public ProgressDialog progressDialog;
    /**
     * Both stay null when the activity is started without extras; videoUrl is later passed on to
     * the detail sheet.
     */
    public String videoUrl,contentType;
    public String userIdKey="userId";
    public List<TvVideo> ads;
    public List<TvChannel> stores;
    public SupportMapFragment mapFragment;
    public GoogleMap googleMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_map);

        Bundle bundle=getIntent().getExtras();
        if (bundle != null) {
            videoUrl=bundle.getString("video_url");
            contentType=bundle.getString("type");
        }
        setTitle("Town TV");

        ads=new ArrayList<>();
        stores=new ArrayList<>();

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        progressDialog =new ProgressDialog(TvMapActivity.this, R.style.AppCompatAlertDialogStyle);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // Set after show, so back presses and outside taps cannot dismiss the spinner.
        progressDialog.setCancelable(false);

        TvMapRequest request=new TvMapRequest(this, Request.Method.POST, "https://api.example/app/tv/my_ad_views.php",
                new TvMapAdsResponseListener(TvMapActivity.this),
                new TvMapErrorListener(TvMapActivity.this));

        // A fresh queue is built on the application context and the request is added at once;
        // results arrive later through the two listeners.
        com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext()).add(request);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        LatLngBounds.Builder boundsBuilder=LatLngBounds.builder();
        boolean matched = false;

        this.googleMap=googleMap;
        // Every ad is compared with every store, so 2 ads and 3 stores give six checks; a store
        // matching two ads gets two markers at the same spot.
        for(int i=0;i<ads.size();i++){
            for (int j=0;j<stores.size();j++){
                if(stores.get(j).getTvId().equals(ads.get(i).getTvId())){
                    // Coordinates arrive as strings; a non-numeric value throws
                    // NumberFormatException and ends the loop.
                    double lat=Double.parseDouble(stores.get(j).getLatitude());
                    double lng=Double.parseDouble(stores.get(j).getLongitude());
                    String name= stores.get(j).getTvName();
                    String address= stores.get(j).getAddress();
                    LatLng point=new LatLng(lat, lng);

                    String storeId=stores.get(j).getId();
                    // The tag carries the store id so the info window listener can read it back.
                    this.googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(name).snippet(address)).setTag(storeId);

                    boundsBuilder.include(point);
                    matched = true;


                }
            }
        }
        Toast.makeText(this, "Your Ads are played in these stores", Toast.LENGTH_SHORT).show();


        // Only framed when a store matched an ad, since empty bounds cannot be built.
        if (matched) {
            LatLngBounds latLngBounds=boundsBuilder.build();

            // 100 is the padding in pixels kept between the outermost markers and the map edges.
            this.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(latLngBounds,100));
        }

        this.googleMap.getUiSettings().setZoomControlsEnabled(true);

        // An info window click opens that store's TV detail sheet (the marker's tag is the store id).
        GoogleMap.OnInfoWindowClickListener infoWindowClickListener=new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
                Bundle args = new Bundle();
                // Every marker tagged above holds a String store id, so this cast matches.
                args.putString("id", (String) marker.getTag());
                args.putString("video_url", videoUrl);
                com.evmetix.contacts.tvusers.TvBottomSheetFragment sheet = new com.evmetix.contacts.tvusers.TvBottomSheetFragment();
                sheet.setArguments(args);
                sheet.show(getSupportFragmentManager(), "tv_detail");
            }
        };
        this.googleMap.setOnInfoWindowClickListener(infoWindowClickListener);
    }
}
