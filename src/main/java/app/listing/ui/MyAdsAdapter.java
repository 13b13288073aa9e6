/*
 * Shows TvVideo items as rows that display only the title. Each row click goes to a
 * VideoDetailClickListener built with this adapter and the bound item. The rows come from the list
 * given at construction, and changes to it appear only after the caller notifies the adapter.
 */
package app.listing.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TvVideo;
import com.evmetix.contacts.R;

import java.util.List;

public class MyAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Holds the caller's list by reference; getItemCount and binding read it directly.
     */
    public List<TvVideo> ads;

    public MyAdsAdapter(List<TvVideo> ads)
    {
        this.ads = ads;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_ads_list_item, parent, false);
        return new AdViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        AdViewHolder mHolder = (AdViewHolder) holder;
        TvVideo item = ads.get(position);
        // A fresh listener on each bind means a recycled row's click refers to the item it now
        // shows.
        mHolder.itemView.setOnClickListener(new VideoDetailClickListener(this, item));
        mHolder.urlText.setText(item.getTitle());
    }

    @Override
    public int getItemCount()
    {
        // An empty list shows no rows.
        return ads.size();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder
    {
        public TextView urlText;
        public AdViewHolder(@NonNull View itemView)
        {
            super(itemView);
            // Despite the name urlText, binding puts the item's title in this view.
            urlText = itemView.findViewById(R.id.video_url_text);
        }
    }

}
