/*
 * Lists books with their authors and borrow counts, one list_libraryitem row per LibraryBean, plus
 * a flower image picked by the bean's getSax value. A new row is inflated, and its four views are
 * cached in a LibraryViewHolder set as the view tag. A recycled row reads that holder back.
 * setLibraryList replaces the data shown.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.LibraryBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class LibraryAdapter extends BaseAdapter {
    private Context context;
    private int currentIndex=0;
    private List<LibraryBean> libraryList;
    /**
     * Ten images indexed directly by getSax, which must therefore lie between 0 and 9; other
     * values throw ArrayIndexOutOfBoundsException.
     */
    private int[] flowerIcons=new int[]{R.mipmap.flower_one,R.mipmap.flower_two,R.mipmap.flower_three,R.mipmap.flower_four,R.mipmap.flower_five,
                                    R.mipmap.flower_six,R.mipmap.flower_seven,R.mipmap.flower_eight,R.mipmap.flower_nine,R.mipmap.flower_ten};
    private LibraryViewHolder viewHolder;
    public LibraryAdapter(Context context, List<LibraryBean> libraryList){
        this.context=context;
        this.libraryList=libraryList;
    }

    /**
     * Only swaps the reference; rows change after notifyDataSetChanged is called.
     */
    public void setLibraryList(List<LibraryBean> libraryList) {
        this.libraryList = libraryList;
    }

    @Override
    public int getCount() {
        return libraryList.size();
    }

    @Override
    public Object getItem(int i) {
        return libraryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            viewHolder=new LibraryViewHolder();
            convertView=View.inflate(context, R.layout.list_libraryitem,null);
            viewHolder.nameView=(TextView)convertView.findViewById(R.id.name);
            viewHolder.authorView=(TextView)convertView.findViewById(R.id.athor);
            viewHolder.countView=(TextView)convertView.findViewById(R.id.cishu);
            viewHolder.rankIcon =(ImageView) convertView.findViewById(R.id.mingci);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(LibraryViewHolder)convertView.getTag();
        }
        // All four views are refilled on every call, because a recycled row would otherwise keep
        // the previous item's text and image. For example, a getSax of 0 shows flower_one.
        viewHolder.nameView.setText(libraryList.get(i).getName());
        viewHolder.authorView.setText("作者:"+libraryList.get(i).getAthor());
        viewHolder.countView.setText("借阅次数:"+libraryList.get(i).getNum());
        viewHolder.rankIcon.setBackgroundResource(flowerIcons[libraryList.get(i).getSax()]);
        return convertView;
    }

    class LibraryViewHolder{
        private TextView nameView;
        private TextView authorView;
        private TextView countView;
        private ImageView rankIcon;
    }
}
