// Stand-in for LFilePicker: the builder (under its obfuscated name) that opens the file picking screen for a result.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.FilePickerActivity;

public class a_2 {

    private Activity activity;
    private int maxNum = Integer.MAX_VALUE;
    private String[] fileTypes;
    private int requestCode;
    private String title;

    /** Activity that starts the picker and receives the result. */
    public a_2 a(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** Most files that can be picked at once. */
    public a_2 b(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    /** Extensions (without the dot) of the files offered. */
    public a_2 a(String[] fileTypes) {
        this.fileTypes = fileTypes;
        return this;
    }

    public a_2 a(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public a_2 a(String title) {
        this.title = title;
        return this;
    }

    /** Opens the picker; the paths come back to onActivityResult under {@link com.leon.lfilepickerlibrary.utils.a#a}. */
    public void a() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(FilePickerActivity.EXTRA_MAX, maxNum);
        intent.putExtra(FilePickerActivity.EXTRA_TYPES, fileTypes);
        activity.startActivityForResult(intent, requestCode);
    }
}
