/*
 * Lists the files saved in a folder under the public DCIM directory and shows them as a two-column
 * grid of thumbnails, with a native ad and a back button. setupRecyclerView assigns the recycler
 * and empty view before the first refreshList, which uses both. onResume rescans the folder, so
 * changes made while another screen was on top appear on return.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.R;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.adapter.VideoThumbAdapter;
import app.ads.NativeAdManager;
import app.util.AppUtils;
import app.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_creation);
        new NativeAdManager(this, findViewById(R.id.mAdsNativeContain)).loadNativeAd();
        AppUtils.initActivity(this);

        setupBackButton();
        setupRecyclerView();
    }

    public final void setupBackButton() {
        ImageView back = findViewById(R.id.imgBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    public final void setupRecyclerView() {
        recyclerView = findViewById(R.id.main_recycler);
        emptyView = findViewById(R.id.empty_view);

        GridLayoutManager grid = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(grid);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // change animations if you want
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setNestedScrollingEnabled(false);
        refreshList();
    }

    /**
     * Returns the absolute path of each entry in DCIM/<R.string.directory>, creating both folders
     * when absent. Entries are not filtered, so subfolders are included. If listFiles returns
     * null, it shows the empty view and returns an empty list.
     */
    public final ArrayList<String> loadCreations() {
        ArrayList<String> videoList = new ArrayList<>();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(dir, getString(R.string.directory));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        LogUtils.debug("getAbsolutePath", "In.." + dir.getAbsolutePath());

        File[] files = dir.listFiles();
        LogUtils.debug("files", "In.." + files);
        if (files != null) {
            for (File file : files) {
                String mUrl = file.getAbsolutePath();
                LogUtils.debug("getAbsolutePath", "In." + mUrl);
                videoList.add(mUrl);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        return videoList;
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    public final void refreshList() {
        ArrayList<String> videoList = loadCreations();
        // Reverses the order that listFiles returned. File does not define that order, so no date
        // order follows from it.
        Collections.reverse(videoList);
        VideoThumbAdapter videoThumbAdapter = new VideoThumbAdapter(this, videoList);
        recyclerView.setAdapter(videoThumbAdapter);
        // Calls loadCreations again instead of using videoList, so the folder is listed a second
        // time and visibility follows that second scan.
        if (loadCreations().size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The platform's home/up item is treated like back; every item still goes on to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
