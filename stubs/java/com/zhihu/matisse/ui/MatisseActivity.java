/*
 * Reads its options from the intent extras that SelectionCreator.forResult writes and its image
 * engine from the static that forResult set, then shows a one-column list instead of Matisse's
 * album grid and returns the picked paths in the order they were tapped.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.ImageEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Matisse's picker screen (Matisse is not served on Maven Central): a list of the
 * device's pictures of the asked types, from MediaStore or, when that gives none, from the public
 * DCIM and Pictures folders, each with a thumbnail drawn by the image engine. Tapping picks or
 * unpicks (numbered in order when countable); the chosen paths come back under
 * Matisse.EXTRA_RESULT_SELECTION_PATH.
 */
public class MatisseActivity extends Activity {

    public final List<String> paths = new ArrayList<>();
    public final ArrayList<String> chosen = new ArrayList<>();
    public final List<MimeType> mimeTypes = new ArrayList<>();
    public int maxSelectable;
    public boolean countable;
    public int thumbnailSize;
    public ImageEngine engine;
    public TextView titleView;
    public BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<String> types = intent.getStringArrayListExtra(SelectionCreator.EXTRA_MIME_TYPES);
        if (types != null) {
            for (String type : types) {
                mimeTypes.add(MimeType.valueOf(type));
            }
        }
        maxSelectable = Math.max(1, intent.getIntExtra(SelectionCreator.EXTRA_MAX, 1));
        countable = intent.getBooleanExtra(SelectionCreator.EXTRA_COUNTABLE, false);
        thumbnailSize = intent.getIntExtra(SelectionCreator.EXTRA_THUMBNAIL_SIZE, 0);
        int orientation = intent.getIntExtra(SelectionCreator.EXTRA_ORIENTATION, -1);
        if (orientation != -1) {
            setRequestedOrientation(orientation);
        }
        // This is null when forResult was given no engine, and then no thumbnails are drawn; the
        // static belongs to whichever picker forResult opened last.
        engine = SelectionCreator.currentEngine;

        queryStore();
        // Matisse lists only what MediaStore gives, but here an empty store falls back to walking
        // the public DCIM and Pictures trees, subfolders included, in listing order.
        if (paths.isEmpty()) {
            scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        titleView = new TextView(this);
        titleView.setTextSize(17);
        titleView.setPadding(24, 24, 24, 24);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosen.isEmpty()) {
                    Toast.makeText(MatisseActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                // Only the path list is returned; Matisse also returns the picks as content Uris
                // for obtainResult, and that extra is absent here.
                data.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, chosen);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bar.addView(done);
        root.addView(bar);

        ListView listView = new ListView(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return rowView(position, convertView);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(paths.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateTitle();
    }

    public View rowView(int position, View convertView) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(16, 8, 16, 8);
            int size = thumbnailSize > 0 ? thumbnailSize : 120;
            row.addView(new ImageView(this), new LinearLayout.LayoutParams(size, size));
            TextView label = new TextView(this);
            label.setPadding(24, 0, 0, 0);
            row.addView(label);
        }
        String path = paths.get(position);
        ImageView thumbnail = (ImageView) row.getChildAt(0);
        if (engine != null) {
            engine.loadThumbnail(this, thumbnailSize, thumbnail, Uri.fromFile(new File(path)));
        }
        int order = chosen.indexOf(path);
        String mark = order < 0 ? "○ " : countable ? "(" + (order + 1) + ") " : "● ";
        ((TextView) row.getChildAt(1)).setText(mark + new File(path).getName());
        return row;
    }

    public void toggle(String path) {
        boolean unpicked = chosen.remove(path);
        if (!unpicked && chosen.size() >= maxSelectable) {
            Toast.makeText(this, "最多可以选择" + maxSelectable + "张图片", Toast.LENGTH_SHORT).show();
        } else if (!unpicked) {
            chosen.add(path);
        }
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    public void updateTitle() {
        titleView.setText(paths.isEmpty() ? "没有可选的图片" : "已选 " + chosen.size() + "/" + maxSelectable);
    }

    public boolean accepts(MimeType type) {
        return type != null && (mimeTypes.isEmpty() || mimeTypes.contains(type));
    }

    /** Newest first; a store that can't be read (no permission, no provider) adds nothing. */
    public void queryStore() {
        String[] columns = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists() && accepts(MimeType.ofFileName(path))) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no access to the store: the folders are read instead
        }
    }

    public void scanFolder(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file);
            } else if (accepts(MimeType.ofFileName(file.getName()))) {
                paths.add(file.getPath());
            }
        }
    }
}
