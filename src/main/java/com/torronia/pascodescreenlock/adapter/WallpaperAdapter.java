/*
 * Shows remote wallpapers as thumbnails with view and like counts and reports a tapped one to the
 * listener. It starts with an empty list, so nothing shows until update supplies data. update
 * swaps the list reference and redraws all rows. Rows load a thumbnail address, while a tap passes
 * the full-size address; both are built by joining a base path to the wallpaper's name.
 */
package com.torronia.pascodescreenlock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.model.WallpaperModel;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

    private Context context;

    private ArrayList<WallpaperModel> list;

    private OnWallPaperAdapterListener listener;

    public WallpaperAdapter(Context context, OnWallPaperAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        // Starting empty keeps getItemCount at 0 until update is called.
        list = new ArrayList<>();
    }

    /**
     * The given list is kept by reference, not copied, and every row is redrawn from it.
     */
    public void update(ArrayList<WallpaperModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WallpaperModel wallpaperModel = list.get(position);
        // The thumbnail address is getThumbPath plus getName; the click below uses getPath plus
        // getName for the full image.
        Glide.with(context).load(wallpaperModel.getThumbPath() + wallpaperModel.getName()).into(holder.wallpaper);
        // The counts are turned into text first, because setText with a bare int is read as a
        // string resource id.
        holder.tvView.setText(String.valueOf(wallpaperModel.getViewCnt()));
        holder.tvLike.setText(String.valueOf(wallpaperModel.getLikeCnt()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the id, the full-size address and the bare name as separate arguments.
                listener.onWallpaperClick(wallpaperModel.getId(), wallpaperModel.getPath() + wallpaperModel.getName(),wallpaperModel.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView wallpaper;
        TextView tvView;
        TextView tvLike;
        public ViewHolder(View itemView) {
            super(itemView);
            wallpaper = itemView.findViewById(R.id.wallpaper);
            tvView = itemView.findViewById(R.id.tvView);
            tvLike = itemView.findViewById(R.id.tvLike);
        }
    }
    public interface OnWallPaperAdapterListener{
        void onWallpaperClick(int id,String path,String name);
    }
}
