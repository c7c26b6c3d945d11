/*
 * Shows a two-column grid of wallpapers for one category, taken from the "id_category" extra, with
 * "name_category" as the title. GetWallpaper fetches page `page` for that category, appends it to
 * wallpaperModels and hands the whole list to the adapter. Pull-to-refresh resets to page 0 and
 * clears the list; load-more moves to the next page. Tapping a wallpaper returns its id, URL and
 * name with RESULT_OK and finishes, which is what ViewWallpaperActivity expects in
 * onActivityResult.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.adapter.WallpaperAdapter;
import com.torronia.pascodescreenlock.model.WallpaperModel;
import com.torronia.pascodescreenlock.retrofit.WallpaperAPI;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class WallpaperCategoryActivity extends AppCompatActivity {
    private ImageView imgBack;
    private TextView tvTitle;
    private RecyclerView rcvWallpaper;
    private WallpaperAdapter wallpaperAdapter;
    private ArrayList<WallpaperModel> wallpaperModels;
    /**
     * page is the index of the next page to fetch. It starts at 0 and is read by GetWallpaper on
     * its background thread.
     */
    private int tagCategory, page = 0;
    private String nameCategory;
    private SmartRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private BezierRadarHeader bezierRadarHeader;
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            progressBar.setVisibility(View.VISIBLE);
            // Example: after pages 0, 1 and 2 have loaded, page is 2. A refresh sets it to 0 and
            // clears the list, so the new page 0 is not appended after the old items.
            page = 0;
            wallpaperModels.clear();
            new GetWallpaper().execute();
        }
    };

    private OnLoadmoreListener onLoadmoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshLayout) {
            // page is raised before the task starts, so once page 0 has loaded, the first
            // load-more asks for page 1.
            page++;
            new GetWallpaper().execute();
        }
    };

    private WallpaperAdapter.OnWallPaperAdapterListener onWallPaperAdapterListener = new WallpaperAdapter.OnWallPaperAdapterListener() {
        @Override
        public void onWallpaperClick(int idWallpaper, String urlWallpaper, String nameWallpaper) {
            // These extra keys must match the ones ViewWallpaperActivity.onActivityResult reads.
            Intent intent = new Intent();
            intent.putExtra("id_wallpaper", idWallpaper);
            intent.putExtra("url_wallpaper", urlWallpaper);
            intent.putExtra("name_wallpaper", nameWallpaper);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private void findViews() {
        wallpaperModels = new ArrayList<>();
        progressBar = findViewById(R.id.progressBar);
        refreshLayout = findViewById(R.id.refreshLayout);
        bezierRadarHeader = findViewById(R.id.header);
        bezierRadarHeader.setEnableHorizontalDrag(true);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnLoadmoreListener(onLoadmoreListener);

        imgBack = findViewById(R.id.imgBack);
        tvTitle = findViewById(R.id.tvTitle);
        rcvWallpaper = findViewById(R.id.rcvWallpaper);
        rcvWallpaper.setLayoutManager(new GridLayoutManager(this, 2));
        wallpaperAdapter = new WallpaperAdapter(this, onWallPaperAdapterListener);
        rcvWallpaper.setAdapter(wallpaperAdapter);
        // Initial fetch of page 0; it runs after the refresh and load-more listeners are attached.
        new GetWallpaper().execute();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_category);
        // Falls back to category id 0 if the caller gave no "id_category" extra.
        tagCategory = getIntent().getIntExtra("id_category", 0);
        nameCategory = getIntent().getStringExtra("name_category");
        findViews();
        tvTitle.setText(nameCategory);

    }

    private class GetWallpaper extends AsyncTask<String, String, ArrayList<WallpaperModel>> {


        @Override
        protected ArrayList<WallpaperModel> doInBackground(String... strings) {
            // page is read here, when the task runs, not when execute was called.
            return WallpaperAPI.getWallpaperByTag(page, tagCategory);
        }

        @Override
        protected void onPostExecute(ArrayList<WallpaperModel> wallpaperModels) {
            super.onPostExecute(wallpaperModels);
            // Appending is what builds up the pages; refresh relies on having cleared the list
            // before starting its fetch.
            WallpaperCategoryActivity.this.wallpaperModels.addAll(wallpaperModels);
            wallpaperAdapter.update(WallpaperCategoryActivity.this.wallpaperModels);
            progressBar.setVisibility(View.GONE);
            // Ends whichever gesture started this fetch. On the initial load neither is active, so
            // both checks are skipped.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadmore();
            }
        }
    }


}
