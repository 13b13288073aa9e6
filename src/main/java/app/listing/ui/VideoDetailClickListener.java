/*
 * Opens MyAdsDetailActivity for one video on click, passing its URL and title as the "video_url"
 * and "title" extras; the adapter given to the constructor is not kept.
 */
package app.listing.ui;

import android.content.Intent;
import android.view.View;

import com.evmetix.contacts.towntv.MyAdsDetailActivity;

import app.model.TvVideo;

public class VideoDetailClickListener implements View.OnClickListener{

    public final TvVideo video;

    public VideoDetailClickListener(MyAdsAdapter myAdsAdapter, TvVideo video) {
        this.video = video;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), MyAdsDetailActivity.class);
        intent.putExtra("video_url", video.getVideoUrl());
        intent.putExtra("title", video.getTitle());
        v.getContext().startActivity(intent);
    }
}
