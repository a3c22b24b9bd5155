/*
 * Builds one shared Retrofit client against the decoded chart base URL and wraps a generic GET
 * that hands the reply to an APICallback as an org.json JSONObject. initRetrofit creates the
 * client on first use and returns that same instance afterwards; the image loaders reuse it for
 * their own ChartGetRequest calls. GET queues the call asynchronously, sends a successfully parsed
 * body to onSuccess, and sends every other outcome to onFail.
 */
package com.bellato.Networking;

import com.google.gson.JsonElement;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Helper.Obfuscate;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ChartAPIHandler {

    public static MyApplication globals;
    /**
     * Cached client; it stays null until the first initRetrofit call, after which every caller
     * shares it.
     */
    public static Retrofit builder;

    public static Retrofit initRetrofit(){
        if (builder == null){
            // The base URL is kept encoded in Constants and is decoded only here, once, when the
            // client is built.
            String decrypt = new Obfuscate().decrypt(Constants.chartBaseUrl);


            builder = new Retrofit.Builder()

                    .addConverterFactory(ScalarsConverterFactory.create())
                    // After scalars: the chart loaders read String bodies, GET reads JsonElement.
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(decrypt)
                    .build();
        }

        return builder;
    }

    public static void GET(String endpoint, final APICallback callback){


        // The endpoint goes in as an @Url value, so Retrofit resolves it against the base URL
        // rather than a fixed path.
        initRetrofit().create(GetRequest.class)
                .getData(endpoint)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        if (response.isSuccessful()){
                            String tempdata;
                            JSONObject outputObject;
                            try {
                                JsonElement data = response.body();
                                tempdata = data.toString();
                                // Gson's tree is serialised and parsed again so callers get an
                                // org.json object. A top-level JSON array makes JSONObject throw,
                                // which ends in onFail with an empty object.
                                outputObject = new JSONObject(tempdata);
                                callback.onSuccess(outputObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFail(new JSONObject());
                            }

                        } else {

                            String errorresponse;
                            JSONObject outputObject = null;
                            try {
                                ResponseBody errorBody = response.errorBody();
                                errorresponse = errorBody.string();
                                // A non-2xx reply still reaches onFail with the server's error
                                // JSON when that parses; otherwise the catch below sends an empty
                                // object.
                                outputObject = new JSONObject(errorresponse);

                                callback.onFail(outputObject);
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                callback.onFail(new JSONObject());
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {

                        // Transport failures carry no body, so the callback gets only an empty
                        // object.
                        callback.onFail(new JSONObject());

                    }
                });
    }


    public interface APICallback{
        void onSuccess(JSONObject object);
        void onFail(JSONObject object);
    }
}
