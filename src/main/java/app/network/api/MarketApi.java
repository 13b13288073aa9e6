/*
 * Retrofit declaration of one multipart POST to add_market.php, resolved against the base URL of
 * whichever Retrofit instance creates it, with the reply converted into a ListingResponse. Callers
 * wrap each text value in a RequestBody and each image in a MultipartBody.Part, then pass them all
 * positionally.
 */
package app.network.api;

import app.model.ListingResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface MarketApi {
    /**
     * A relative path, so the Retrofit base URL must end with a slash for it to resolve under that
     * base.
     */
    String PATH = "add_market.php";

    /**
     * The five image parameters carry no part name, so each MultipartBody.Part must bring its own
     * form name and filename. Retrofit skips a null part, which means an unused image slot can be
     * passed as null.
     */
    @Multipart
    @POST(PATH)
    Call<ListingResponse> addMarket(
            @Part MultipartBody.Part image1,
            @Part MultipartBody.Part image2,
            @Part MultipartBody.Part image3,
            @Part MultipartBody.Part image4,
            @Part MultipartBody.Part image5,
            @Part("user_id") RequestBody userId,
            @Part("title") RequestBody title,
            @Part("description") RequestBody description,
            @Part("name") RequestBody name,
            @Part("phone") RequestBody phone,
            @Part("category") RequestBody category,
            @Part("extra_info") RequestBody extraInfo,
            @Part("status") RequestBody status,
            @Part("verified") RequestBody verified,
            @Part("deleted") RequestBody deleted,
            @Part("price") RequestBody price,
            @Part("latitude") RequestBody latitude,
            @Part("longitude") RequestBody longitude,
            @Part("coupon_code") RequestBody couponCode,
            @Part("country") RequestBody country,
            @Part("youtube_link") RequestBody youtubeLink,
            @Part("button_name") RequestBody buttonName,
            @Part("button_link") RequestBody buttonLink
    );
}
