// Stands in for Pix (com.fxn.pix): the media picker activity; lists the images (and videos, by mode) of MediaStore and of the options' path, newest first, and returns the paths chosen under IMAGE_RESULTS.
package com.fxn.pix;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

public class Pix extends AppCompatActivity {
    public static final String IMAGE_RESULTS = "image_results";
    static final String OPTIONS = "options";

    private final ArrayList<String> paths = new ArrayList<>();
    private Options options;
    private ListView list;

    public static void start(Fragment context, Options options) {
        Intent intent = new Intent(context.requireContext(), Pix.class);
        intent.putExtra(OPTIONS, options);
        context.startActivityForResult(intent, options.getRequestCode());
    }

    public static void start(AppCompatActivity context, Options options) {
        Intent intent = new Intent(context, Pix.class);
        intent.putExtra(OPTIONS, options);
        context.startActivityForResult(intent, options.getRequestCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = (Options) getIntent().getSerializableExtra(OPTIONS);
        if (options == null) options = Options.init();
        setRequestedOrientation(options.getScreenOrientation());
        paths.addAll(findMedia());

        // This stub lists file paths as text with an OK button and has no camera; the library
        // shows a camera preview over a thumbnail gallery and can return a photo it takes.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        list.setChoiceMode(options.getCount() > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (options.getCount() <= 1) {
                finishWith(new ArrayList<>(Arrays.asList(paths.get(position))));
            } else if (list.getCheckedItemCount() > options.getCount()) {
                list.setItemChecked(position, false);
            }
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                if (list.isItemChecked(i)) chosen.add(paths.get(i));
            }
            if (chosen.isEmpty()) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                finishWith(chosen);
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void finishWith(ArrayList<String> chosen) {
        Intent data = new Intent();
        data.putStringArrayListExtra(IMAGE_RESULTS, chosen);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** Paths of the media the mode allows: MediaStore first, then the files under the options' path. */
    private ArrayList<String> findMedia() {
        LinkedHashSet<String> found = new LinkedHashSet<>();
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found);
        if (options.getMode() != Options.Mode.Picture) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, found);
        }
        // The stub lists the files already in this folder as extra choices; in the library the
        // path is where photos taken with its camera are saved.
        String path = options.getPath();
        if (path != null && !path.isEmpty()) {
            File[] files = new File(Environment.getExternalStorageDirectory(), path).listFiles();
            if (files != null) {
                Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                for (File f : files) {
                    if (f.isFile() && allowed(f.getName())) found.add(f.getAbsolutePath());
                }
            }
        }
        return new ArrayList<>(found);
    }

    private void query(Uri uri, LinkedHashSet<String> into) {
        String[] columns = {MediaStore.MediaColumns.DATA};
        try (Cursor c = getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (c == null) return;
            while (c.moveToNext()) {
                String p = c.getString(0);
                if (p != null) into.add(p);
            }
        } catch (RuntimeException e) {
            // no provider for the media store here: only the options' path is listed
        }
    }

    private boolean allowed(String name) {
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        if (type == null) return false;
        if (type.startsWith("image/")) return true;
        return type.startsWith("video/") && options.getMode() != Options.Mode.Picture;
    }
}
