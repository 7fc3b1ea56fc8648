/*
 * Stand-in for Matisse's picker screen (see Matisse): asks the system's picker for one file of the type,
 * keeps a copy in the app's cache under its own name, and answers RESULT_OK with its path, unless a filter
 * refuses it.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static List<Filter> filters = new ArrayList<>();
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(getIntent().getStringExtra(EXTRA_TYPE)), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        Uri uri = data.getData();
        String name = uri.getLastPathSegment();
        File folder = new File(getCacheDir(), "matisse");
        folder.mkdirs();
        // Unlike Matisse, whose result paths point at the picked files themselves, this stub
        // answers the path of a copy in the cache.
        File file = new File(folder, name == null ? "pick_" + System.currentTimeMillis() : name.substring(name.lastIndexOf('/') + 1));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException | NullPointerException e) {
            finish();
            return;
        }
        for (Filter filter : filters) {
            String cause = filter.filter(file, getContentResolver().getType(uri));
            if (cause != null) {
                // Matisse keeps its grid open after a refused pick; this stub closes, so the
                // caller gets no result.
                Toast.makeText(this, cause, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }
}
