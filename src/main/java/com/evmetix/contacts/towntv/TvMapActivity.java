package com.evmetix.contacts.towntv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import c.h.a.d.g.j.g_2;
import c.h.a.d.i.g.d;
import c.h.a.d.i.j_2;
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

/**
 * Map screen that loads ad views from the server and marks each store whose TV played one of the
 * ads, then frames all markers.
 */
public class TvMapActivity extends h.m.b.p_2 implements c.h.a.d.i.c_2 {

    public ProgressDialog progressDialog;
    public String videoUrl,contentType;
    public String userIdKey="userId";
    public List<TvVideo> ads;
    public List<TvChannel> stores;
    public SupportMapFragment mapFragment;
    public c.h.a.d.i.a googleMap;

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

        mapFragment = (SupportMapFragment) v().H(R.id.map);
        progressDialog =new ProgressDialog(TvMapActivity.this, R.style.AppCompatAlertDialogStyle);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("Loading..");
        // The dialog is shown before the request is queued so the screen is blocked until a
        // listener responds.
        progressDialog.show();
        progressDialog.setCancelable(false);

        TvMapRequest request=new TvMapRequest(this, 1, "https://api.example/app/tv/my_ad_views.php",
                new TvMapAdsResponseListener(TvMapActivity.this),
                new TvMapErrorListener(TvMapActivity.this));

        // The request runs asynchronously; ads and stores start empty and are filled by the
        // listeners, not here.
        h.r.u.b.s(getApplicationContext()).a(request);

    }

    /**
     * Map-ready callback: every ad is matched against every store by TV id, so a store matching
     * several ads gets one marker per match.
     */
    @Override
    public void q(c.h.a.d.i.a googleMap) {

        double top= Double.POSITIVE_INFINITY;
        double bottom= Double.NEGATIVE_INFINITY;
        double left=Double.NaN;
        double right=Double.NaN;

        this.googleMap=googleMap;
        for(int i=0;i<ads.size();i++){
            for (int j=0;j<stores.size();j++){
                if(stores.get(j).getTvId().equals(ads.get(i).getTvId())){
                    // Coordinates arrive as strings; a non-numeric value throws
                    // NumberFormatException and aborts the whole callback.
                    double lat=Double.parseDouble(stores.get(j).getLatitude());
                    double lng=Double.parseDouble(stores.get(j).getLongitude());
                    String name= stores.get(j).getTvName();
                    String address= stores.get(j).getAddress();
                    LatLng point=new LatLng(lat, lng);

                    c.h.a.d.i.g.c_2 markerOptions=new c.h.a.d.i.g.c_2();
                    markerOptions.n=new LatLng(lat, lng);
                    markerOptions.o=name;
                    markerOptions.p=address;
                    Objects.requireNonNull(this.googleMap);
                    c.h.a.d.i.g.b foodstoreMarker;
                    try {
                        g_2 markerDelegate=this.googleMap.a.g0(markerOptions);
                        if (markerDelegate != null) {
                            foodstoreMarker=new c.h.a.d.i.g.b(markerDelegate);
                        } else {
                            foodstoreMarker=null;
                        }
                    } catch (RemoteException e) {
                        throw new d(e);
                    }
                    String storeId=stores.get(j).getId();
                    // Fails here if the map returned no marker delegate.
                    Objects.requireNonNull(foodstoreMarker);
                    try {
                        // The store id is attached to the marker as its tag so a click can be
                        // traced back to the store.
                        foodstoreMarker.a.Q(new c.h.a.d.e.d<>(storeId));
                    } catch (RemoteException e) {
                        throw new d(e);
                    }

                    // Latitudes start at +/- infinity so the first point sets both edges; here top
                    // holds the smaller latitude.
                    top = Math.min(top, point.n);
                    bottom = Math.max(bottom, point.n);
                    double extraRight = point.o;
                    // NaN marks that no longitude has been seen yet, so the first point sets both
                    // left and right.
                    if (Double.isNaN(left)) {
                        left = extraRight;
                        right = extraRight;
                    } else {
                        // When left > right the range crosses the 180 degree meridian, so
                        // membership is an "or" rather than an "and".
                        boolean containsOrEquals = left <= right ?
                                left <= extraRight && extraRight <= right
                                : left <= extraRight || extraRight <= right;

                        if (!containsOrEquals) {
                            // widen the longitude range on the nearer side, wrapping at 360 degrees
                            if ((left - extraRight + 360.0) % 360.0 < (extraRight - right + 360.0) % 360.0) {
                                left = extraRight;
                            } else {
                                right = extraRight;
                            }
                        }
                    }


                }
            }
        }
        Toast.makeText(this, "Your Ads are played in these stores", Toast.LENGTH_SHORT).show();


        // Throws if no store matched any ad, since empty bounds cannot be built.
        c.f.a.b.o(!Double.isNaN(left), "no included points");
        LatLngBounds latLngBounds=new LatLngBounds(new LatLng(top,left),new LatLng(bottom,right));

        c.h.a.d.e.b cameraUpdate;
        try {
            c.h.a.d.i.f.a cameraFactory=c.f.a.b.f;
            c.f.a.b.l(cameraFactory, "CameraUpdateFactory is not initialized");
            // The 100 is padding in pixels around the bounds.
            cameraUpdate=cameraFactory.s(latLngBounds,100);
            Objects.requireNonNull(cameraUpdate, "null reference");
        } catch (RemoteException e) {
            throw new d(e);
        }
        Objects.requireNonNull(this.googleMap);
        try {
            this.googleMap.a.v(cameraUpdate);
        } catch (RemoteException e) {
            throw new d(e);
        }

        Objects.requireNonNull(this.googleMap);
        c.h.a.d.i.e uiSetting;
        try {
            // UI settings are created once and cached on the map object.
            if (this.googleMap.b == null) {
                this.googleMap.b = new c.h.a.d.i.e(this.googleMap.a.J());
            }
            uiSetting=this.googleMap.b;
        } catch (RemoteException e) {
            throw new d(e);
        }
        Objects.requireNonNull(uiSetting);
        try {
            uiSetting.a.f0(true);
        } catch (RemoteException e) {
            throw new d(e);
        }

        // The listener overrides nothing, so info window clicks are accepted but do nothing.
        c.h.a.d.i.a.a_2 infoWindowClickListener=new c.h.a.d.i.a.a_2() {};
        Objects.requireNonNull(this.googleMap);
        try {
            this.googleMap.a.R(new j_2(infoWindowClickListener));
        } catch (RemoteException e) {
            throw new d(e);
        }
    }
}
