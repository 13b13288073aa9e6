package app.network.api;

import retrofit2.Retrofit;

/**
 * Static Retrofit slot shared process-wide; it is null until some caller assigns it.
 */
public class RetrofitClient {
    public static Retrofit retrofit;
}
