/*
 * Shows a remote wallpaper given by the URL, id and name intent extras and lets the user set it as
 * the home or the lock wallpaper; both actions save a copy through SaveBitmapUtils. A horizontal
 * list below it shows categories related to the wallpaper (GetInfoWallpaper), and a "more" entry
 * swaps in the full category list (GetCategory). Picking a category starts
 * WallpaperCategoryActivity for a result, and onActivityResult then loads the wallpaper chosen
 * there and refetches both lists. bmWallpaper is the state shared by the Glide callbacks and the
 * click handler; it stays null until a load finishes.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.adapter.CategoryAdapter;
import com.torronia.pascodescreenlock.adapter.WallpaperCategoryAdapter;
import com.torronia.pascodescreenlock.model.CategoryModel;
import com.torronia.pascodescreenlock.model.WallpaperCategory;
import com.torronia.pascodescreenlock.retrofit.WallpaperAPI;
import com.torronia.pascodescreenlock.utils.MethodUtils;
import com.torronia.pascodescreenlock.utils.SaveBitmapUtils;
import com.torronia.pascodescreenlock.utils.TinyDB;

import java.util.ArrayList;

public class ViewWallpaperActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult in intentCategory and checked again in
     * onActivityResult.
     */
    public static final int REQUEST = 1717;
    private ImageView imgBack, imageFull;
    private TextView tvLock, tvHome;
    private LinearLayout llBottom;
    /**
     * Filled by GetCategory. It starts empty, so onClickMore does nothing until the fetch has
     * returned.
     */
    private ArrayList<CategoryModel> categoryModels;
    private ArrayList<WallpaperCategory> wallpaperCategories;
    private WallpaperCategoryAdapter wallpaperCategoryAdapter;
    private RecyclerView rcvCategory;
    private int idWallpaper;
    private String urlWallpaper, nameWallpaper;
    private CategoryAdapter categoryAdapter;
    private Bitmap bmWallpaper;

    private WallpaperCategoryAdapter.OnWallpaperCategoryAdapterListener onWallpaperCategoryAdapterListener = new WallpaperCategoryAdapter.OnWallpaperCategoryAdapterListener() {
        @Override
        public void onWallPaperCategoryClick(int id, String name) {
            intentCategory(id, name);
        }

        @Override
        public void onClickMore() {
            // Swapping adapters replaces the related-category list with the full category list;
            // onActivityResult puts wallpaperCategoryAdapter back.
            if (categoryModels.size() != 0) {
                categoryAdapter = new CategoryAdapter(ViewWallpaperActivity.this, categoryModels, onCategoryAdapterListener);
                rcvCategory.setAdapter(categoryAdapter);
            }

        }
    };

    private CategoryAdapter.OnCategoryAdapterListener onCategoryAdapterListener = new CategoryAdapter.OnCategoryAdapterListener() {
        @Override
        public void onWallPaperCategoryClick(int id, String name) {
            intentCategory(id, name);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == imageFull) {
                if (imgBack.isShown()) {
                    imgBack.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                } else {
                    imgBack.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                }
            } else if (view == imgBack) {
                finish();
            } else if (view == tvHome && bmWallpaper != null) {
                MethodUtils.setWallpaperCustom(ViewWallpaperActivity.this, bmWallpaper);
                // The home action also writes the bitmap to the cache, although the returned path
                // is not used here.
                saveWallpaper();
                MethodUtils.showToast(ViewWallpaperActivity.this, getString(R.string.set_wp_success));

            } else if (view == tvLock && bmWallpaper != null) {
                // The lock action stores the path of the cached file, not the URL. It uses the
                // same "wallpaper_selected" key that ViewLocalWallpaperActivity writes, so both
                // screens leave a local file path under that key.
                String path = saveWallpaper();
                TinyDB tinyDB = new TinyDB(ViewWallpaperActivity.this);
                tinyDB.putString("wallpaper_selected", path);
                MethodUtils.showToast(ViewWallpaperActivity.this, getString(R.string.set_lock_wp_success));
            }
        }
    };


    private void findViews() {
        categoryModels = new ArrayList<>();
        wallpaperCategories = new ArrayList<>();
        llBottom = findViewById(R.id.llBottom);
        imageFull = findViewById(R.id.imageFull);
        imgBack = findViewById(R.id.imgBack);
        tvLock = findViewById(R.id.tvLock);
        tvHome = findViewById(R.id.tvHome);
        rcvCategory = findViewById(R.id.rcvCategory);
        // Horizontal list: category chips scroll sideways under the image.
        rcvCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        wallpaperCategoryAdapter = new WallpaperCategoryAdapter(this, wallpaperCategories, onWallpaperCategoryAdapterListener);
        rcvCategory.setAdapter(wallpaperCategoryAdapter);
        // GetInfoWallpaper reads idWallpaper, so onCreate must read the extras before calling
        // findViews. Both tasks run off the main thread and deliver their lists back on it in
        // onPostExecute.
        new GetInfoWallpaper().execute();
        new GetCategory().execute();
        tvHome.setOnClickListener(onClickListener);
        tvLock.setOnClickListener(onClickListener);
        imgBack.setOnClickListener(onClickListener);
        imageFull.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_wallpaper);
        urlWallpaper = getIntent().getStringExtra("url_wallpaper");
        idWallpaper = getIntent().getIntExtra("id_wallpaper", 0);
        nameWallpaper = getIntent().getStringExtra("name_wallpaper");
        findViews();
        Glide.with(this)
                .load(urlWallpaper)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // bmWallpaper stays null until this callback runs, and until then the home
                        // and lock actions do nothing.
                        bmWallpaper = resource;
                        imageFull.setImageBitmap(bmWallpaper);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a pick made in WallpaperCategoryActivity (RESULT_OK with REQUEST) gets here; a back
        // press there returns no OK result and leaves the current wallpaper in place.
        if (resultCode == RESULT_OK && requestCode == REQUEST) {
            // Clears the previous image so it is neither shown nor set while the new URL loads.
            imageFull.setImageBitmap(null);
            bmWallpaper = null;
            // These keys match the extras that WallpaperCategoryActivity puts into its result
            // intent when a wallpaper is tapped.
            urlWallpaper = data.getStringExtra("url_wallpaper");
            idWallpaper = data.getIntExtra("id_wallpaper", 0);
            nameWallpaper = data.getStringExtra("name_wallpaper");
            Glide.with(this)
                    .load(urlWallpaper)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            bmWallpaper = resource;
                            imageFull.setImageBitmap(bmWallpaper);
                        }
                    });
            // Puts back the related-categories adapter in case onClickMore had swapped in
            // CategoryAdapter. The two tasks below then refetch for the new idWallpaper.
            rcvCategory.setAdapter(wallpaperCategoryAdapter);
            new GetInfoWallpaper().execute();
            new GetCategory().execute();
        }
    }

    private class GetInfoWallpaper extends AsyncTask<String, String, ArrayList<WallpaperCategory>> {
        @Override
        protected ArrayList<WallpaperCategory> doInBackground(String... strings) {
            // Runs on a background thread and reads the idWallpaper field as it is when the task
            // runs.
            return WallpaperAPI.getWallpaperCategory(idWallpaper);
        }

        @Override
        protected void onPostExecute(ArrayList<WallpaperCategory> wallpaperCategories) {
            super.onPostExecute(wallpaperCategories);
            // Replaces the field with the returned list rather than appending to it, then pushes
            // the list to the adapter.
            ViewWallpaperActivity.this.wallpaperCategories = wallpaperCategories;
            wallpaperCategoryAdapter.update(ViewWallpaperActivity.this.wallpaperCategories);
        }
    }

    private class GetCategory extends AsyncTask<String, String, ArrayList<CategoryModel>> {

        @Override
        protected ArrayList<CategoryModel> doInBackground(String... strings) {
            return WallpaperAPI.getCategory();
        }

        @Override
        protected void onPostExecute(ArrayList<CategoryModel> categoryModels) {
            super.onPostExecute(categoryModels);
            // Only stores the list; nothing is shown until the user taps "more".
            ViewWallpaperActivity.this.categoryModels = categoryModels;
        }
    }

    private void intentCategory(int id, String name) {
        Intent intent = new Intent(this, WallpaperCategoryActivity.class);
        intent.putExtra("id_category", id);
        intent.putExtra("name_category", name);
        // The tasks started next still use the current idWallpaper, because the new one arrives
        // only later, in onActivityResult.
        startActivityForResult(intent, REQUEST);
        new GetInfoWallpaper().execute();
        new GetCategory().execute();
    }

    private String saveWallpaper() {
        // The file is named from nameWallpaper, and the saved file's path is returned to the home
        // and lock actions.
        return SaveBitmapUtils.saveBitmapToCache(ViewWallpaperActivity.this, bmWallpaper, nameWallpaper, false);
    }
}
