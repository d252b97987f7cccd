/*
 * onCreate reads the options from the intent and fills media from MediaStore: images first, then
 * videos, as the media kind allows. Only when the store gave nothing does it scan the three public
 * folders recursively. It then builds a title bar and a list whose rows follow media's order. In
 * single mode, or for a video when videos are picked alone, a tap returns that one item at once.
 * Otherwise the list's checked rows are the selection: each tap is held to maxSelectNum, and the
 * done button enforces the minimum and refuses an empty pick. returnResult puts the chosen items
 * in a new ArrayList, sets RESULT_OK and finishes.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector's gallery (the app's customised 2.x build is not served): a plain
 * list of the device's pictures and/or videos, read from MediaStore, or, when that gives none,
 * from the public DCIM, Pictures and Movies folders. The chosen files come back as an ArrayList of
 * LocalMedia under PictureSelector.EXTRA_RESULT_SELECTION.
 */
public class PictureSelectorActivity extends Activity {

    public final List<LocalMedia> media = new ArrayList<>();
    public int mimeType;
    public int maxSelectNum;
    public int minSelectNum;
    public int selectionMode;
    public boolean videoSingleSelect;
    public ListView listView;
    public TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mimeType = intent.getIntExtra(PictureSelectionModel.EXTRA_MIME_TYPE, PictureMimeType.ALL);
        maxSelectNum = Math.max(1, intent.getIntExtra(PictureSelectionModel.EXTRA_MAX, 9));
        minSelectNum = intent.getIntExtra(PictureSelectionModel.EXTRA_MIN, 0);
        selectionMode = intent.getIntExtra(PictureSelectionModel.EXTRA_MODE, PictureSelectionModel.MULTIPLE);
        videoSingleSelect = intent.getBooleanExtra(PictureSelectionModel.EXTRA_VIDEO_SINGLE, false);

        if (mimeType != PictureMimeType.VIDEO) {
            queryStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (mimeType != PictureMimeType.IMAGE) {
            queryStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        if (media.isEmpty()) {
            scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        titleView = new TextView(this);
        titleView.setTextSize(17);
        titleView.setPadding(24, 24, 24, 24);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        bar.addView(done);
        root.addView(bar);

        listView = new ListView(this);
        boolean single = selectionMode == PictureSelectionModel.SINGLE;
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        List<String> labels = new ArrayList<>();
        for (LocalMedia item : media) {
            String label = new File(item.getPath()).getName();
            if (isVideo(item)) {
                label += "  (" + item.getDuration() / 1000 + "s)";
            }
            labels.add(label);
        }
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateTitle();
    }

    public void onPick(int position) {
        LocalMedia item = media.get(position);
        if (selectionMode == PictureSelectionModel.SINGLE || (videoSingleSelect && isVideo(item))) {
            List<LocalMedia> chosen = new ArrayList<>();
            chosen.add(item);
            returnResult(chosen);
            return;
        }
        if (listView.isItemChecked(position) && checkedCount() > maxSelectNum) {
            listView.setItemChecked(position, false);
            Toast.makeText(this, "最多可以选择" + maxSelectNum + "个", Toast.LENGTH_SHORT).show();
        }
        updateTitle();
    }

    public void finishWithSelection() {
        List<LocalMedia> chosen = new ArrayList<>();
        for (int i = 0; i < media.size(); i++) {
            if (listView.isItemChecked(i)) {
                chosen.add(media.get(i));
            }
        }
        if (chosen.size() < minSelectNum || chosen.isEmpty()) {
            Toast.makeText(this, "至少选择" + Math.max(1, minSelectNum) + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        returnResult(chosen);
    }

    public void returnResult(List<LocalMedia> chosen) {
        Intent data = new Intent();
        data.putExtra(PictureSelector.EXTRA_RESULT_SELECTION, new ArrayList<>(chosen));
        setResult(RESULT_OK, data);
        finish();
    }

    public int checkedCount() {
        int count = 0;
        for (int i = 0; i < media.size(); i++) {
            if (listView.isItemChecked(i)) {
                count++;
            }
        }
        return count;
    }

    public void updateTitle() {
        if (selectionMode == PictureSelectionModel.SINGLE) {
            titleView.setText(media.isEmpty() ? "没有可选的文件" : "选择");
        } else {
            titleView.setText(media.isEmpty() ? "没有可选的文件" : "已选 " + checkedCount() + "/" + maxSelectNum);
        }
    }

    public static boolean isVideo(LocalMedia item) {
        return item.getPictureType() != null && item.getPictureType().startsWith("video");
    }

    /** Newest first; a store that can't be read (no permission, no provider) adds nothing. */
    public void queryStore(Uri uri, boolean video) {
        String[] columns = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    media.add(new LocalMedia(path, video ? cursor.getLong(2) : 0, cursor.getString(1)));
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
                continue;
            }
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            String type = mimeTypeOf(extension);
            if (type == null) {
                continue;
            }
            boolean video = type.startsWith("video/");
            boolean image = type.startsWith("image/");
            if ((image && mimeType != PictureMimeType.VIDEO) || (video && mimeType != PictureMimeType.IMAGE)) {
                media.add(new LocalMedia(file.getPath(), video ? durationOf(file) : 0, type));
            }
        }
    }

    /** MIME type of the picture and video file extensions that the gallery lists, else null. */
    public static String mimeTypeOf(String extension) {
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + extension;
            case "mp4":
            case "webm":
                return "video/" + extension;
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            default:
                return null;
        }
    }

    public static long durationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
