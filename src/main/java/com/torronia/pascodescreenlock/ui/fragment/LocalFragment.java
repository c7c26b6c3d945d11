/*
 * Shows the images stored in the app's external cache directory as a three-column grid and lets
 * the user add more from the gallery. onCreateView reads the file paths through
 * MethodUtils.getAllWallpaperLocal and hands them to LocalWallpaperAdapter, whose callbacks come
 * back through onLocalWallpaperAdapterListener. A tapped tile opens ViewLocalWallpaperActivity
 * with its path once the interstitial listener reports onAdClose. The "more" callback launches a
 * content picker, and onActivityResult decodes the chosen image, saves it into that same cache
 * directory and then calls the host MainActivity's reSetupViewPager.
 */
package com.torronia.pascodescreenlock.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.adapter.LocalWallpaperAdapter;
import com.torronia.pascodescreenlock.adsfb.AdmobFB;
import com.torronia.pascodescreenlock.ui.activity.MainActivity;
import com.torronia.pascodescreenlock.ui.activity.ViewLocalWallpaperActivity;
import com.torronia.pascodescreenlock.utils.MethodUtils;
import com.torronia.pascodescreenlock.utils.SaveBitmapUtils;

import java.util.ArrayList;

public class LocalFragment extends Fragment {

    /**
     * Host activity captured in onAttach; it is set only when the host is a MainActivity, and it
     * is used after an image is saved.
     */
    private MainActivity mainActivity;

    private ArrayList<String> listFile;
    private RecyclerView rcvLocal;

    /**
     * Request code sent with the picker intent and matched in onActivityResult to recognise the
     * picker's result.
     */
    private static final int PICK_IMAGE = 1717;

    private LocalWallpaperAdapter localWallpaperAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local, container, false);

        // The list is read once per view creation, so files saved later appear only after the view
        // is created again.
        listFile = MethodUtils.getAllWallpaperLocal(getContext());

        rcvLocal = view.findViewById(R.id.rcvLocal);
        rcvLocal.setLayoutManager(new GridLayoutManager(getContext(), 3));
        localWallpaperAdapter = new LocalWallpaperAdapter(getContext(), listFile, onLocalWallpaperAdapterListener);
        rcvLocal.setAdapter(localWallpaperAdapter);


        return view;
    }

    private LocalWallpaperAdapter.OnLocalWallpaperAdapterListener onLocalWallpaperAdapterListener = new LocalWallpaperAdapter.OnLocalWallpaperAdapterListener() {
        @Override
        public void onLocalWallpaperClick(final String path) {
            // The activity is started only from onAdClose, so opening a wallpaper depends on the
            // interstitial helper calling that method; the path is final so the callback can
            // capture it.
            AdmobFB.adsInter(getContext(), true, "KEY_ADS_CLICKIMAGELOCAL", 2, 5, new AdmobFB.OnAdInterstitialAdListener() {
                @Override
                public void onAdOpen() {

                }

                @Override
                public void onAdClose() {
                    Intent intent = new Intent(getContext(), ViewLocalWallpaperActivity.class);
                    intent.putExtra("path_local_wp", path);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onClickMore() {
            pickImageGallery();
        }
    };

    private void pickImageGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Wrapping the intent in a chooser lets the user pick any app that can return an image;
        // the result arrives in onActivityResult under PICK_IMAGE.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                // Glide loads the picked content URI asynchronously and delivers the decoded
                // Bitmap to onResourceReady.
                Glide.with(getContext()).load(data.getData()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        // An empty prefix with the date tail gives a name that is only the
                        // ddMMyyyy_HHmmss timestamp plus .png, in the directory that
                        // getAllWallpaperLocal reads.
                        SaveBitmapUtils.saveBitmapToCache(getContext(), resource, "", true);

                        AdmobFB.adsInter(getContext(), true, "KEY_ADS_PICPHOTO", 2, 4, new AdmobFB.OnAdInterstitialAdListener() {
                            @Override
                            public void onAdOpen() {

                            }

                            @Override
                            public void onAdClose() {
                                // Runs only after the save above has returned, so the rebuilt
                                // pager can find the new file.
                                mainActivity.reSetupViewPager();
                            }
                        });

                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }
}
