/*
 * Runs on the UI thread with a finished HTTP response. It reads the body, passes it through
 * DimenUtils.decode, parses it as JSON and checks the Success flag. On success it hands the JSON
 * to VideoParseRunnable; on a false flag it dismisses the loading dialog and logs Msg.
 */
package com.elvotor.magiceffect.videomaker.activities;

import app.util.AppUtils;
import app.util.DimenUtils;
import app.util.LogUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class ResponseRunnable implements Runnable {

    public final VideoListCallback callback;
    public final Response response;

    public ResponseRunnable(VideoListCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // string() reads the whole body. Any failure here, in decoding or parsing, or a
            // missing Success key, goes to the catch, which dismisses the dialog.
            String responsedata = response.body().string();
            LogUtils.debug("responseCallback", responsedata + "");

            String res = DimenUtils.decode(responsedata);
            LogUtils.debug("res", res + "");

            JSONObject json = new JSONObject(res);
            LogUtils.debug("GetVideoCategory", "onResponse." + res);
            boolean mStatus;

            mStatus = json.getBoolean("Success");

            if (mStatus) {
                LogUtils.debug("GetVideoCategory", "mStatus." + mStatus);
                // This code is already on the UI thread, so runOnUiThread runs the parser
                // immediately, before this method returns.
                callback.activity.runOnUiThread(new VideoParseRunnable(this, json));
            } else
                callback.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.dismissDialog(callback.activity.loadingDialog);
                        try {
                            LogUtils.debug("Exception", "In..." + json.getString("Msg"));
                        } catch (JSONException e) {
                            LogUtils.debug("Exception", "In..." + e.getMessage());
                        }
                    }
                });

        } catch (Exception e) {
            AppUtils.dismissDialog(callback.activity.loadingDialog);
            LogUtils.debug("Exception", "In..." + e.getMessage());
        }

    }
}
