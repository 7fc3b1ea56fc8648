/*
 * Fetches a url on the IntentService worker thread and writes the body to a file. It then hands a
 * FileProvider uri, or null, to a listener on the main thread. The listener sits in one static
 * field shared by every request, so it must be set before the service starts.
 */
package com.melmenia.lykj_button.util;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the file at the extra "url" into the app's download folder under the extra "name",
 * then tells the listener its content Uri, or null when the download failed.
 */
public class DownloadService extends IntentService {

    public interface UpDownloadFinish {
        void Finish(Uri uri);
    }

    private static UpDownloadFinish upDownloadFinish;

    public static void setUpDownloadFinish(UpDownloadFinish listener) {
        upDownloadFinish = listener;
    }

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Uri uri = null;
        // A file of the same name is overwritten by a successful download.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), intent.getStringExtra("name"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(intent.getStringExtra("url")).build()).execute()) {
            if (response.isSuccessful()) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // The authority must match a FileProvider declared for this package; if it
                // doesn't, the exception is caught and null is reported.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            }
        } catch (Exception e) {
            uri = null;
        }
        final Uri done = uri;
        // Posted to the main looper so the listener may touch views; if the listener has been set
        // to null in the meantime, the result is dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (upDownloadFinish != null) {
                    upDownloadFinish.Finish(done);
                }
            }
        });
    }
}
