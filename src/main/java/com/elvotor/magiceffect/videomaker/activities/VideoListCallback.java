/*
 * OkHttp callback for one list request that remembers whether it was a load-more. Both outcomes
 * move to the UI thread: a response goes to ResponseRunnable, while a failure dismisses the dialog
 * and shows the no-internet toast.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.widget.Toast;

import com.elvotor.magiceffect.videomaker.R;

import app.util.AppUtils;
import app.util.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VideoListCallback implements Callback {

    public final CategoryListActivity activity;
    public final boolean loadMore;

    public VideoListCallback(CategoryListActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Only the posting is guarded here; failures while reading or parsing the body are
            // handled inside ResponseRunnable.
            activity.runOnUiThread(new ResponseRunnable(this, response));
        } catch (Exception e) {
            AppUtils.dismissDialog(activity.loadingDialog);
            LogUtils.debug("Exception", "In..." + e.getMessage());
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.debug("GetVideoCategory", "onFailure." + e.getMessage());
        activity.runOnUiThread(() -> {
            AppUtils.dismissDialog(activity.loadingDialog);
            // a failed next page is asked for again on the next scroll to the end
            if (loadMore) {
                activity.page--;
                activity.adapter.resetLoading();
            }
            Toast.makeText(activity, activity.getString(R.string.msg_error_internet), Toast.LENGTH_SHORT).show();
        });
    }
}
