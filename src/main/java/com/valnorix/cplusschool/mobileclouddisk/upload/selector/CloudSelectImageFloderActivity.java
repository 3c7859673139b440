/*
 * Lists, as absolute paths, the folders under external storage that directly hold at least one
 * picture, and opens the chosen one in CloudUploadImageActivtiy. findFolders fills folders during
 * the background job, and the list gets its adapter only after that, so a tap's position indexes
 * the completed list.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's folders that hold pictures; a tap opens the folder's pictures for upload
 * (CloudUploadImageActivtiy with imagedir and the uploadUrl this screen was given).
 */
public class CloudSelectImageFloderActivity extends BaseActivity {
    /**
     * Filled by findFolders; the ArrayAdapter shows these strings, so a row's position is its
     * index here.
     */
    private final List<String> folders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webdav_image_folders);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.cloud_upload_image_title));
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView listView = (ListView) findViewById(R.id.lv_list);
        // the storage is searched off the main thread; the list shows the folders once it is done
        b job = new b();
        job.a(new d() {
            @Override
            public void c() {
                super.c();
                findFolders(Environment.getExternalStorageDirectory(), 0);
            }

            @Override
            public void d() {
                super.d();
                listView.setAdapter(new ArrayAdapter<>(CloudSelectImageFloderActivity.this, android.R.layout.simple_list_item_1, folders));
            }
        });
        a_2.a().execute(job);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CloudSelectImageFloderActivity.this, CloudUploadImageActivtiy.class);
                intent.putExtra("imagedir", folders.get(position));
                // Passed on unchanged from this screen's own intent, or null if that intent had no
                // uploadUrl.
                intent.putExtra("uploadUrl", getIntent().getStringExtra("uploadUrl"));
                startActivity(intent);
            }
        });
    }

    /**
     * A depth-first walk: depth 0 is the storage root, folders down to depth 6 are read, and a
     * deeper call returns at once. A folder whose listFiles returns null is skipped.
     */
    private void findFolders(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth > 6) {
            return;
        }
        boolean hasImage = false;
        for (File file : files) {
            // Hidden folders, whose names start with a dot, are not searched.
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                findFolders(file, depth + 1);
            } else if (!hasImage && FileUtils.isImageFile(file.getName())) {
                hasImage = true;
                folders.add(dir.getAbsolutePath());
            }
        }
    }
}
