package com.elvotor.magiceffect.videomaker.activities;

import app.util.DialogUtils;
import app.util.LogUtils;

import java.io.IOException;

import l.e0;
import l.f_2;
import l.g_2;

public class VideoListCallback implements g_2 {

    public final CategoryListActivity activity;
    public final boolean loadMore;

    public VideoListCallback(CategoryListActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void a(f_2 call, e0 response) {
        try {
            activity.runOnUiThread(new ResponseRunnable(this, response));
        } catch (Exception e) {
            DialogUtils.dismissProgress(activity.loadingDialog);
            LogUtils.debug("Exception", "In..." + e.getMessage());
        }
    }

    @Override
    public void b(f_2 call, IOException e) {
        LogUtils.debug("GetVideoCategory", "onFailure." + e.getMessage());
    }
}
