/*
 * Opens the market detail screen for a tapped row, copying the listing's display and contact
 * fields into intent extras; a row without a first image ignores the tap.
 */
package app.listing.ui;

import android.content.Intent;
import android.view.View;

import app.model.Listing;
import com.evmetix.contacts.MarketDetailActivity;

/**
 * Click listener for click on the item in market
 */
public class MarketItemClickListener implements View.OnClickListener {
    public final Listing market;

    // Constructor of MarketItemClickListener
    public MarketItemClickListener(MarketAdapter host, Listing market) {
        this.market = market;
    }

    @Override
    public void onClick(View view) {
        // The first image gates the tap, so a listing with only a YouTube link, or no media at
        // all, does nothing when tapped.
        if (!market.getMarketImage1().equals("")) {
            Intent intent = new Intent(view.getContext(), MarketDetailActivity.class);
            intent.putExtra("title", market.getTitle());
            // The description is put in twice, under desc and under description, so both keys
            // carry the same text.
            intent.putExtra("desc", market.getDesc());
            intent.putExtra("market_image1", market.getMarketImage1());
            intent.putExtra("market_image2", market.getMarketImage2());
            intent.putExtra("market_image3", market.getMarketImage3());
            intent.putExtra("market_image4", market.getMarketImage4());
            intent.putExtra("market_image5", market.getMarketImage5());
            intent.putExtra("youtube_link", market.getYoutubeLink());
            intent.putExtra("description", market.getDesc());
            intent.putExtra("category", market.getCategory());
            intent.putExtra("extra_info", market.getExtraInfo());
            // The distance goes as the raw string, not the rounded value the row shows.
            intent.putExtra("distance_1", market.getDistance());
            intent.putExtra("contactable", market.getContactable());
            intent.putExtra("button_name", market.getButtonName());
            intent.putExtra("button_link", market.getButtonLink());
            intent.putExtra("id", market.getId());
            intent.putExtra("name", market.getName());
            intent.putExtra("phone", market.getPhone());
            intent.putExtra("user_id", market.getUserId());
            view.getContext().startActivity(intent);
        }
    }
}
