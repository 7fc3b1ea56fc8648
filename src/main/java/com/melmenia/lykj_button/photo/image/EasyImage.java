/*
 * Lets the user pick a picture from the gallery or take one with the camera in a single system
 * chooser, then hands the result to a DefaultCallback as a file in the app's own picture folder.
 * The pending camera file path and the caller's type number are saved in shared preferences before
 * the chooser starts, and handleActivityResult reads them back, so it must be called from the
 * activity's onActivityResult. Configuration writes the folder name and storage choices into the
 * same preferences.
 */
package com.melmenia.lykj_button.photo.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the gallery or takes one with the camera through the system's intents, and
 * hands it on as a file in the configured folder.
 */
public class EasyImage implements EasyImageConfig {
    private static final String KEY_TYPE = "pl.aprilapps.type";
    private static final String KEY_PHOTO = "pl.aprilapps.photo";
    private static final String KEY_EXTERNAL = "pl.aprilapps.external";

    public enum ImageSource {
        GALLERY, CAMERA
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("easyimage", Context.MODE_PRIVATE);
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void clearConfiguration(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * Uses the app's external pictures directory when configured and available, otherwise the
     * cache directory, with a subfolder of the configured name or EasyImage; mkdirs creates it as
     * needed.
     */
    private static File folder(Context context) {
        SharedPreferences prefs = prefs(context);
        File root = prefs.getBoolean(KEY_EXTERNAL, false)
                ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
        File folder = new File(root != null ? root : context.getCacheDir(), prefs.getString(BundleKeys.FOLDER_NAME, "EasyImage"));
        folder.mkdirs();
        return folder;
    }

    /** Offers the gallery, with the camera beside it, under the given title. */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        // The file name carries the current time in milliseconds, so each chooser gets a new
        // camera file.
        File photo = new File(folder(activity), "photo_" + System.currentTimeMillis() + ".jpg");
        // Path and type go to preferences rather than fields, so they survive if the activity is
        // recreated while the camera runs.
        prefs(activity).edit().putInt(KEY_TYPE, type).putString(KEY_PHOTO, photo.getAbsolutePath()).apply();
        // The authority must match a provider declared as the package name plus .fileprovider, or
        // getUriForFile throws.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        // The gallery is the chooser's main intent and the camera is offered as an extra entry in
        // the same list.
        Intent chooser = Intent.createChooser(gallery, chooserTitle).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQ_SOURCE_CHOOSER);
    }

    /** The camera's file of the last chooser, if the camera wrote it. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        if (path == null) return null;
        File file = new File(path);
        return file.exists() ? file : null;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        // Results for other request codes are left untouched.
        if (requestCode != REQ_SOURCE_CHOOSER) return;
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        // A result carrying a Uri came from the gallery; the camera writes to the given file and
        // returns no Uri.
        boolean fromGallery = data != null && data.getData() != null;
        ImageSource source = fromGallery ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            // Gallery pictures are copied into the folder; camera pictures come from the saved
            // path, and null there, meaning nothing was written, is reported as an error.
            File file = fromGallery ? copy(activity, data.getData()) : lastlyTakenButCanceledPhoto(activity);
            if (file == null) throw new IOException("no picture");
            callbacks.onImagePicked(file, source, type);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    private static File copy(Context context, Uri uri) throws IOException {
        File file = new File(folder(context), "pick_" + System.currentTimeMillis() + ".jpg");
        // file Uris are read directly, others through the content resolver, which may return null.
        InputStream in = "file".equals(uri.getScheme())
                ? new java.io.FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot read " + uri);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8192 bytes per pass until read returns -1 at the end of the stream.
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        // With the public copy on, a second copy goes to the shared pictures folder; if that
        // fails, for example because the name exists, the app copy is still returned.
        if (prefs(context).getBoolean(BundleKeys.PUBLIC_TEMP, false)) {
            File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    prefs(context).getString(BundleKeys.FOLDER_NAME, "EasyImage"));
            try {
                shared.mkdirs();
                java.nio.file.Files.copy(file.toPath(), new File(shared, file.getName()).toPath());
            } catch (IOException | SecurityException e) {
                // the picture stays in the app's folder only
            }
        }
        return file;
    }

    public static class Configuration {
        /**
         * Each setter applies its value at once and returns this, so calls can be chained.
         */
        private final SharedPreferences.Editor editor;

        private Configuration(Context context) {
            editor = prefs(context).edit();
        }

        public Configuration setImagesFolderName(String folderName) {
            editor.putString(BundleKeys.FOLDER_NAME, folderName).apply();
            return this;
        }

        public Configuration saveInAppExternalFilesDir() {
            editor.putBoolean(KEY_EXTERNAL, true).apply();
            return this;
        }

        public Configuration setCopyExistingPicturesToPublicLocation(boolean copy) {
            editor.putBoolean(BundleKeys.PUBLIC_TEMP, copy).apply();
            return this;
        }
    }
}
