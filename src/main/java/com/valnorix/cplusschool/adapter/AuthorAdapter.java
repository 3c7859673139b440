/*
 * Feeds a ListView with one list_athoritem row per AthorBean, showing the reader's nickname, total
 * and current borrow counts, and a flower image chosen by the bean's rank. getView inflates a row
 * only when no recycled view is given. It then caches the row's child views in an AuthorViewHolder
 * stored as the view's tag. On reuse it reads that holder back instead of searching the views
 * again. setAuthorList swaps the data.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.AthorBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class AuthorAdapter extends BaseAdapter {
    private Context context;
    private List<AthorBean> authorList;
    private AuthorViewHolder viewHolder;
    /**
     * Ten rank images. getMingci is used directly as the index, so it must be 0 to 9, e.g. 0 shows
     * flower_one, and any other value throws ArrayIndexOutOfBoundsException.
     */
    private int[] flowerIcons=new int[]{R.mipmap.flower_one,R.mipmap.flower_two,R.mipmap.flower_three,R.mipmap.flower_four,R.mipmap.flower_five,
            R.mipmap.flower_six,R.mipmap.flower_seven,R.mipmap.flower_eight,R.mipmap.flower_nine,R.mipmap.flower_ten};
    public AuthorAdapter(Context context, List<AthorBean> athorList) {
        this.context = context;
        this.authorList = athorList;
    }

    /**
     * Only replaces the reference; the ListView shows the new rows after notifyDataSetChanged is
     * called.
     */
    public void setAuthorList(List<AthorBean> authorList) {
        this.authorList = authorList;
    }

    @Override
    public int getCount() {
        return authorList.size();
    }

    @Override
    public Object getItem(int i) {
        return authorList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            viewHolder = new AuthorViewHolder();
            convertView = View.inflate(context, R.layout.list_athoritem, null);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.rentou);
            viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.totalCountView = (TextView) convertView.findViewById(R.id.num);
            viewHolder.currentCountView = (TextView) convertView.findViewById(R.id.nownum);
            viewHolder.rankIcon= (ImageView) convertView.findViewById(R.id.mingci);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AuthorViewHolder) convertView.getTag();
        }
        // Every view is set on every call, because a recycled row still holds the text and image
        // of the item it showed before.
        viewHolder.nicknameView.setText(authorList.get(i).getNickname());
        viewHolder.totalCountView.setText("累积借阅数量:" + authorList.get(i).getNum());
        viewHolder.currentCountView.setText("当前借阅数量:" + authorList.get(i).getNownum());
        viewHolder.rankIcon.setBackgroundResource(flowerIcons[authorList.get(i).getMingci()]);
        return convertView;
    }

    class AuthorViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView totalCountView;
        private TextView currentCountView;
        private ImageView rankIcon;
    }
}
