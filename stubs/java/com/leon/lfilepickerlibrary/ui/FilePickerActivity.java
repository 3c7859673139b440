// Stand-in for LFilePicker: a screen listing a folder's subfolders and matching files; picked paths go back as the result.
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists a folder, starting at the external storage root: subfolders first, then files whose
 * extension is among the offered types, with hidden entries skipped. Tapping a folder opens it,
 * and tapping a file adds or removes its path from the picked list, up to the maximum. The confirm
 * button returns that list. Back climbs toward the root before leaving. Options arrive as separate
 * extras. The library's other settings, such as a start path, a file-size filter or picking
 * folders, have no counterpart here.
 */
public class FilePickerActivity extends Activity {

    public static final String EXTRA_TITLE = "lfilepicker.title";
    public static final String EXTRA_MAX = "lfilepicker.max";
    public static final String EXTRA_TYPES = "lfilepicker.types";
    /** Optional: paths already picked, and the result extra to return them under instead of utils.a.a. */
    public static final String EXTRA_SELECTED = "lfilepicker.selected";
    public static final String EXTRA_RESULT_KEY = "lfilepicker.resultKey";

    private final ArrayList<String> picked = new ArrayList<>();
    private final List<File> entries = new ArrayList<>();
    private File root;
    private File folder;
    private int maxNum;
    private String[] types;
    private TextView pathText;
    private Button confirmButton;
    private ArrayAdapter<File> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNum = getIntent().getIntExtra(EXTRA_MAX, Integer.MAX_VALUE);
        types = getIntent().getStringArrayExtra(EXTRA_TYPES);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (getIntent().getStringArrayListExtra(EXTRA_SELECTED) != null) {
            picked.addAll(getIntent().getStringArrayListExtra(EXTRA_SELECTED));
        }
        setTitle(title != null ? title : "");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(this);
        titleText.setText(title);
        titleText.setTextSize(18);
        layout.addView(titleText);
        pathText = new TextView(this);
        layout.addView(pathText);
        ListView listView = new ListView(this);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        confirmButton = new Button(this);
        layout.addView(confirmButton);
        setContentView(layout);

        adapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_1, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                String mark = file.isDirectory() ? "/" : (picked.contains(file.getAbsolutePath()) ? "  ✓" : "");
                view.setText(file.getName() + mark);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(entries.get(position));
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                String key = getIntent().getStringExtra(EXTRA_RESULT_KEY);
                result.putStringArrayListExtra(key != null ? key : com.leon.lfilepickerlibrary.utils.a.a, picked);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        root = Environment.getExternalStorageDirectory();
        open(root);
    }

    private void onEntryClick(File file) {
        if (file.isDirectory()) {
            open(file);
            return;
        }
        String path = file.getAbsolutePath();
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() >= maxNum) {
            Toast.makeText(this, "最多可选择" + maxNum + "个文件", Toast.LENGTH_SHORT).show();
            return;
        } else {
            picked.add(path);
        }
        refresh();
    }

    /** Lists the folder: subfolders first, then the files whose extension is offered, each by name. */
    private void open(File dir) {
        folder = dir;
        entries.clear();
        File[] files = dir.listFiles();
        List<File> folders = new ArrayList<>();
        List<File> matching = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isHidden()) {
                    continue;
                }
                if (file.isDirectory()) {
                    folders.add(file);
                } else if (accepts(file.getName())) {
                    matching.add(file);
                }
            }
        }
        Collections.sort(folders);
        Collections.sort(matching);
        entries.addAll(folders);
        entries.addAll(matching);
        pathText.setText(dir.getAbsolutePath());
        refresh();
    }

    private boolean accepts(String name) {
        if (types == null || types.length == 0) {
            return true;
        }
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String type : types) {
            if (type.toLowerCase(Locale.ROOT).equals(extension)) {
                return true;
            }
        }
        return false;
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        confirmButton.setText("选中(" + picked.size() + ")");
    }

    @Override
    public void onBackPressed() {
        // Back goes up one folder until the starting folder, then leaves without a result.
        if (folder != null && !folder.equals(root) && folder.getParentFile() != null) {
            open(folder.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
