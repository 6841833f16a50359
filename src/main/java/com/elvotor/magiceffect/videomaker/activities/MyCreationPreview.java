/*
 * Plays one saved video in a full-screen, looping player and offers share and delete actions for
 * it. The path comes from the VideoItemList passed under "mList", so the launching intent must
 * carry that extra. The static helpers unwrap a Context to its activity to hide the action bar and
 * status bar, and two static flags shared by every caller control them. The player is paused in
 * onPause, then released and nulled in onDestroy.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;
import com.elvotor.magiceffect.videomaker.player.ui.widget.VideoView;
import com.elvotor.magiceffect.videomaker.utils.Constants;

import androidx.appcompat.view.ContextThemeWrapper;

import app.ads.BannerAd;
import app.util.AppUtils;
import app.util.LogUtils;

import java.io.File;

public class MyCreationPreview extends AppCompatActivity {

    public ImageView whatsappButton, facebookButton, deleteButton, moreButton;
    public String videoPath;
    public VideoView videoView;

    /**
     * Static, so changing either flag affects every later applyFullScreen call in the process, not
     * just this activity.
     */
    public static boolean fullscreenEnabled = true;
    public static boolean actionBarHidden = true;

    /**
     * Unwraps through getBaseContext only for ContextThemeWrapper instances. Any other wrapper, or null, yields
     * null.
     */
    public static AppCompatActivity getAppCompatActivity(final Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Tries the AppCompatActivity path first, then falls back to getActivityFrom, which unwraps
     * any ContextWrapper; callers must pass a context that leads to an Activity.
     */
    public static Window getWindowFrom(Context context) {
        // If the context is an AppCompatActivity, the window can be retrieved directly.
        if (getAppCompatActivity(context) != null) {
            return getAppCompatActivity(context).getWindow();
        }
        // Otherwise, some recursive unwrapping is necessary.
        return getActivityFrom(context).getWindow();
    }

    /**
     * Hides the <code>ActionBar</code> if <code>actionBarHidden</code> is true and sets the
     * full-screen window flag if <code>fullscreenEnabled</code> is true.
     *
     * @param context       Context
     */
    @SuppressLint("RestrictedApi")
    public static void applyFullScreen(Context context) {
        // Only an AppCompatActivity exposes getSupportActionBar; any other context goes straight
        // to the status-bar step.
        if (actionBarHidden && getAppCompatActivity(context) != null) {
            ActionBar actionBar = getAppCompatActivity(context).getSupportActionBar();
            if (actionBar != null) {
                // Hide the action bar
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        }

        if (fullscreenEnabled) {
            // Hide the status bar
            getWindowFrom(context).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Follows the ContextWrapper chain through getBaseContext until it reaches an Activity.
     * Returns null for null input or when the chain ends at a context that is neither an Activity
     * nor a wrapper.
     */
    public static Activity getActivityFrom(final Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivityFrom(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_full);
        // Called right after setContentView, so the screen opens with both bars already hidden.
        applyFullScreen(this);
        new BannerAd(this, findViewById(R.id.bannerAds)).loadBanner();
        videoPath = ((VideoItemList) getIntent().getSerializableExtra("mList")).getEffectSample();
        ImageView imgBack = findViewById(R.id.imgBack);
        ImageView imgWhatsAPP = findViewById(R.id.imgWhatsappp);
        ImageView imgFb = findViewById(R.id.imgShare);
        ImageView imgMore = findViewById(R.id.imgCreate);
        LinearLayout ll_icon = findViewById(R.id.ll_icon);

        // Of the toolbar icons in this layout, only back is shown and the three others are hidden;
        // the ll_icon row, which holds the buttons looked up below, is made visible.
        imgBack.setVisibility(View.VISIBLE);
        imgWhatsAPP.setVisibility(View.GONE);
        imgFb.setVisibility(View.GONE);
        imgMore.setVisibility(View.GONE);
        ll_icon.setVisibility(View.VISIBLE);


        imgBack.setOnClickListener(v -> onBackPressed());

        whatsappButton = findViewById(R.id.imgWhatsapp);
        facebookButton = findViewById(R.id.imgFb);
        moreButton = findViewById(R.id.imgMore);
        deleteButton = findViewById(R.id.imgDelete);
        videoView = findViewById(R.id.mVideoView);
        // initPlayer runs before setVideoURI. The prepared listener starts playback and the
        // completion listener calls restart, so the video loops until the screen pauses.
        videoView.initPlayer();
        videoView.setVideoURI(Uri.parse(videoPath));
        LogUtils.debug("mVideoUrl", "In.." + videoPath);
        videoView.setOnPreparedListener(() -> {
            videoView.start();
        });

        videoView.setOnCompletionListener(() -> videoView.restart());
        setupShareButtons();
    }

    public final void setupShareButtons() {
        whatsappButton.setOnClickListener(view -> {
            if (AppUtils.isAppInstalled(MyCreationPreview.this, Constants.WHATSAPP_PACKAGE)) {
                AppUtils.shareVideo(MyCreationPreview.this, Constants.WHATSAPP_PACKAGE, videoPath);
            } else {
                Toast.makeText(MyCreationPreview.this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
            }
        });
        facebookButton.setOnClickListener(view -> {
            if (AppUtils.isAppInstalled(MyCreationPreview.this, Constants.FACEBOOK_PACKAGE)) {
                AppUtils.shareVideo(MyCreationPreview.this, Constants.FACEBOOK_PACKAGE, videoPath);
            } else {
                Toast.makeText(MyCreationPreview.this, "Facebook is not installed", Toast.LENGTH_SHORT).show();
            }
        });
        // Only a file that exists and is actually removed shows the toast and closes the screen;
        // if the delete fails, nothing happens and the preview stays open.
        deleteButton.setOnClickListener(view -> {
            File file = new File(videoPath);
            if (file.exists()) {
                if (file.delete()) {
                    Toast.makeText(MyCreationPreview.this, "Successfully Delete", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        moreButton.setOnClickListener(view -> {
            // Passes no target package, unlike the other buttons, so the receiving app is left to
            // AppUtils.shareVideo.
            AppUtils.shareVideo(this, null, videoPath);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("ExoMediaPlayer", "onDestroy");
        releasePlayer();
    }

    @Override
    public void onPause() {
        LogUtils.info("ExoMediaPlayer", "onPause");
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Nulls the field after releasing it, so a second call does nothing.
     */
    public final void releasePlayer() {
        LogUtils.debug("ExoMediaPlayer", "Release Player");
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release();
            videoView = null;
        }
    }

}
