/*
 * Downloads one URL into a file on external storage through an AsyncTask. onPreExecute shows a
 * "Downloading..." dialog on the calling thread. doInBackground streams the HTTP body into the
 * file on a worker thread. onPostExecute dismisses the dialog and toasts success or failure.
 * downloadedFile carries the outcome between threads: it is non-null after a successful copy and
 * is reset to null by any exception.
 */
package valrelin.fakevideocall.fakegirlsvideocall.RingTone;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;

/**
 * Downloads url into fileName inside an AppConfig.ringtoneFolder folder on external storage. The
 * download starts from the constructor itself.
 */
public class FileDownloader {
    private String url = "";
    private ProgressDialog progressDialog;
    private String fileName = "";
    private Context context;

    /**
     * AsyncTask.execute must be called on the main thread, and onPreExecute shows a dialog with
     * this context, so construct it there.
     */
    public FileDownloader(Context context, String fileName, String url) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;

        Log.e("Download Task", fileName);

        new DownloadTask().execute();

    }
    private class DownloadTask extends AsyncTask<Void, Void, Void> {
        File directory = null;
        File downloadedFile = null;
        protected Void downloadFile(Void... params) {
            try {

                URL downloadUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();

                connection.setRequestMethod("GET");

                connection.connect();

                // The status is only logged; for an error status getInputStream below throws, and
                // the catch reports the failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("Download Task", "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                }

                StorageChecker storageChecker = new StorageChecker();
                if (storageChecker.isExternalStorageMounted()) {
                   directory = new File( Environment.getExternalStorageDirectory()
                            + "/" + AppConfig.ringtoneFolder);
                } else {

                    // This runs on the worker thread, so the toast is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show());
                }

                if (!directory.exists()) {
                    // mkdirs also creates any missing parent folders.
                    directory.mkdirs();
                    Log.e("Download Task", "Directory Created.");
                }

                downloadedFile = new File(directory, fileName);

                if (!downloadedFile.exists()){
                    downloadedFile.createNewFile();
                    Log.e("Download Task", "File Created");
                }

                // Opened without append, so an existing file of the same name is overwritten.
                FileOutputStream fos = new FileOutputStream(downloadedFile);

                InputStream is = connection.getInputStream();
                // Copies at most 1024 bytes per read until read returns -1; a 2500-byte body read
                // in full chunks gives writes of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.close();
                is.close();


            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, from connecting to writing, marks the download as failed for
                // onDownloadFinished.
                downloadedFile = null;
                Log.e("Download Task", "Download Error Exception " + e.getMessage());
            }

            return null;
        }

        protected void onDownloadFinished(Void result) {
            try {
                progressDialog.dismiss();
                // Non-null means the copy loop ran to the end without throwing.
                if (downloadedFile != null) {
                    Toast.makeText(context, "Downloaded Successfully check your download file "+Environment.getExternalStorageDirectory()
                            + "/" + AppConfig.ringtoneFolder, Toast.LENGTH_SHORT).show();


                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {


                        }
                    }, 3000);
                    Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                    Log.e("Download Task", "Download Failed");

                }
            } catch (Exception e) {
                e.printStackTrace();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {


                    }
                }, 3000);

                Log.e("Download Task", "Download Failed with Exception - " + e.getLocalizedMessage());

            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog= new ProgressDialog(context);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();

        }

        /**
         * Runs on the worker thread; onPostExecute then hands the result to onDownloadFinished on
         * the main thread.
         */
        protected Void doInBackground(Void... result) {
            return downloadFile(result);

        }
        protected void onPostExecute(Void result) {
            onDownloadFinished(result);

        }



    }
}
