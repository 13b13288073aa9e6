/*
 * Builds the pages of a media slider, each showing either an image loaded by Picasso or a YouTube
 * video. instantiateItem inflates slider_item, picks image or video by the length of the entry,
 * adds the page to the ViewPager and returns the page view itself as its key, which
 * isViewFromObject matches by identity and destroyItem removes again.
 */
package app.listing.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.evmetix.contacts.R;

import java.util.ArrayList;
import java.util.List;

public class MediaPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    public Context context;
    public LayoutInflater inflater;

    public List<String> items = new ArrayList<>();

    public MediaPagerAdapter(Context context, List<String> items){
        this.context = context;
        // The caller's list is stored by reference and replaces the empty default list.
        this.items = items;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the page is added to the pager by hand below.
        View view = inflater.inflate(R.layout.slider_item, null);

        YouTubePlayerView youtubePlayerView = view.findViewById(R.id.youtube_player_view);
        youtubePlayerView.enableBackgroundPlayback(false);
        ImageView imageView = view.findViewById(R.id.image_view);

        // Entries of length 11 are YouTube video ids, all others are image URLs
        if(items.get(position).length() != 11) {
            com.squareup.picasso.RequestCreator creator = com.squareup.picasso.Picasso.get().load(items.get(position));
            creator.placeholder(R.drawable.thumbnail_default);
            creator.error(R.drawable.thumbnail_default);
            // Placeholder and error both use thumbnail_default, so a slow or failed load still
            // fills the slot.
            creator.into(imageView, null);
        }
        else {
            imageView.setVisibility(View.GONE);
            youtubePlayerView.setVisibility(View.VISIBLE);

            youtubePlayerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
                @Override
                public void onYouTubePlayer(YouTubePlayer youTubePlayer) {
                    String videoId = items.get(position);
                    // The video starts at second 0 once the player is ready; position is captured
                    // from the final parameter.
                    youTubePlayer.loadVideo(videoId, 0);
                }
            });
        }

        // At this point the page has not been added to any parent yet; when isShown is false, a
        // second ready callback pauses the player.
        if (!view.isShown()) {
            youtubePlayerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
                @Override
                public void onYouTubePlayer(YouTubePlayer youTubePlayer) {
                    youTubePlayer.pause();
                }
            });
        }

        ViewPager vp = (ViewPager) container;
        vp.addView(view, 0);

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
