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
            PrefManager.getInstance().put("PREF_VIDEO_ARRAY", jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject art = (JSONObject) jsonArray.get(i);

                String ID = art.getString("ID");
                String itemName = art.getString("EffectName");
                String effectSample = art.getString("EffectSample");
                String effectThumb = art.getString("EffectThumb");
                String effectView = art.getString("EffectView");
                String effectUsed = art.getString("EffectUsed");
                String effectZip = art.getString("EffectZip");
                String Date = art.getString("Date");
                String VideoW = art.getString("VideoW");
                String VideoH = art.getString("VideoH");
                String VideoD = art.getString("VideoD");
                String isActive = art.getString("isActive");

                LogUtils.debug("JSONObject Encrypt", "In..ItemVideo==> " + effectSample + "\nItemImg==> " + effectThumb);
                LogUtils.debug("jsonArray...", ID + " <==> " + itemName);
                LogUtils.debug("jsonArray...", ID + "");

                VideoItemList list = new VideoItemList();

                list.setID(ID);
                list.setEffectName(itemName);
                list.setEffectSample(effectSample);

                list.setEffectThumb(effectThumb);
                list.setEffectView(effectView);
                list.setEffectUsed(effectUsed);
                list.setEffectZip(effectZip);
                list.setVideoW(VideoW);
                list.setDate(Date);
                list.setVideoH(VideoH);
                list.setVideoD(VideoD);
                list.setIsActive(isActive);

                responseRunnable.callback.activity.videos.add(list);
            }
            LogUtils.debug("jsonArray...", "size=> " + responseRunnable.callback.activity.videos.size());

            if (!responseRunnable.callback.loadMore) {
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


            responseRunnable.callback.activity.adapter.setLoadMoreListener(new LoadMoreListener(this));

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
            if (!responseRunnable.callback.loadMore)
                AppUtils.dismissDialog(responseRunnable.callback.activity.loadingDialog);
            else
                responseRunnable.callback.activity.adapter.resetLoading();
            LogUtils.debug("GetAdsData", "JSONException." + e);
        }
    }
}
