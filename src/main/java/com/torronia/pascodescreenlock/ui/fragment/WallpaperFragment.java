/*
 * Shows online wallpapers in a two-column grid with pull-to-refresh and paging through a
 * SmartRefreshLayout. Each fetch runs in a GetWallpaper task that asks WallpaperAPI for the
 * current page, appends the results to wallpaperModels and passes the whole accumulated list to
 * the adapter. The page field and wallpaperModels are shared by the refresh and load-more
 * listeners and the task: refresh resets both before fetching, load-more advances the page, and
 * the task reads page when it runs in the background. Tapping a tile opens ViewWallpaperActivity
 * with the wallpaper's url, id and name once the interstitial listener reports onAdClose.
 */
package com.torronia.pascodescreenlock.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.adapter.WallpaperAdapter;
import com.torronia.pascodescreenlock.adsfb.AdmobFB;
import com.torronia.pascodescreenlock.model.WallpaperModel;
import com.torronia.pascodescreenlock.retrofit.WallpaperAPI;
import com.torronia.pascodescreenlock.ui.activity.ViewWallpaperActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class WallpaperFragment extends Fragment {

    private BezierRadarHeader bezierRadarHeader;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Zero-based page index sent to WallpaperAPI; for example, two load-mores after the first
     * fetch request page 2, and a refresh sets it back to 0.
     */
    private int page;

    /**
     * Every wallpaper fetched since the last refresh, in arrival order; the adapter is always
     * given this whole list rather than only the newest page.
     */
    private ArrayList<WallpaperModel> wallpaperModels;

    private WallpaperAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        wallpaperModels = new ArrayList<>();
        page = 0;

        progressBar = view.findViewById(R.id.progressBar);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        bezierRadarHeader = view.findViewById(R.id.header);
        bezierRadarHeader.setEnableHorizontalDrag(true);

        refreshLayout.setOnRefreshListener(onRefreshListener);

        refreshLayout.setEnableLoadmore(true);

        refreshLayout.setOnLoadmoreListener(onLoadmoreListener);

        recyclerView = view.findViewById(R.id.rcvWallpaper);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WallpaperAdapter(getContext(), wallPaperAdapterListener);
        recyclerView.setAdapter(adapter);

        // First fetch, for page 0; onPostExecute hides the progress bar when the results arrive.
        new GetWallpaper().execute();

        return view;
    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(final RefreshLayout refreshLayout) {
            // Clearing the list before fetching makes page 0 replace, rather than repeat, what is
            // already shown.
            progressBar.setVisibility(View.VISIBLE);
            page = 0;
            wallpaperModels.clear();
            new GetWallpaper().execute();

        }
    };

    private OnLoadmoreListener onLoadmoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(final RefreshLayout refreshLayout) {
            // Incremented before the task starts because doInBackground reads the field when it
            // runs.
            page++;
            new GetWallpaper().execute();

        }
    };

    private WallpaperAdapter.OnWallPaperAdapterListener wallPaperAdapterListener = new WallpaperAdapter.OnWallPaperAdapterListener() {
        @Override
        public void onWallpaperClick(final int id, final String url, final String name) {

            AdmobFB.adsInter(getContext(), true, "KEY_ADS_CLICKWALL", 2, 5, new AdmobFB.OnAdInterstitialAdListener() {
                @Override
                public void onAdOpen() {

                }

                @Override
                public void onAdClose() {
                    Intent intent = new Intent(getContext(), ViewWallpaperActivity.class);
                    intent.putExtra("url_wallpaper", url);
                    intent.putExtra("id_wallpaper", id);
                    intent.putExtra("name_wallpaper", name);
                    startActivity(intent);
                }
            });

        }
    };

    private class GetWallpaper extends AsyncTask<String, String, ArrayList<WallpaperModel>> {
        @Override
        protected ArrayList<WallpaperModel> doInBackground(String... strings) {
            // Runs on a background thread; the current value of page is read here, not when the
            // task is created.
            return WallpaperAPI.getWallPaper(page);
        }

        @Override
        protected void onPostExecute(ArrayList<WallpaperModel> wallpaperModels) {
            super.onPostExecute(wallpaperModels);
            // The parameter shadows the field, so the outer instance is named explicitly to append
            // to the fragment's list.
            WallpaperFragment.this.wallpaperModels.addAll(wallpaperModels);
            adapter.update(WallpaperFragment.this.wallpaperModels);
            progressBar.setVisibility(View.GONE);

            // Both checks are needed because the same task serves the initial load, refresh and
            // load-more, and only the gesture in progress should be ended.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }

            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadmore();
            }
        }
    }

}
