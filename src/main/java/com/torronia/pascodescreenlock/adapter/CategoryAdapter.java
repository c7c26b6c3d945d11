/*
 * Shows wallpaper categories as thumbnails with captions and reports a tapped category to the
 * listener passed in. The list is fixed at construction. Each bound row loads its image with Glide
 * from the category's url joined to its name, shows its desc as the caption, and forwards tagId
 * and desc on tap.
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
import com.torronia.pascodescreenlock.model.CategoryModel;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private Context context;
    private ArrayList<CategoryModel> list;
    private OnCategoryAdapterListener listener;

    public CategoryAdapter(Context context, ArrayList<CategoryModel> list, OnCategoryAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CategoryModel wallpaperCategory = list.get(position);
        // The image address is plain concatenation of getUrl and getName, so any separator between
        // them must already end getUrl.
        Glide.with(context).load(wallpaperCategory.getUrl() +wallpaperCategory.getName()).into(holder.thumb);
        holder.tvName.setText(wallpaperCategory.getDesc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tagId arrives as catId and desc as name, so the listener receives the caption
                // text rather than getName.
                listener.onWallPaperCategoryClick(wallpaperCategory.getTagId(), wallpaperCategory.getDesc());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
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
     * Tap callback, called once per tap with the category id and the caption shown on that row.
     */
    public interface OnCategoryAdapterListener{
        void onWallPaperCategoryClick(int catId,String name);
    }
}
