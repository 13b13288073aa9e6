/*
 * Shows the user's own listing posts as cards with media, title, relative age, description,
 * category and distance, plus edit and delete buttons. Each bind collects up to two media entries,
 * the YouTube link and the first image, and puts a YouTube-only post in the row's player while
 * other media go to a MediaPagerAdapter. The posted time is the gap between now and the created
 * date, reduced to its largest non-zero unit. The edit and delete listeners are made anew on every
 * bind so they act on the post now shown in the recycled holder.
 */
package app.listing.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.evmetix.contacts.R;
import com.evmetix.contacts.helper.customfonts.TextViewSFProDisplayRegular;
import com.evmetix.contacts.helper.customfonts.TextViewSFProDisplaySemibold;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.model.Listing;

public class PostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Listing> posts;

    public static class PostViewHolder extends RecyclerView.ViewHolder {

        public TextViewSFProDisplaySemibold titleText;
        public TextViewSFProDisplayRegular postedTimeText;
        public TextViewSFProDisplaySemibold descText;
        public TextViewSFProDisplayRegular categoryText;
        public YouTubePlayerView youtubePlayerView;
        public ViewPager viewPager;
        public MediaPagerAdapter mediaAdapter;
        public SpringDotsIndicator dotsIndicator;
        public ImageView imageView;
        public Button editButton;
        public Button deleteButton;

        public PostViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title_text);
            postedTimeText = itemView.findViewById(R.id.posted_time_text);
            descText = itemView.findViewById(R.id.desc_text);
            categoryText = itemView.findViewById(R.id.category_text);
            editButton = itemView.findViewById(R.id.edit_btn);
            deleteButton = itemView.findViewById(R.id.delete_btn);

            LinearLayout layout = itemView.findViewById(R.id.contact_layout);
            youtubePlayerView = itemView.findViewById(R.id.youtube_player_view);
            viewPager = itemView.findViewById(R.id.view_pager);
            dotsIndicator = itemView.findViewById(R.id.spring_dots_indicator);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    public PostsAdapter(List<Listing> posts, Context context) {
        this.posts = posts;
        this.context = context;
        context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_posts_list_item, parent, false);

        return new PostViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PostViewHolder viewholder = (PostViewHolder) holder;
        Listing post = posts.get(position);
        ArrayList<String> media = new ArrayList<>();

        // The YouTube link, when present, is always the first media entry; only image 1 of the
        // five is added.
        if(!post.getYoutubeLink().equals(""))
            media.add(post.getYoutubeLink());

        if(!post.getMarketImage1().equals("")) {
            media.add(post.getMarketImage1());
            // Image 1 also goes straight into the card's own image view.
            com.squareup.picasso.RequestCreator creator = com.squareup.picasso.Picasso.get().load(post.getMarketImage1());
            creator.placeholder(R.drawable.thumbnail_default);
            creator.error(R.drawable.thumbnail_default);
            creator.into(viewholder.imageView, null);
        } else {
            // Rows are recycled, so a pending load for an earlier post is cancelled and its image
            // cleared; otherwise it could appear on this card.
            com.squareup.picasso.Picasso.get().cancelRequest(viewholder.imageView);
            viewholder.imageView.setImageDrawable(null);
        }

        if(media.size() != 0) {
            // Only a post whose sole media is an 11-character YouTube id takes the player path; a
            // link plus an image gives two entries and goes to the pager branch, as does a lone
            // image.
            if(media.size() == 1 && post.getYoutubeLink().length() == 11) {
                viewholder.youtubePlayerView.setVisibility(View.VISIBLE);
                viewholder.viewPager.setVisibility(View.GONE);
                viewholder.dotsIndicator.setVisibility(View.GONE);

                // PostYoutubeReadyListener gets this adapter and the post once the row's player is
                // ready.
                viewholder.youtubePlayerView.getYouTubePlayerWhenReady(new PostYoutubeReadyListener(this, post));
            }
            else {
                // A new pager adapter is built on each bind from this post's media list, and the
                // dots follow that pager.
                viewholder.mediaAdapter = new MediaPagerAdapter(context, media);
                viewholder.viewPager.setAdapter(viewholder.mediaAdapter);
                viewholder.dotsIndicator.setViewPager(viewholder.viewPager);

                viewholder.youtubePlayerView.setVisibility(View.GONE);
                viewholder.viewPager.setVisibility(View.GONE);
                viewholder.dotsIndicator.setVisibility(View.GONE);
            }
        }
        else {
            viewholder.youtubePlayerView.setVisibility(View.GONE);
            viewholder.viewPager.setVisibility(View.GONE);
            viewholder.dotsIndicator.setVisibility(View.GONE);
        }

        if(media.size() == 1)
            viewholder.dotsIndicator.setVisibility(View.GONE);

        if(post.getTitle().equals("")) {
            viewholder.titleText.setVisibility(View.GONE);
        }
        else {
            viewholder.titleText.setText(post.getTitle());
            viewholder.titleText.setVisibility(View.VISIBLE);
        }

        // Formatting now and parsing it back with the same pattern drops the milliseconds, so both
        // dates have whole-second precision.
        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date startDate = null;
        Date nowDate = null;
        Date dayEnd = null;
        Date dayStart = null;

        try {
            // Created dates must match yyyy-MM-dd HH:mm:ss; if parsing fails the difference below
            // stays 0 and the posted text ends up empty.
            startDate = format.parse(post.getCreatedDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            nowDate = format.parse(currentDateandTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long difference = 0;
        if(nowDate != null && startDate != null)
            difference = nowDate.getTime() - startDate.getTime();
        if(difference < 0) {
            try {
                // Parsing a time without a date fails with this pattern, so dayEnd and dayStart stay
                // null and the difference stays negative.
                dayEnd = format.parse("24:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                dayStart = format.parse("00:00:00");
            } catch (ParseException e) {
                e.printStackTrace();}
            if(dayEnd != null && dayStart != null)
                difference = (dayEnd.getTime() - startDate.getTime()) + (nowDate.getTime() - dayStart.getTime());
        }

        // Weeks and days are both taken from the whole difference, and weeks win: 10 days
        // (864,000,000 ms) gives weeks 1 and reads "Posted 1 week ago". Hours, minutes and seconds
        // are remainders, e.g. 3 h 5 min reads "Posted 3 hours ago".
        int weeks = (int) (difference / (1000 * 60 * 60 * 24 * 7));
        int days = (int) (difference / (1000 * 60 * 60 * 24));
        // The int products overflow once days reaches 25, but then weeks is at least 3, so these
        // values are not shown.
        int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
        int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
        int sec = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours) - (1000 * 60 * min)) / 1000;

        // Stays empty when every unit is 0, that is when the gap is under one second or no date
        // parsed.
        String postedTime = "";
        if(weeks != 0) {
            postedTime = "Posted " + weeks;
            postedTime += weeks == 1 ? " week ago" : " weeks ago";
        }
        else if(days != 0) {
            postedTime = "Posted " + days;
            postedTime += days == 1 ? " day ago" : " days ago";
        }
        else if(hours != 0) {
            postedTime = "Posted " + hours;
            postedTime += hours == 1 ? " hour ago" : " hours ago";
        }
        else if(min != 0) {
            postedTime = "Posted " + min;
            postedTime += min == 1 ? " minute ago" : " mins ago";
        }
        else if(sec != 0) {
            postedTime = "Posted " + sec;
            postedTime += " seconds ago";
        }
        
        viewholder.postedTimeText.setText(postedTime);

        viewholder.descText.setText(posts.get(position).getDesc());
        if(post.getDesc().equals(""))
            viewholder.descText.setVisibility(View.GONE);
        else
            viewholder.descText.setVisibility(View.VISIBLE);

        String distanceText = "";
        // getDistance must be a numeric string; anything else makes parseDouble throw and the bind
        // fail.
        double distanceValue = Double.parseDouble(posts.get(position).getDistance());
        // US symbols give a '.' separator, which parseDouble needs; the parse-back also prints
        // whole values with .0, e.g. 2.999 is formatted as "3" and shown as 3.0.
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        // Below 10 km up to two decimals are kept, e.g. 3.456 becomes "3.46"; from 10 on it is
        // truncated, e.g. 12.9 becomes "12".
        if (distanceValue < 10)
            distanceText = String.valueOf(Double.parseDouble(df.format(distanceValue)));
        else distanceText = String.valueOf((int) distanceValue);

        viewholder.categoryText.setText(posts.get(position).getCategory()+"  •  "+distanceText+" Km away");

        // Extra info, when present, replaces the text set above and sits between category and
        // distance, e.g. "Cat  •  Info  •  3.46 Km away".
        if(!post.getExtraInfo().equals("")) {
            String text = post.getCategory()+"  •  "+post.getExtraInfo()+"  •  "+distanceText+" Km away";
            viewholder.categoryText.setText(text);
        }

        viewholder.editButton.setOnClickListener(new EditMarketClickListener(this, post));
        // The delete listener gets the holder so it can hide this very row after a successful
        // delete.
        viewholder.deleteButton.setOnClickListener(new DeletePostListener(this, viewholder, post));
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

}
