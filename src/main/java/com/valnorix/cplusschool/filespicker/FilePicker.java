/*
 * FilePicker builds the picker once per use and opens it with one call. getInstance hands out a
 * fresh object every call, so no setting carries over from an earlier pick. The setters return
 * this so they can be chained before start or startPicker. Both start methods go through open,
 * which packs every setting into the Intent; only the type list, the result key and the request
 * code differ between them.
 */
package com.valnorix.cplusschool.filespicker;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.FilePickerActivity;

import java.util.ArrayList;

/**
 * Picks photos (result 233, paths under SELECTED_PHOTOS) or documents of given types (result 234,
 * under SELECTED_DOCS) on the file picking screen; the paths already chosen come preselected.
 */
public class FilePicker {

    public static final int REQUEST_PHOTOS = 233;
    public static final int REQUEST_DOCS = 234;
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /**
     * Default limit of 9 when setMaxCount is never called; the title starts as an empty string.
     */
    private int maxCount = 9;
    private String title = "";
    private ArrayList<String> selectedItems = new ArrayList<>();
    private String[] fileTypes;

    public static FilePicker getInstance() {
        return new FilePicker();
    }

    public FilePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public FilePicker setSelectedItems(ArrayList<String> items) {
        // The list is copied, so later changes to the caller's list don't reach the picker. A null
        // list becomes an empty one.
        selectedItems = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        return this;
    }

    public FilePicker setTheme(int theme) {
        return this;
    }

    public FilePicker setMultiSelect(boolean multiSelect) {
        return this;
    }

    /** Offers files with these extensions ("." optional) besides the usual document types. */
    public FilePicker setFileTypes(String label, String[] extensions) {
        // The eight document types always come first and the given extensions follow. For example,
        // {".zip"} gives nine entries, the last being "zip". The extensions array must not be
        // null.
        String[] docs = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};
        fileTypes = new String[docs.length + extensions.length];
        System.arraycopy(docs, 0, fileTypes, 0, docs.length);
        for (int i = 0; i < extensions.length; i++) {
            fileTypes[docs.length + i] = extensions[i].replace(".", "");
        }
        return this;
    }

    public void start(Activity activity) {
        open(activity, IMAGE_TYPES, "SELECTED_PHOTOS", REQUEST_PHOTOS);
    }

    public void startPicker(Activity activity) {
        // fileTypes stays null until setFileTypes has run, so call that before this.
        open(activity, fileTypes, "SELECTED_DOCS", REQUEST_DOCS);
    }

    private void open(Activity activity, String[] types, String resultKey, int requestCode) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(FilePickerActivity.EXTRA_MAX, maxCount);
        intent.putExtra(FilePickerActivity.EXTRA_TYPES, types);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_SELECTED, selectedItems);
        intent.putExtra(FilePickerActivity.EXTRA_RESULT_KEY, resultKey);
        // The request code is how onActivityResult tells a photo result from a document result.
        activity.startActivityForResult(intent, requestCode);
    }
}
