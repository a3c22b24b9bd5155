/*
 * Declares a POST that sends a SubscriptionSuccesfulModel body to a fixed purchase path.
 */
package com.bellato.Networking;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PostRequest {

    @POST("/wx24api/purchase2/")
    Call<JsonElement> createTask(@Body SubscriptionSuccesfulModel listPost);
}
