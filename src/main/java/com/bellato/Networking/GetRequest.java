/*
 * Declares a GET for any URL, parsing the reply into a Gson JsonElement.
 */
package com.bellato.Networking;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GetRequest {

    @GET
    Call<JsonElement> getData(@Url String url);
}
