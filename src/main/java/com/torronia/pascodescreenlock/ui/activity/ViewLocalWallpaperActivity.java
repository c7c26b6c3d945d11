/*
 * Shows one wallpaper from the local path passed in the "path_local_wp" intent extra. Glide
 * decodes it as a bitmap into the full-screen image. A single click listener serves all four
 * views: tapping the image shows or hides the back button and the bottom bar together, back
 * finishes the activity, home sets the decoded bitmap as the system wallpaper, and lock saves the
 * path under "wallpaper_selected" in TinyDB. onCreate reads the path and calls findViews before
 * starting the Glide load, because the load needs the path and its callback writes into imageFull.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.utils.MethodUtils;
import com.torronia.pascodescreenlock.utils.TinyDB;

public class ViewLocalWallpaperActivity extends AppCompatActivity {
    private ImageView imgBack, imageFull;
    private TextView tvLock, tvHome;
    private LinearLayout llBottom;
    private String pathLocal;

    /**
     * Shared between the Glide callback, which fills it, and the home action, which reads it.
     */
    private Bitmap bmWallPaper;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == imageFull) {
                // isShown is true only if imgBack and all its ancestors are visible. Both views
                // change together, so the back button and bottom bar always appear or vanish as a
                // pair.
                if (imgBack.isShown()) {
                    imgBack.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                } else {
                    imgBack.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                }
            } else if (view == imgBack) {
                finish();
            } else if (view == tvHome && bmWallPaper != null) {
                // The home action needs the decoded bitmap, which is only set once Glide delivers
                // it in onResourceReady; until then it does nothing.
                MethodUtils.setWallpaperCustom(ViewLocalWallpaperActivity.this, bmWallPaper);
                MethodUtils.showToast(ViewLocalWallpaperActivity.this, getString(R.string.set_wp_success));

            } else if (view == tvLock) {
                // The lock action stores only the path string, not the bitmap, so it works even
                // before Glide has finished decoding.
                MethodUtils.showToast(ViewLocalWallpaperActivity.this, getString(R.string.set_lock_wp_success));
                TinyDB tinyDB = new TinyDB(ViewLocalWallpaperActivity.this);
                tinyDB.putString("wallpaper_selected", pathLocal);
            }
        }
    };


    private void findViews() {
        imageFull = findViewById(R.id.imageFull);
        imgBack = findViewById(R.id.imgBack);
        llBottom = findViewById(R.id.llBottom);
        tvLock = findViewById(R.id.tvLock);
        tvHome = findViewById(R.id.tvHome);
        tvHome.setOnClickListener(onClickListener);
        tvLock.setOnClickListener(onClickListener);
        imageFull.setOnClickListener(onClickListener);
        imgBack.setOnClickListener(onClickListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_local_wallpaper);
        pathLocal = getIntent().getStringExtra("path_local_wp");
        findViews();
        // asBitmap with a SimpleTarget hands over the decoded Bitmap instead of drawing straight
        // into a view, so the activity can keep it for the home action.
        Glide.with(this)
                .load(pathLocal)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageFull.setImageBitmap(resource);
                        bmWallPaper = resource;
                    }
                });
    }
}
