/*
 * Stand-in for the ImagePicker library (com.lzy.imagepicker): picks one image with the system's
 * picker, or takes one with the camera when EXTRAS_TAKE_PICKERS is set, keeps it as a file in the
 * app's cache, and answers RESULT_CODE_ITEMS with it.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)
                    ? new Intent("android.media.action.IMAGE_CAPTURE")
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK && data != null) {
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    bitmap = null;
                }
            } else if (data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        }
        if (bitmap == null) {
            finish();
            return;
        }
        try {
            // Unlike ImagePicker, whose items carry the picked image's own path, this stub writes
            // a JPEG copy to the cache.
            File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                scaled(bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            ArrayList<ImageItem> items = new ArrayList<>();
            items.add(item);
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The bitmap within the picker's output size, keeping its proportions. */
    private static Bitmap scaled(Bitmap bitmap) {
        ImagePicker picker = ImagePicker.getInstance();
        float scale = 1f;
        // The library uses outPutX and outPutY only as its crop size; this stub never crops and
        // instead shrinks every image to fit them, e.g. 4000x3000 within 1000 by 1000 gives scale
        // 0.25, so 1000x750.
        if (picker.outPutX() > 0) scale = Math.min(scale, (float) picker.outPutX() / bitmap.getWidth());
        if (picker.outPutY() > 0) scale = Math.min(scale, (float) picker.outPutY() / bitmap.getHeight());
        if (scale >= 1f) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
