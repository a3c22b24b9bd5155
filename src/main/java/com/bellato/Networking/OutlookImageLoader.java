/*
 * Checks at most once per 1800 units of globals.getNow() whether the outlook images must be
 * fetched again. It fetches outlook.txt, splits it on colons into integer timestamps and treats
 * the first as the latest. That value is compared with the timestamps kept in MyApplication, and
 * OutlookDownloadService is queued when they are stale or differ. The last-check time and the
 * stored timestamp list on globals are the shared state.
 */
package com.bellato.Networking;

import android.content.Context;
import android.content.Intent;

import com.bellato.Base.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OutlookImageLoader {


    Context context;

    /**
     * Holds the split parts of the latest outlook.txt reply; each successful fetch replaces it.
     */
    List<String> timestamps = new ArrayList<>();
    MyApplication globals;
    String mainFileName = "";
    List<String> currentFileName = new ArrayList<>();
    List<String> currentImagePaths = new ArrayList<>();
    ArrayList<Long> list = new ArrayList<>();
    List<String> filesAlreadyDownloaded = new ArrayList<>();
    File[] filesToDelete;

    public OutlookImageLoader(Context context, MyApplication globals){
        this.context = context;
        this.globals = globals;

    }

    public void downloadImagesWithTimeStamp(){

        if (globals.haveNetworkConnection()) {
            // Throttle example: with the last check at 1000 and now at 2500, 1500 < 1800, so
            // nothing is fetched. The check time is recorded before the request, so a failed fetch
            // also blocks retries for that span.
            if (globals.getNow() - (globals.getLastOutlookUpdate()) < 30 * 60) {

                return;
            }

            globals.setLastOutlookUpdate(globals.getNow());

            // Reuses the shared client, whose scalars converter lets ChartGetRequest return the
            // body as a String.
            Retrofit builder = ChartAPIHandler.initRetrofit();

            ChartGetRequest request = builder.create(ChartGetRequest.class);

            Call<String> call = request.getData("outlook.txt");

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    if (response.isSuccessful()){
                        String responseBody = response.body();

                        timestamps = Arrays.asList(responseBody.split(":"));

                        if (timestamps.size() > 0){

                           int latestTimeStampInt = Integer.parseInt(timestamps.get(0));
                           boolean redownloadImages = false;

                           // Example: a body of 5000:4000 with now at 9000 gives 4000 > 3600, so
                           // the images are fetched again. With now at 8000 and a stored first
                           // stamp of 5000, no branch matches and nothing is queued.
                           if (globals.getNow() - latestTimeStampInt > 3600){
                               redownloadImages = true;
                           } else if (globals.getOutLookTimeStamps().size() == 0){
                               redownloadImages = true;
                           } else if ((globals.getOutLookTimeStamps().size() > 0) && (globals.getOutLookTimeStamps().get(0) != latestTimeStampInt)) {
                               redownloadImages = true;
                           } else {
                               redownloadImages = false;
                           }


                           if (redownloadImages) {
                               downloadMapImages();

                               // The stamps are stored as soon as the job is queued, not when it
                               // finishes.
                               final List<Integer> timestampsList = new ArrayList<>();

                               for (String timestamp : timestamps) {
                                   timestampsList.add(Integer.parseInt(timestamp));
                               }


                               globals.setOutLookTimeStamps(timestampsList);

                           }
                        }
                    } else {

                        response.errorBody().toString();

                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    call.toString();

                }
            });
        }


    }

    private void downloadMapImages(){

        Intent start = new Intent();

        OutlookDownloadService.enqueueWork(context, start);

    }
}
