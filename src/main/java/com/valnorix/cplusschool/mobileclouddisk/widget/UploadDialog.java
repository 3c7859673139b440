/*
 * Dialog around a grid of upload kinds: the caller supplies the grid's adapter and item-click
 * listener, and positions in the listener match the adapter's items.
 */
package com.valnorix.cplusschool.mobileclouddisk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import edu.cn.sdutcmCSchool.R;

/**
 * Offers the kinds of files to upload (pictures, documents, music, videos, all) in a grid.
 */
public class UploadDialog extends Dialog {
    private final GridView gridView;

    public UploadDialog(Context context) {
        super(context);
        setContentView(R.layout.webdav_dialog_upload);
        gridView = (GridView) findViewById(R.id.gv_upload_types);
    }

    public void setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    /**
     * The dialog does not close on a tap; the listener decides.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }
}
