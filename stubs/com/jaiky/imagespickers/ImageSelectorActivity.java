// Stand-in for the jaiky image picker's screen: lists the images on the device (the MediaStore, or
// the files of the shared Pictures folder when the MediaStore lists none), lets the user tick up to the
// configured number (one for single select, which returns at once) and answers RESULT_OK with the
// chosen paths in the ArrayList<String> extra "select_result".
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";
    /** Set by ImageSelector.open. */
    static ImageConfig config;

    private final List<String> mImages = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) getWindow().setStatusBarColor(config.steepToolBarColor);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(config.titleBgColor);
        bar.setPadding(padding, padding, padding, padding);
        mTitle = new TextView(this);
        mTitle.setTextColor(config.titleTextColor);
        mTitle.setTextSize(18);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button submit = new Button(this);
        submit.setText("完成");
        submit.setTextColor(config.titleSubmitTextColor);
        submit.setVisibility(config.singleSelect ? View.GONE : View.VISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        bar.addView(submit);

        loadImages();
        ListView list = new ListView(this);
        list.setAdapter(new ImageAdapter());
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setPadding(padding, padding, padding, padding);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(mImages.isEmpty() ? empty : list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) mImages.add(path);
            }
            cursor.close();
        }
        if (!mImages.isEmpty()) return;
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().matches(".+\\.(jpe?g|png|gif|bmp|webp)")) mImages.add(file.getAbsolutePath());
        }
    }

    private void showCount() {
        mTitle.setText(config.singleSelect ? getTitle() : getTitle() + " " + mSelected.size() + "/" + config.maxSize);
    }

    private void toggle(CheckBox box, String path) {
        if (config.singleSelect) {
            mSelected.add(path);
            answer();
            return;
        }
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < config.maxSize) {
            mSelected.add(path);
        } else {
            Toast.makeText(this, "最多只能选择" + config.maxSize + "张图片", Toast.LENGTH_SHORT).show();
        }
        box.setChecked(mSelected.contains(path));
        showCount();
    }

    private void answer() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String path = mImages.get(position);
            int size = (int) (72 * getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(ImageSelectorActivity.this);
            ImageView image = new ImageView(ImageSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
            config.imageLoader.displayImage(ImageSelectorActivity.this, path, image);
            final CheckBox box = new CheckBox(ImageSelectorActivity.this);
            box.setText(new File(path).getName());
            box.setChecked(mSelected.contains(path));
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(box, path);
                }
            });
            row.addView(box, new LinearLayout.LayoutParams(0, size, 1));
            return row;
        }
    }
}
