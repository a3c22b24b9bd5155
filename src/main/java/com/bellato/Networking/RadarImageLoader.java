/*
 * Downloads a set of radar PNG images into the app's "radar" folder, then tells the rest of the
 * app that the set changed. downloadImagesWithTimeStamp fetches "radar.txt" through the chart API
 * and derives up to ten timestamps from the newest file name it names. downloadMapImages turns
 * those timestamps into file names and URLs and sorts the existing local files into keep or
 * delete. DownloadFileFromURL downloads the missing files on a background thread, then deletes the
 * stale ones and sends a local broadcast. The steps pass their work along through the instance
 * fields, which the task copies when it is created.
 */
package com.bellato.Networking;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Helper.Obfuscate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RadarImageLoader {

    Context context;
    MyApplication globals;
    String mainFileName = "";

    /**
     * Parallel lists: index i of currentImagePaths is the URL for the local file name at index i
     * of currentFileName. Each downloadMapImages run replaces both with new lists.
     */
    List<String> currentFileName = new ArrayList<>();
    List<String> currentImagePaths = new ArrayList<>();

    public RadarImageLoader(Context context, MyApplication globals) {
        this.context = context;
        this.globals = globals;
    }

    /**
     * Returns at once without a network connection or when called again too soon. Otherwise it
     * requests "radar.txt", and a usable reply fills the global timestamp list and starts
     * downloadMapImages.
     */
    public void downloadImagesWithTimeStamp() {
        if (globals.haveNetworkConnection()) {

            long now = globals.getNow();
            long lastUpdated = globals.getLastRadarUpdate();

            // Stops when less than 500 has passed since the last recorded update, in the units
            // getNow() returns, so closely spaced calls start no new request.
            if ((now - lastUpdated) < 500) {
                return;
            }

            // The time is stored before the request is sent, so a request that later fails still
            // holds off further calls for the same interval.
            globals.setLastRadarUpdate(globals.getNow());

            ChartGetRequest getRequest = ChartAPIHandler.initRetrofit().create(ChartGetRequest.class);
            Call<String> call = getRequest.getData("radar.txt");


            // Retrofit on Android delivers onResponse and onFailure on the main thread, so
            // downloadMapImages and the AsyncTask are started from there.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        String file = response.body();
                        if (file.contains(".")) {
                            // Only the text before the first dot is kept, e.g. "a_b_1210_c.png"
                            // becomes "a_b_1210_c"; a reply with no dot is ignored.
                            file = file.split("\\.")[0];
                            // Index 2 is read here, so the name needs at least three "_"-separated parts.
                            if (file.contains("_") && file.split("_").length > 2 && globals.isParsable(file.split("_")[2])) {

                                // Leading zeros are lost in parsing, e.g. "0950" gives 950;
                                // downloadMapImages pads the values back to four digits.
                                int startingValue = Integer.parseInt(file.split("_")[2]);

                                List<Integer> list = new ArrayList<>();

                                list.add(startingValue);

                                // Step back through up to nine earlier timestamps
                                for (int x = 1; x <= 9; x++) {

                                    // Steps back 10 per frame, or 50 across the hour, so 1210
                                    // goes to 1200 and 1200 goes to 1150.
                                    int lastDigit = (startingValue % 100);
                                    int step = 10;

                                    if (lastDigit < 10) {
                                        step = 50;
                                    }

                                    startingValue -= step;

                                    // Stops once the value reaches zero or below, e.g. a start of
                                    // 20 yields only 20 and 10, because the next step gives 0.
                                    if (startingValue <= 0) {
                                        break;
                                    }
                                    list.add(startingValue);
                                }
                                // The list holds at most ten values, the start plus nine earlier
                                // ones, and is sorted oldest first, which also sets the download
                                // order.
                                Collections.sort(list);
                                globals.setRadarTimestamps(new ArrayList<>(list));

                                // downloadMapImages replaces the third "_"-separated part of this
                                // name with each timestamp.
                                mainFileName = file;

                                downloadMapImages();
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


    /**
     * Same length as the folder listing; slots for files that are kept stay null, and
     * onPostExecute skips them.
     */
    File[] filesToDelete;


    List<String> filesAlreadyDownloaded = new ArrayList<>();

    /**
     * Builds the file name and URL for every timestamp, sorts the files already on disk into keep
     * or delete, and starts the download task.
     */
    private void downloadMapImages() {

        currentImagePaths = new ArrayList<>();
        currentFileName = new ArrayList<>();

        String[] imageName = mainFileName.split("_");


        // Only a name with exactly four "_"-separated parts yields entries. Otherwise both lists
        // stay empty, nothing is downloaded, and every file found below is marked for deletion.
        if (imageName.length == 4) {

            List<Integer> timestamps = globals.getRadarTimestamps();
            for (int time : timestamps) {

                // Pads to four digits, so 950 becomes "0950" and the name matches the original
                // format.
                String timeString = String.format("%04d", time);

                // The same array is reused for every timestamp; only index 2 changes, so the other
                // three parts carry over unchanged.
                imageName[2] = timeString;

                StringBuilder builder = new StringBuilder();
                for (String part : imageName) {
                    builder.append(part);
                    builder.append("_");
                }

                // Removes the "_" appended after the last part, e.g. "a_b_0950_c_" becomes
                // "a_b_0950_c".
                builder.deleteCharAt(builder.length() - 1);

                String imageWithEnding = builder.toString() + ".png";

                // The URL is the chart base URL from the helper followed by the file name. The
                // same name is used for the local file, which lets later runs match it.
                String url = new Obfuscate().decrypt(Constants.chartBaseUrl) + imageWithEnding;

                currentImagePaths.add(url);
                currentFileName.add(imageWithEnding);

            }
        }
        // listFiles gives null when the folder is missing or cannot be read, and then the sorting
        // below is skipped.
        File[] filesArray = new File(context.getFilesDir() + File.separator + "radar").listFiles();

        if (filesArray != null) {

            filesToDelete = new File[filesArray.length];
            filesAlreadyDownloaded = new ArrayList<>();

            for (int x = 0; x < filesArray.length; x++) {
                String fileName = filesArray[x].getName();

                // Any file whose name is not in this run's set is marked for deletion after the
                // download.
                if (!currentFileName.contains(fileName)) {
                    filesToDelete[x] = filesArray[x];
                } else {
                    // If this file exists already it should not be downloaded subsequently
                    filesAlreadyDownloaded.add(fileName);
                }
            }
        }

        // The task keeps the lists filled above, so a new call that replaces them while a download
        // is running does not change what that download sees.
        new DownloadFileFromURL().execute();
    }

    /**
     * Sends a local broadcast with action "radarreceiver" and extra "updatefiles" set to true,
     * which reaches only receivers registered in this app's process.
     */
    private void sendMessage() {

        Intent intent = new Intent("radarreceiver");
        intent.putExtra("updatefiles", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    ArrayList<Long> list = new ArrayList<>();

    /**
     * Downloads each image not yet on disk in doInBackground, then deletes stale files and
     * broadcasts in onPostExecute on the main thread.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

        final List<String> currentImagePaths = RadarImageLoader.this.currentImagePaths;
        final List<String> currentFileName = RadarImageLoader.this.currentFileName;
        final List<String> filesAlreadyDownloaded = RadarImageLoader.this.filesAlreadyDownloaded;
        final File[] filesToDelete = RadarImageLoader.this.filesToDelete;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {

                // Files are fetched in list order, oldest first. Any exception ends the whole loop
                // and leaves later images undownloaded, but onPostExecute still runs.
                for (int x = 0; x < currentImagePaths.size(); x++) {

                    // Check to see if the image is already downloaded, if yes image does not have to be downloaded.
                    if (!filesAlreadyDownloaded.contains(currentFileName.get(x))) {

                        // This connection is used only to read the content length; the bytes come
                        // from url.openStream(), which opens a second connection.
                        URL url = new URL(currentImagePaths.get(x));
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        // getting file length
                        int lengthOfFile = connection.getContentLength();

                        // input stream to read file - with 8k buffer
                        InputStream input = new BufferedInputStream(url.openStream(), 8192);

                        File dir = new File(context.getFilesDir() + File.separator + "radar");
                        if (!dir.exists()) {
                            // mkdir creates only the "radar" level, which is enough because
                            // getFilesDir() already exists.
                            dir.mkdir();
                        }

                        File file = new File(context.getFilesDir() + File.separator + "radar" + File.separator + currentFileName.get(x));

                        if (!file.exists()) {
                            file.createNewFile();
                        }

                        // Output stream to write file; both streams close when the block ends
                        try (input; OutputStream output = new FileOutputStream(file)) {

                            // Copies in 1 KB chunks. FileOutputStream starts the file empty, so
                            // older contents are replaced.
                            byte data[] = new byte[1024];

                            long total = 0;

                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // publishing the progress....
                                // After this onProgressUpdate will be called
                                publishProgress((int) ((total * 100) / lengthOfFile));

                                // writing data to file
                                output.write(data, 0, count);
                            }

                            // flushing output
                            output.flush();
                        }
                    }
                }
            } catch (Exception e) {

                // Errors are only printed; the caller gets no signal, and the result is null
                // either way.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // filesToDelete is null until a folder listing has succeeded at least once.
            if (filesToDelete != null) {

                for (int x = 0; x < filesToDelete.length; x++) {

                    if (filesToDelete[x] != null && filesToDelete[x].exists()) {
                        // Delete versions of the image not part of this set. (i.e. different .png)
                        filesToDelete[x].delete();
                    }
                }
            }

            // The broadcast is sent even when some downloads failed.
            sendMessage();

        }
    }

}
