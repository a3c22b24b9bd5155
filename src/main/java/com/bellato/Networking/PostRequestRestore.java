/*
 * Declares a POST that sends a RestoreModel body to a fixed restore path.
 */
package com.bellato.Networking;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PostRequestRestore {

    @POST("/wx24api/restore3/")
    Call<JsonElement> createTask(@Body RestoreModel model);
}
