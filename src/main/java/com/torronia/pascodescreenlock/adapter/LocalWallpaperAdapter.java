/*
 * Shows a fixed "more" tile followed by one thumbnail per local image path. Taps go to the
 * listener: the tile calls onClickMore, and a thumbnail calls onLocalWallpaperClick with its path.
 * Adapter positions are shifted by one against paths, so getItemCount and onBindViewHolder must
 * keep the same offset. With an empty path list only the tile is shown.
 */
package com.torronia.pascodescreenlock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torronia.pascodescreenlock.R;

import java.util.ArrayList;

public class LocalWallpaperAdapter extends RecyclerView.Adapter<LocalWallpaperAdapter.ViewHolder>{

    private Context context;
    private ArrayList<String> paths;
    private OnLocalWallpaperAdapterListener listener;

    public LocalWallpaperAdapter(Context context, ArrayList<String> paths, OnLocalWallpaperAdapterListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_local,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position 0 is the "more" tile. It calls onClickMore and loads no image; a recycled
        // holder's image and pending load are cleared.
        if (position == 0){
            Glide.clear(holder.thumb);
            holder.more.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickMore();
                }
            });
        } else {
            // Hidden here because a recycled holder may last have been bound as the tile.
            holder.more.setVisibility(View.GONE);
            // Position 1 maps to paths index 0, and position n maps to n - 1. The last position,
            // paths.size(), therefore maps to the last path.
            final String p = paths.get(position - 1);
            Glide.with(context).load(p).into(holder.thumb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onLocalWallpaperClick(p);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the tile, so three paths give a count of 4.
        return paths.size() + 1;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        ImageView more;
        public ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            more = itemView.findViewById(R.id.imgMore);
        }
    }
    /**
     * Two callbacks: one for the tile and one for a chosen thumbnail's path.
     */
    public interface OnLocalWallpaperAdapterListener{
        void onClickMore();
        void onLocalWallpaperClick(String path);
    }
}
