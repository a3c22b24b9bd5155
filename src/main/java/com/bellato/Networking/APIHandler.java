package com.bellato.Networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.bellato.Base.Constants;
import com.bellato.Helper.Obfuscate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls the weather API at the decrypted base address. Callbacks arrive on the main thread (Retrofit's
 * enqueue on Android). A 2xx object body goes to onSuccess; a non-2xx response or a network failure
 * goes to onFail with the error body when it is a JSON object, else an empty JSONObject.
 */
public class APIHandler {

    public static Retrofit builder;

    /** Built once per base address, so a changed com.bellato.server setting takes effect. */
    public static Retrofit initRetrofit(){
        String decrypt = new Obfuscate().decrypt(Constants.baseUrl);
        if (builder == null || !builder.baseUrl().toString().equals(decrypt)){
            builder = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    // Retrofit picks the main thread only on a Dalvik VM; say so for every host.
                    .callbackExecutor(new MainThreadExecutor())
                    .baseUrl(decrypt)
                    .build();
        }

        return builder;
    }

    public static void GET(Context context, String endpoint, final APICallback callback){
        enqueue(initRetrofit().create(GetRequest.class).getData(endpoint), callback);
    }

    public static void POSTSubscription(SubscriptionSuccesfulModel model, final APICallback callback){
        enqueue(initRetrofit().create(PostRequest.class).createTask(model), callback);
    }

    public static void POSTRestore(RestoreModel model, final APICallback callback){
        enqueue(initRetrofit().create(PostRequestRestore.class).createTask(model), callback);
    }

    private static void enqueue(Call<JsonElement> call, final APICallback callback){
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()){
                    JSONObject outputObject;
                    try {
                        JsonElement data = response.body();
                        outputObject = new JSONObject(String.valueOf(data));
                    } catch (JSONException e) {
                        callback.onFail(new JSONObject());
                        return;
                    }
                    callback.onSuccess(outputObject);
                } else {
                    JSONObject outputObject = new JSONObject();
                    try {
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) outputObject = new JSONObject(errorBody.string());
                    } catch (Exception e) {
                        outputObject = new JSONObject();
                    }
                    callback.onFail(outputObject);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                callback.onFail(new JSONObject());
            }
        });
    }

    private static class MainThreadExecutor implements Executor {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public interface APICallback{
        void onSuccess(JSONObject result);
        void onFail(JSONObject result);
    }
}
