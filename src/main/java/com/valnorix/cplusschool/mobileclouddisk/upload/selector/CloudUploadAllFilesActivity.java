package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import android.widget.TextView;

import edu.cn.sdutcmCSchool.R;

/**
 * Any local file, picked and handed on to FileListTransferActivity (with "uploadUrl" or a folder
 * chosen in SelectDirectoryActivity) as the document picker does for its files.
 */
public class CloudUploadAllFilesActivity extends CloudUploadDocumentActivity {

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.init_text_title)).setText(getString(R.string.cloud_upload_all_files_title));
    }

    /** Every name ends with "". */
    @Override
    protected String[] fileTypes() {
        return new String[]{""};
    }
}
