/*
 * Builds the Retrofit client for BASE_URL, with Gson parsing, on the first getClient call and
 * returns that same instance to every later caller.
 */
package helpers;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance for the content server.
 */
public class ApiClient {
    public static final String BASE_URL = "http://content.example/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
