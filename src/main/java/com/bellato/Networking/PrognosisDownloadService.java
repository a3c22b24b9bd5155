/*
 * Runs as a queued background job that downloads the prognosis archive and replaces the contents
 * of the app's private prognosis folder with it. onHandleWork saves the archive as
 * prognosis/data.zip, removes every other entry there, then calls unzip. unzip extracts into that
 * same folder, deletes data.zip and broadcasts a local update. Because that cleanup and the
 * broadcast run in unzip's finally block, a failed extraction still notifies listeners. A failed
 * download does not, since its exception is caught in onHandleWork before unzip runs.
 */
package com.bellato.Networking;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bellato.Base.Constants;
import com.bellato.Helper.Obfuscate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PrognosisDownloadService extends JobIntentService {

    /**
     * JobIntentService binds this ID to this service class; it differs from the outlook service's
     * 1, so the jobs stay separate.
     */
    public static final int JOB_ID = 2;
    String outlookZipUrl;
    String prognosisZipUrl;


    /**
     * Called by PrognosisImageLoader. The intent carries nothing, because onHandleWork does not
     * read it.
     */
    public static void enqueueWork(Context context, Intent intent)
    {
        enqueueWork(context, PrognosisDownloadService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        // The archive sits under the same decoded base URL that the Retrofit client and
        // prognosis.txt use.
        prognosisZipUrl = new Obfuscate().decrypt(Constants.chartBaseUrl) + "prognosis.zip";

        try {

            URL url = new URL(prognosisZipUrl);
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            connection.connect();


            File prognosisFolder = new File(this.getFilesDir(), "/prognosis");
            if (!prognosisFolder.exists()) {
                prognosisFolder.mkdir();
            }

            File outputFile = new File(prognosisFolder, "/data.zip");
            if (!outputFile.exists()) {
                try {
                    outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            // Both streams close when the copy ends or throws. FileOutputStream truncates, so a
            // leftover data.zip is replaced, not appended to.
            try (input; OutputStream output = new FileOutputStream(outputFile)) {

                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
            }



            // This resolves to the same directory as prognosisFolder, so the archive and its
            // extracted files share one folder.
            File unzippedFilesFolder = new File(this.getFilesDir() + File.separator + "prognosis");
            if (!unzippedFilesFolder.exists()) {
                unzippedFilesFolder.mkdir();
            }

            File[] filesToDelete = unzippedFilesFolder.listFiles();

            if (filesToDelete != null) {
                for (int i = 0; i < filesToDelete.length; i++) {
                    // The new archive is kept while every other entry goes, so the previous
                    // extraction's files do not linger beside the new ones.
                    if (!filesToDelete[i].getName().equalsIgnoreCase("data.zip")) {
                        if (filesToDelete[i] != null && filesToDelete[i].exists()) {
                            filesToDelete[i].delete();
                        }
                    }
                }
            }


            unzip(outputFile, unzippedFilesFolder);

        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }

   }

    public void unzip(final File zipFile, final File targetDirectory) throws IOException {

        ZipInputStream zipInputStream = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));

        try {
            ZipEntry zipEntry;
            int count;
            byte[] buffer = new byte[8192];
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File file = new File(targetDirectory, zipEntry.getName());
                // skip entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator))
                    continue;
                // A file entry gets its parent directory created first, so a name such as
                // maps/b.png extracts without needing a separate directory entry.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (zipEntry.isDirectory())
                    continue;
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // read hits -1 at the end of the current entry only, so each loop pass writes
                    // exactly one extracted file.
                    while ((count = zipInputStream.read(buffer)) != -1)
                        fos.write(buffer, 0, count);
                } finally {
                    fos.close();
                }
            }

        } finally {
            zipInputStream.close();

            File[] filesToDelete = targetDirectory.listFiles();

            if (filesToDelete != null) {
                for (int i = 0; i < filesToDelete.length; i++) {
                    // After extraction the archive itself is deleted, and the loop stops at the
                    // first match.
                    if (filesToDelete[i].getName().equalsIgnoreCase("data.zip")) {
                        if (filesToDelete[i] != null && filesToDelete[i].exists()) {
                            filesToDelete[i].delete();
                            break;
                        }
                    }
                }

            }

            sendMessage();
        }
    }

    public void sendMessage()
    {
        // Delivered only to receivers registered with LocalBroadcastManager for action
        // prognosisreceiver, with updatefiles set to true.
        Intent intent = new Intent("prognosisreceiver");
        intent.putExtra("updatefiles", true);
        LocalBroadcastManager.getInstance((this)).sendBroadcast(intent);
    }
}
