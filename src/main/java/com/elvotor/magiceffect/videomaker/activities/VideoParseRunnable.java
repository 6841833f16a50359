/*
 * Turns the Rows array of a successful reply into VideoItemList objects, appends them to the
 * activity's shared list and refreshes the view. First-page loads attach the adapter and close the
 * dialog. Load-more replies notify the existing adapter and call resetLoading so another page can
 * be requested. Each run installs a new LoadMoreListener, which is how the next page gets
 * requested, and switches between the list and the no-data message based on the total list size.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.view.View;

import com.elvotor.magiceffect.videomaker.model.VideoItemList;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.PrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParseRunnable implements Runnable {

    public final ResponseRunnable responseRunnable;
    public final JSONObject json;

    public VideoParseRunnable(ResponseRunnable responseRunnable, JSONObject json) {
        this.responseRunnable = responseRunnable;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONArray jsonArray = json.getJSONArray("Rows");

            LogUtils.debug("VideoList", "Videos Length : " + jsonArray.length() + "\tmList : " + responseRunnable.callback.activity.videos.size());
            // Stores this page's row count, not the running total; for example, a third page of 4
            // rows saves 4.
            PrefManager.getInstance().put("PREF_VIDEO_ARRAY", jsonArray.length());

            // Every listed key must be present in each row. A missing one throws JSONException and
            // stops the loop, with the earlier rows of this page already added.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = (JSONObject) jsonArray.get(i);

                String ID = row.getString("ID");
                String itemName = row.getString("EffectName");
                String effectSample = row.getString("EffectSample");
                String effectThumb = row.getString("EffectThumb");
                String effectView = row.getString("EffectView");
                String effectUsed = row.getString("EffectUsed");
                String effectZip = row.getString("EffectZip");
                String Date = row.getString("Date");
                String VideoW = row.getString("VideoW");
                String VideoH = row.getString("VideoH");
                String VideoD = row.getString("VideoD");
                String isActive = row.getString("isActive");

                LogUtils.debug("JSONObject Encrypt", "In..ItemVideo==> " + effectSample + "\nItemImg==> " + effectThumb);
                LogUtils.debug("jsonArray...", ID + " <==> " + itemName);
                LogUtils.debug("jsonArray...", ID + "");

                VideoItemList video = new VideoItemList();

                video.setID(ID);
                video.setEffectName(itemName);
                video.setEffectSample(effectSample);

                video.setEffectThumb(effectThumb);
                video.setEffectView(effectView);
                video.setEffectUsed(effectUsed);
                video.setEffectZip(effectZip);
                video.setVideoW(VideoW);
                video.setDate(Date);
                video.setVideoH(VideoH);
                video.setVideoD(VideoD);
                video.setIsActive(isActive);

                responseRunnable.callback.activity.videos.add(video);
            }
            LogUtils.debug("jsonArray...", "size=> " + responseRunnable.callback.activity.videos.size());

            if (!responseRunnable.callback.loadMore) {
                // The adapter is attached only on page 1, which ties the RecyclerView to the
                // adapter resetAndLoad just created.
                responseRunnable.callback.activity.recyclerView.setAdapter(responseRunnable.callback.activity.adapter);
                responseRunnable.callback.activity.adapter.notifyDataSetChanged();
            } else {
                LogUtils.debug("setLoaded", "In ");

                responseRunnable.callback.activity.adapter.notifyDataSetChanged();
                responseRunnable.callback.activity.adapter.resetLoading();
                responseRunnable.callback.activity.adapter.doNothing();
            }

            if (!responseRunnable.callback.loadMore)
                AppUtils.dismissDialog(responseRunnable.callback.activity.loadingDialog);


            // Replaced on every reply, including load-more ones.
            responseRunnable.callback.activity.adapter.setLoadMoreListener(new LoadMoreListener(this));

            // Uses the total list size, so an empty later page keeps the list shown. Only a first
            // page with 0 rows after the reset shows the no-data message.
            if (responseRunnable.callback.activity.videos.size() == 0) {
                LogUtils.debug("mList", "JSONException." + 0);
                responseRunnable.callback.activity.noDataView.setVisibility(View.VISIBLE);
                responseRunnable.callback.activity.recyclerView.setVisibility(View.GONE);
            } else {
                LogUtils.debug("mList", "JSONException." + responseRunnable.callback.activity.videos.size());
                responseRunnable.callback.activity.noDataView.setVisibility(View.GONE);
                responseRunnable.callback.activity.recyclerView.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // On bad JSON, a first-page load closes its dialog, while a load-more clears the
            // adapter's loading state so scrolling can ask again.
            if (!responseRunnable.callback.loadMore)
                AppUtils.dismissDialog(responseRunnable.callback.activity.loadingDialog);
            else
                responseRunnable.callback.activity.adapter.resetLoading();
            LogUtils.debug("GetAdsData", "JSONException." + e);
        }
    }
}
