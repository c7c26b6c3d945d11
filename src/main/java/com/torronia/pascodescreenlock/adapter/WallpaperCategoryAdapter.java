/*
 * Turns a list of WallpaperCategory into rows of R.layout.item_category and hands each tap back
 * through OnWallpaperCategoryAdapterListener, so the owner decides what a tap does. The list is
 * kept by reference and read again on every bind, so update() only has to replace it and ask for a
 * full redraw.
 */
package com.torronia.pascodescreenlock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.model.WallpaperCategory;

import java.util.ArrayList;

/**
 * Strip of the categories one wallpaper belongs to, with a "more" item fixed at position 0. The
 * category at index i appears at position i + 1.
 */
public class WallpaperCategoryAdapter extends RecyclerView.Adapter<WallpaperCategoryAdapter.ViewHolder> {

    private Context context;
    /**
     * Must not be null, since getItemCount calls size() on it. An empty list still gives one row,
     * the "More" item.
     */
    private ArrayList<WallpaperCategory> list;
    private OnWallpaperCategoryAdapterListener listener;

    public WallpaperCategoryAdapter(Context context, ArrayList<WallpaperCategory> list, OnWallpaperCategoryAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Replaces the whole list and rebinds every row; no per-item change is reported, so no item
     * animations run.
     */
    public void update(ArrayList<WallpaperCategory> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The strip shows names only.
        holder.thumb.setVisibility(View.GONE);
        // Each branch sets its own click listener because a recycled holder keeps the listener of
        // the row it showed before.
        if (position == 0) {
            holder.tvName.setText("More");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickMore();
                }
            });
        } else {
            // Shifted by one for the "More" row, so position 3 reads list index 2.
            final WallpaperCategory wallpaperCategory = list.get(position - 1);
            holder.tvName.setText(wallpaperCategory.getDesc());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag id is what WallpaperCategoryActivity asks the server for.
                    listener.onWallPaperCategoryClick(wallpaperCategory.getTagId(), wallpaperCategory.getDesc());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list for the "More" row: three categories give four rows.
        return list.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView tvName;
        public ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * Implemented by the strip's owner; onWallPaperCategoryClick receives the category's tag id
     * and its desc as the name.
     */
    public interface OnWallpaperCategoryAdapterListener {
        void onWallPaperCategoryClick(int id, String name);
        void onClickMore();
    }
}
