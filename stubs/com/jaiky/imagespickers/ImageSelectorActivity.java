// Stand-in for the jaiky image picker's screen: lists the images on the device (the MediaStore, or
// the files of the shared Pictures folder when the MediaStore lists none), lets the user tick up to the
// configured number (one for single select, which returns at once) and answers RESULT_OK with the
// chosen paths in the ArrayList<String> extra "select_result".
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    /** Set by ImageSelector.open. */
    static ImageConfig config;

    private final ArrayList<String> mSelected = new ArrayList<>();
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(this);
        root.addView(mTitle);
        if (!config.singleSelect) {
            Button submit = new Button(this);
            submit.setText("完成");
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer();
                }
            });
            root.addView(submit);
        }
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (final String path : loadImages()) {
            LinearLayout row = new LinearLayout(this);
            ImageView image = new ImageView(this);
            row.addView(image, size, size);
            config.imageLoader.displayImage(this, path, image);
            final CheckBox box = new CheckBox(this);
            box.setText(new File(path).getName());
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(box, path);
                }
            });
            row.addView(box);
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll);
        setContentView(root);
        showCount();
    }

    private List<String> loadImages() {
        List<String> images = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) images.add(cursor.getString(0));
            cursor.close();
        }
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (images.isEmpty() && files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().toLowerCase().matches(".+\\.(jpe?g|png|gif|bmp|webp)")) images.add(file.getPath());
            }
        }
        return images;
    }

    private void showCount() {
        mTitle.setText(config.singleSelect ? getTitle() : getTitle() + " " + mSelected.size() + "/" + config.maxSize);
    }

    private void toggle(CheckBox box, String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < config.maxSize) {
            mSelected.add(path);
        }
        if (config.singleSelect) answer();
        box.setChecked(mSelected.contains(path));
        showCount();
    }

    private void answer() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", mSelected));
        finish();
    }
}
