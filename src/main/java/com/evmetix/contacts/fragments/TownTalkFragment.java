package com.evmetix.contacts.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import app.jobseekers.TownTalkErrorListener;
import app.jobseekers.TownTalkRequest;
import app.jobseekers.VideoResponseListener;
import app.model.VideoInfo;

import c.c.c.Request;

import com.evmetix.contacts.R;

import h.m.b.m_2;

import java.util.ArrayList;
import java.util.List;

public class TownTalkFragment extends m_2{

    public ImageView uploadVideoImage;
    public ViewPager2 videosPager;

    public List<VideoInfo> videos;

    @Override
    public void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);
        if (u != null) {
            String mParam1 = u.getString("param1");
            String mParam2 = u.getString("param2");
        }
    }

    @Override
    public View T(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_town_talk, container, false);

        SharedPreferences.Editor editor = j().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("SavedTab", "");
        editor.apply();

        uploadVideoImage = view.findViewById(R.id.upload_video_image);
        uploadVideoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        Window window = j().getWindow();

        // draw the status bar background:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(Color.BLACK);

        videosPager = view.findViewById(R.id.viewPagerVideos);
        videos = new ArrayList<>();
        TownTalkRequest townTalkRequest = new TownTalkRequest(this,Request.Method.POST,"https://media.example/app/talks/videos_list.php",new VideoResponseListener(this),new TownTalkErrorListener(this));
        h.r.u.b.s(n()).a(townTalkRequest);

        return view;
    }
}
