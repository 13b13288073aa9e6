/*
 * Opens the edit screen for one listing by copying each of its fields into intent extras under
 * string keys that the edit screen reads. Only the listing is kept, fixed when the row is bound;
 * the adapter argument is not stored. The extras are the sole channel of data to the edit screen,
 * so renaming a key here means renaming it where it is read.
 */
package app.listing.ui;

import android.content.Intent;
import android.view.View;

import app.model.Listing;
import com.evmetix.contacts.EditMarketActivity;

public class EditMarketClickListener implements View.OnClickListener
{

    public final Listing marketItem;

    public EditMarketClickListener(PostsAdapter adapter, Listing marketItem) {
        this.marketItem = marketItem;
    }

    @Override
    public void onClick(View v)
    {
        String imageUrl = marketItem.getMarketImage1();
        // Clicks on listings whose first image is an empty string do nothing, so only items with a
        // first image open the editor. equals is called on the returned value, so the getter must
        // not return null.
        if (!imageUrl.equals(""))
        {
            Intent intent = new Intent(v.getContext(), EditMarketActivity.class);
            // The description is sent twice, under both "desc" and "description".
            intent.putExtra("title", marketItem.getTitle());
            intent.putExtra("desc", marketItem.getDesc());
            intent.putExtra("market_image1", marketItem.getMarketImage1());
            intent.putExtra("market_image2", marketItem.getMarketImage2());
            intent.putExtra("market_image3", marketItem.getMarketImage3());
            intent.putExtra("market_image4", marketItem.getMarketImage4());
            intent.putExtra("market_image5", marketItem.getMarketImage5());
            intent.putExtra("youtube_link", marketItem.getYoutubeLink());
            intent.putExtra("description", marketItem.getDesc());
            intent.putExtra("category", marketItem.getCategory());
            intent.putExtra("extra_info", marketItem.getExtraInfo());
            // The distance travels under the key "distance_1", not "distance".
            intent.putExtra("distance_1", marketItem.getDistance());
            intent.putExtra("contactable", marketItem.getContactable());
            intent.putExtra("button_name", marketItem.getButtonName());
            intent.putExtra("button_link", marketItem.getButtonLink());
            intent.putExtra("id",marketItem.getId());
            intent.putExtra("name",marketItem.getName());
            intent.putExtra("phone",marketItem.getPhone());
            intent.putExtra("user_id",marketItem.getUserId());
            v.getContext().startActivity(intent);
        }
    }
}
