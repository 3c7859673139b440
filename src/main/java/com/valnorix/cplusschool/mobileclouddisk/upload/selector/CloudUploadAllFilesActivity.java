package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class CloudUploadAllFilesActivity extends PlainScreenActivity {
}
