/*
 * Shows a vertical pager of videos and a button that opens the video upload screen. Each view
 * creation resets the saved tab preference, turns the status bar black and sends a POST request
 * for the video list through Volley. The response and error listeners get this fragment, and
 * videos is a fresh empty list by the time the request is queued.
 */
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

import com.android.volley.Request;

import com.evmetix.contacts.R;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TownTalkFragment extends Fragment{

    public ImageView uploadVideoImage;
    public ViewPager2 videosPager;

    public List<VideoInfo> videos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_town_talk, container, false);

        // Clears "SavedTab" on each view creation, the same way NearMeFragment does.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("SavedTab", "");
        editor.apply();

        uploadVideoImage = view.findViewById(R.id.upload_video_image);
        uploadVideoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new android.content.Intent(getContext(), com.evmetix.contacts.UploadVideoActivity.class));
            }
        });

        // The status bar turns black here and white in NearMeFragment, so the color follows the
        // fragment shown last.
        Window window = getActivity().getWindow();

        // draw the status bar background:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(Color.BLACK);

        videosPager = view.findViewById(R.id.viewPagerVideos);
        // A new empty list is made before the request is sent, so a recreated view starts with no
        // videos from an earlier load.
        videos = new ArrayList<>();
        // The request and both listeners take this fragment. A new Volley request queue is created
        // on each view creation rather than shared.
        TownTalkRequest townTalkRequest = new TownTalkRequest(this,Request.Method.POST,"https://media.example/app/talks/videos_list.php",new VideoResponseListener(this),new TownTalkErrorListener(this));
        com.android.volley.toolbox.Volley.newRequestQueue(getContext()).add(townTalkRequest);

        return view;
    }
}
