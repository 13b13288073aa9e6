/*
 * Binds VideoInfo items into rows that play a video in a VideoView with title and description
 * shown over it, and attaches one listener per control. Every listener holds the same
 * VideoViewHolder, which carries the shared state: player, which the touch and volume listeners
 * need to be non-null before acting; volumeState; and fadeAnimation, the latest animation loaded
 * by any of them.
 */
package app.listing.ui;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoInfo;
import com.evmetix.contacts.R;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The caller's list, read directly by binding and getItemCount.
     */
    public List<VideoInfo> videos;

    public VideoAdapter(List<VideoInfo> videos)
    {
        this.videos = videos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_videos_container, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        VideoViewHolder mHolder = (VideoViewHolder) holder;
        VideoInfo item = videos.get(position);

        mHolder.titleText.setText(item.videoTitle);
        mHolder.descText.setText(item.videoDesc);
        // Each bind sets a new path and fresh listeners, so a recycled holder plays and controls
        // the newly bound item.
        mHolder.videoView.setVideoPath(item.videoUrl);
        mHolder.videoView.setOnPreparedListener(new VideoPreparedListener(mHolder));
        mHolder.videoView.setOnCompletionListener(new PlaybackRestartListener(mHolder));
        mHolder.videoView.setOnTouchListener(new VideoTouchListener(mHolder));
        mHolder.soundIcon.setOnClickListener(new VolumeToggleListener(mHolder));
        mHolder.likeIcon.setOnClickListener(new LikeClickListener(mHolder));
        // AppShareClickListener receives the holder but keeps nothing from it.
        mHolder.shareIcon.setOnClickListener(new AppShareClickListener(mHolder));
    }

    @Override
    public int getItemCount()
    {
        return videos.size();
    }

    /**
     * Static nested, so the listener classes can import it and hold a holder without an adapter
     * instance.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder
    {
        public VideoView videoView;
        public ImageView playIcon;
        public ImageView pauseIcon;
        public ImageView muteIcon;
        public ImageView unmuteIcon;
        public ImageView likeBigIcon;
        public ImageView soundIcon;
        public ImageView likeIcon;
        public ImageView shareIcon;
        public TextView titleText;
        public TextView descText;
        public ProgressBar progressBar;
        /**
         * Shared by the like, touch and volume listeners; each overwrites it with a freshly loaded
         * animation, so it refers only to the most recent effect.
         */
        public Animation fadeAnimation;
        /**
         * Starts null; the touch and volume listeners do nothing while it is null.
         */
        public MediaPlayer player = null;
        /**
         * "1" means sound on and "0" muted; it starts as "1" for a new holder, and a recycled
         * holder keeps its last value.
         */
        public String volumeState = "1";
        public VideoViewHolder(@NonNull View itemView)
        {
            super(itemView);
            videoView = itemView.findViewById(R.id.videoview);
            titleText = itemView.findViewById(R.id.txtTitle);
            descText = itemView.findViewById(R.id.txtDesc);
            progressBar = itemView.findViewById(R.id.progressbar);
            playIcon = itemView.findViewById(R.id.play_image);
            pauseIcon = itemView.findViewById(R.id.pause_image);
            muteIcon = itemView.findViewById(R.id.mute_image);
            unmuteIcon = itemView.findViewById(R.id.unmute_image);
            likeBigIcon = itemView.findViewById(R.id.like_big_image);
            soundIcon = itemView.findViewById(R.id.sound_image);
            likeIcon = itemView.findViewById(R.id.like_image);
            shareIcon = itemView.findViewById(R.id.share_image);
            ImageView locationImg = itemView.findViewById(R.id.location_image);
            TextView locationTxt = itemView.findViewById(R.id.location_text);
        }
    }
}
