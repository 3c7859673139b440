/*
 * Shows library search results, one list_libraryserchitem row per Bookbean, with title, author,
 * publisher, call number, holdings and lendable copies. Each field other than the title gets a
 * Chinese label in front. The first getView call for a row finds its six text views and caches
 * them in a BookSearchViewHolder tagged on the view. Later calls with a recycled view reuse that
 * holder. setBookList swaps in the data for a new search.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.Bookbean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class BookSearchAdapter extends BaseAdapter {
    private Context context;
    private List<Bookbean> bookList;

    /**
     * Replaces the reference only; the list redraws with the new results after
     * notifyDataSetChanged.
     */
    public void setBookList(List<Bookbean> bookList) {
        this.bookList = bookList;
    }

    public BookSearchAdapter(Context context, List<Bookbean> bookList) {
        this.bookList = bookList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bookList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Position i must be below getCount, since it indexes bookList directly six times.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BookSearchViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new BookSearchViewHolder();
            convertView = View.inflate(context, R.layout.list_libraryserchitem, null);
            viewHolder.bookNameView = (TextView) convertView.findViewById(R.id.bookname);
            viewHolder.authorView = (TextView) convertView.findViewById(R.id.athor);
            viewHolder.publisherView = (TextView) convertView.findViewById(R.id.chubanshe);
            viewHolder.codeView = (TextView) convertView.findViewById(R.id.code);
            viewHolder.locationView = (TextView) convertView.findViewById(R.id.guancang);
            viewHolder.loanCopyView = (TextView) convertView.findViewById(R.id.kejie);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BookSearchViewHolder) convertView.getTag();
        }
        // Labels and values are joined by string concatenation, so a null value appears as the
        // text "null", e.g. "作者:null".
        viewHolder.bookNameView.setText(bookList.get(i).getBookname());
        viewHolder.authorView.setText("作者:" + bookList.get(i).getAthor());
        viewHolder.publisherView.setText("出版社:" + bookList.get(i).getChubanshe());
        viewHolder.codeView.setText("索书号:" + bookList.get(i).getCode());
        viewHolder.locationView.setText("馆藏副本:" + bookList.get(i).getGuancang());
        viewHolder.loanCopyView.setText("可借副本:" + bookList.get(i).getKejie());
        return convertView;
    }

    class BookSearchViewHolder {
        private TextView bookNameView;
        private TextView authorView;
        private TextView publisherView;
        private TextView codeView;
        private TextView locationView;
        private TextView loanCopyView;
    }
}
