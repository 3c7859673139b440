/*
 * Renders a list of FileInfoBean entries as rows, each showing a directory icon, the entry's name
 * and its modification time. Each row view is inflated once, its child views are cached in a
 * holder stored as the view's tag, and later binds reuse both. One Calendar is shared by all binds
 * to turn the stored timestamp into a date string. setFileList only swaps the backing list, so the
 * caller must call notifyDataSetChanged afterwards for the rows to change.
 */
package com.valnorix.cplusschool.mobileclouddisk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;

import edu.cn.sdutcmCSchool.R;

import java.util.Calendar;
import java.util.List;

public class SimpleFileAdapter extends BaseAdapter {
    private Context context;
    private List<FileInfoBean> fileList;
    /**
     * Reused for every row: getView overwrites its time before each format, so no value carries
     * over from one row to the next.
     */
    private Calendar calendar = Calendar.getInstance();

    public SimpleFileAdapter(List<FileInfoBean> fileList, Context context) {
        this.fileList = fileList;
        this.context = context;
    }

    public void setFileList(List<FileInfoBean> fileList) {
        // Replaces the reference without notifying, so the list keeps showing the old rows until
        // notifyDataSetChanged is called.
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        // fileList must be non-null; a null list from the constructor or setFileList throws here.
        return fileList.size();
    }

    @Override
    public Object getItem(int i) {
        return fileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        SimpleFileViewHolder viewHolder = null;

        // A null convertView means a new row is needed. The arrow is hidden only at creation,
        // which is enough because recycled rows come from this same adapter and keep it hidden.
        if (convertView == null) {
            viewHolder = new SimpleFileViewHolder();
            convertView = View.inflate(context, R.layout.webdav_list_item, null);

            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.webdav_list_item_package_imhead);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_filename);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.webdav_list_item_main_arrow);

            viewHolder.arrowImage.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SimpleFileViewHolder) convertView.getTag();
        }

        // Every row gets the directory icon, whether or not the entry is a directory.
        Glide.with(context).load(R.mipmap.webdav_directory).into(viewHolder.headImage);
        viewHolder.nameText.setText(fileList.get(i).getFilename());
        // The bean's timestamp is read as milliseconds since the epoch.
        calendar.setTimeInMillis(fileList.get(i).getModifiedTimestamp());
        viewHolder.timeText.setText(TimeUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss"));

        return convertView;
    }

    class SimpleFileViewHolder {
        private ImageView headImage;
        private TextView nameText;
        private TextView timeText;
        private ImageView arrowImage;
    }
}
