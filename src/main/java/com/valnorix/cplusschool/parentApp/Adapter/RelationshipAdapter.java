/*
 * Shows each RelationshipWithStudents as a centred text row whose colours follow its checked flag,
 * and hands taps to a listener the caller sets. The adapter keeps the caller's list object itself
 * and never changes any checked flag. A new highlight therefore appears only when the caller
 * updates the items and notifies the adapter.
 */
package com.valnorix.cplusschool.parentApp.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.cplusschool.parentApp.bean.RelationshipWithStudents;

import java.util.List;

/**
 * The relationships a parent picks one of at registration; the picked one is highlighted.
 */
public class RelationshipAdapter extends RecyclerView.Adapter<RelationshipAdapter.Holder> {
    private final Context context;
    private final List<RelationshipWithStudents> list;
    /**
     * Null until setOnItemClickListener is called; taps before that are ignored.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RelationshipAdapter(Context context, List<RelationshipWithStudents> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a bare TextView built in code, so Holder.name is the row view itself.
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, so the row height varies with screen density.
        view.setPadding(0, 24, 0, 24);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        RelationshipWithStudents item = list.get(position);
        holder.name.setText(item.getRwsname());
        holder.name.setSelected(item.isChecked());
        holder.name.setTextColor(item.isChecked() ? Color.WHITE : Color.DKGRAY);
        // Explicit ARGB colours: blue with white text when checked, light grey with dark grey text
        // otherwise.
        holder.name.setBackgroundColor(item.isChecked() ? 0xFF3F8CFF : 0xFFEEEEEE);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not when the row was bound, so it
                    // stays right after inserts or removals. It can be RecyclerView.NO_POSITION
                    // (-1) while a row is being removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView view) {
            super(view);
            name = view;
        }
    }
}
