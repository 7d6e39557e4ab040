package helpers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Calls on the content server made through ApiClient.
 */
public interface ApiInterface {
    @POST("index.php?action=savereview")
    Call<JsonElement> saveReview(@Body JsonObject body);
}
