/*
 * Retrofit declaration of a multipart POST to send_otp.php. Its six named text parts give the
 * sender, recipient phone, type, message, message id and SIM, and the reply is an ApiResponse.
 */
package app.network.api;

import app.model.ApiResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface SmsApi {
    String PATH = "send_otp.php";

    @Multipart
    @POST(PATH)
    Call<ApiResponse> sendSms(
            @Part("sender_id") RequestBody senderId,
            @Part("phone_no") RequestBody phoneNo,
            @Part("type") RequestBody type,
            @Part("msg") RequestBody msg,
            @Part("msg_id") RequestBody msgId,
            @Part("sim") RequestBody sim
    );
}
