/*
 * Binds market listings to rows with a media area, title, relative posted time, description, a
 * category line with distance, and call, share and chat buttons. For each bind it gathers the
 * YouTube link and the first image into a media list, loads that image with Picasso, and either
 * hands the video to the YouTube player or builds a pager adapter over the list. The posted time
 * comes from the gap between now and the listing's created date, reduced to its largest non-zero
 * unit. New listeners carrying the row's holder and item are attached to the row and its buttons
 * on every bind.
 */
package app.listing.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.evmetix.contacts.R;
import com.evmetix.contacts.helper.customfonts.TextViewSFProDisplayRegular;
import com.evmetix.contacts.helper.customfonts.TextViewSFProDisplaySemibold;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.model.Listing;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.MarketViewHolder> {


    /**
     * Used to build each row's media pager adapter; the call listener also uses it for the request
     * queue and permission checks.
     */
    public Context context;
    public List<Listing> items;

    public MarketAdapter(List<Listing> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public MarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_list_item, parent, false);
        return new MarketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MarketViewHolder holder, final int position) {

        final Listing item = items.get(position);

        // contact
        holder.itemView.setOnClickListener(new MarketItemClickListener(this, item));

        boolean contactable = item.getContactable().equals("1");
        // The contact layout is hidden on every bind.
        holder.contactLayout.setVisibility(View.GONE);

        //showing images on yotube player view and view pager
        ArrayList<String> images = new ArrayList<>();
        // The YouTube link, when present, goes first, so it is the pager's first entry; only the
        // first market image is added.
        if(!item.getYoutubeLink().equals("")){
            images.add(item.getYoutubeLink());
        }
        if(!item.getMarketImage1().equals("")){
            images.add(item.getMarketImage1());

            String image1 = item.getMarketImage1();
            RequestCreator load = Picasso.get().load(image1);
            load.placeholder(R.drawable.thumbnail_default);
            load.error(R.drawable.thumbnail_default);
            load.into(holder.imageView, null);
        } else {
            // Cancelling the pending load and clearing the drawable stop a recycled row from
            // showing the previous listing's image when that load finishes.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        if(images.size() != 0){
            // The player is used only when the list holds just the YouTube link and that link is
            // exactly 11 characters long; a lone image also gives size 1, but its link is empty,
            // so it falls to the else branch.
            if(images.size() == 1 && item.getYoutubeLink().length() == 11){
                holder.youtubePlayerView.setVisibility(View.VISIBLE);
                holder.viewPager.setVisibility(View.GONE);
                holder.dotsIndicator.setVisibility(View.GONE);
                holder.youtubePlayerView.getYouTubePlayerWhenReady(new YoutubeReadyListener(this, item));
            }
            else {
                holder.pagerAdapter = new MediaPagerAdapter(context, images);
                holder.viewPager.setAdapter(holder.pagerAdapter);
                holder.dotsIndicator.setViewPager(holder.viewPager);

                holder.youtubePlayerView.setVisibility(View.GONE);
                holder.viewPager.setVisibility(View.GONE);
                holder.dotsIndicator.setVisibility(View.GONE);
            }
        } else {
            holder.youtubePlayerView.setVisibility(View.GONE);
            holder.viewPager.setVisibility(View.GONE);
            holder.dotsIndicator.setVisibility(View.GONE);
        }
        if(images.size() == 1){
            holder.dotsIndicator.setVisibility(View.GONE);
        }

        // title
        if(item.getTitle().equals("")){
            holder.titleText.setVisibility(View.GONE);
        } else {
            // A recycled row may have hidden the title for an empty one, so it is made
            // visible again.
            holder.titleText.setText(item.getTitle());
            holder.titleText.setVisibility(View.VISIBLE);
        }

        String postedTime = "";

        String current = "";
        String source = "";

        String endDay = "";
        String startDay = "";

        // Now is formatted and parsed back with the same pattern, so both dates carry whole
        // seconds in the default locale and time zone.
        current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        source = item.getCreatedDate();

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Date createdDate = null;
        Date nowDate = null;
        Date startDate = null;
        Date endDate = null;
        try {
            // A created date that does not match yyyy-MM-dd HH:mm:ss leaves createdDate null, so
            // millis stays 0 and the posted text ends up empty.
            createdDate = formatter.parse(source);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            nowDate = formatter.parse(current);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long millis = 0;
        if (nowDate != null && createdDate != null){
            millis = nowDate.getTime() - createdDate.getTime();
        }
        // For a negative gap the code swaps in the time before plus after midnight, but only when
        // both endDay and startDay parse with the formatter; otherwise the negative gap is kept.
        if (millis < 0) {
            endDay = "24:00:00";
            startDay = "00:00:00";
            try {
                endDate = formatter.parse(endDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                startDate = formatter.parse(startDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (endDate != null && startDate != null){
                long beforeMidnight = endDate.getTime() - createdDate.getTime();
                long afterMidnight = nowDate.getTime() - startDate.getTime();
                millis = afterMidnight + beforeMidnight;
            }
        }
        // Worked example: a gap of 2 days 3 hours is 183,600,000 ms, giving weeks 0 and days 2,
        // then hours 3 from the remainder; the weeks divisor, 604,800,000, still fits in an int.
        int weeks = (int) (millis / (1000*60*60*24*7));
        int days = (int) (millis / (1000*60*60*24));
        millis = millis - days*1000*60*60*24;
        int hours = (int) (millis / (1000*60*60));
        millis = millis - hours*1000*60*60;
        int mins = (int) millis / (1000*60);
        millis = millis - mins*1000*60;
        int seconds = (int) millis / (1000);

        // The first non-zero unit from weeks down to seconds wins, so the example reads Posted 2
        // days ago and its hours are ignored; a gap under one second shows nothing.
        if(weeks != 0){
            postedTime = "Posted " + weeks + (weeks == 1 ? " week ago" : " weeks ago");
        } else if(days != 0){
            postedTime = "Posted " + days + (days == 1 ? " day ago" : " days ago");
        } else if(hours != 0){
            postedTime = "Posted " + hours + (hours == 1 ? " hour ago" : " hours ago");
        } else if (mins != 0){
            postedTime = "Posted " + mins + (mins == 1 ? " minute ago" : " mins ago");
        } else if (seconds != 0){
            postedTime = "Posted " + seconds + (" seconds ago");
        }
        holder.postedTimeText.setText(postedTime);

        //description
        holder.descText.setText(items.get(position).getDesc());

        // Hidden when empty and shown again otherwise, as a recycled row may have hidden it.
        if(item.getDesc().equals(""))
            holder.descText.setVisibility(View.GONE);
        else
            holder.descText.setVisibility(View.VISIBLE);

        // button name
        holder.chatButton.setText(item.getButtonName());



        // show the category with distance
        String distance = items.get(position).getDistance();
        double distanceKm = Double.parseDouble(distance);
        String distanceVal;
        // Under 10 km the distance keeps up to two decimals, so 3.456 gives 3.46; from 10 km up
        // the cast truncates, so 12.8 shows as 12.
        if (distanceKm < 10){
            DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            String rounded = df.format(distanceKm);
            double distanceValue = Double.parseDouble(rounded);

            distanceVal = String.valueOf(distanceValue);
        } else {
            int distanceValue = (int) distanceKm;
            distanceVal = String.valueOf(distanceValue);
        }

        String category = items.get(position).getCategory() + "  •  " + distanceVal + " Km away";
        holder.categoryText.setText(category);


        // With extra info, this replaces the text set just above, putting the extra between the
        // category and the distance.
        if(!item.getExtraInfo().equals("")) {
            String extra = item.getCategory() + "  •  " + item.getExtraInfo() + "  •  " + distanceVal + " Km away";
            holder.categoryText.setText(extra);
        }



        // call button clicked
        holder.callButton.setOnClickListener(new MarketCallListener(this, holder, item));
        // share button clicked
        holder.shareButton.setOnClickListener(new ShareClickListener(this, item, holder));
        //chat button clicked
        holder.chatButton.setOnClickListener(new ContactButtonClickListener(this, holder, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        public YouTubePlayerView youtubePlayerView;
        public TextViewSFProDisplayRegular categoryText;
        public TextViewSFProDisplayRegular postedTimeText;
        public TextViewSFProDisplaySemibold descText;
        public Button callButton;
        public Button shareButton;
        public Button chatButton;
        public TextViewSFProDisplaySemibold titleText;

        public ViewPager viewPager;
        /**
         * Replaced with a new adapter over the row's media list whenever a bind takes the pager
         * branch.
         */
        public MediaPagerAdapter pagerAdapter;
        public SpringDotsIndicator dotsIndicator;
        public ImageView imageView;

        public LinearLayout contactLayout;
        public MarketViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            postedTimeText = itemView.findViewById(R.id.posted_time_text);
            descText = itemView.findViewById(R.id.desc_text);
            categoryText = itemView.findViewById(R.id.category_text);
            callButton = itemView.findViewById(R.id.call_btn);
            shareButton = itemView.findViewById(R.id.share_btn);
            chatButton = itemView.findViewById(R.id.chat_btn);
            contactLayout = itemView.findViewById(R.id.contact_layout);
            youtubePlayerView = itemView.findViewById(R.id.youtube_player_view);
            viewPager = itemView.findViewById(R.id.view_pager);
            dotsIndicator = itemView.findViewById(R.id.spring_dots_indicator);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

}
