package app.network.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit declaration of a multipart POST to upload_video.php. It sends one video file part plus
 * eleven named text parts describing the video, its action button, location and owner.
 */
public interface VideoUploadApi {
    String PATH = "upload_video.php";

    /**
     * The raw ResponseBody is returned unconverted, so callers must read it themselves and close
     * it when done.
     */
    @Multipart
    @POST(PATH)
    Call<ResponseBody> uploadVideo(
            @Part MultipartBody.Part videoFile,
            @Part("title") RequestBody title,
            @Part("description") RequestBody description,
            @Part("button_name") RequestBody buttonName,
            @Part("button_link") RequestBody buttonLink,
            @Part("active") RequestBody active,
            @Part("latitude") RequestBody latitude,
            @Part("longitude") RequestBody longitude,
            @Part("name") RequestBody name,
            @Part("phone") RequestBody phone,
            @Part("user_id") RequestBody userId,
            @Part("category") RequestBody category
    );
}
