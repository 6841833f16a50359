/*
 * Plays the finished video passed in as a VideoItemList under "mList" in a loop and offers buttons
 * to share it to specific apps or through a general share. Back and home both restart MainActivity
 * as the only activity in a fresh task, so every screen that was below this one is cleared. The
 * player is paused in onPause and released in onDestroy.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;
import com.elvotor.magiceffect.videomaker.player.ui.widget.VideoView;
import com.elvotor.magiceffect.videomaker.utils.Constants;

import app.ads.BannerAd;
import app.util.AppUtils;
import app.util.LogUtils;

public class ShareActivity extends AppCompatActivity {

    public String videoPath;
    public VideoView videoView;
    public ImageView whatsappButton, facebookButton, instagramButton, moreButton;

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity; the new MainActivity then starts in a new
        // task, and CLEAR_TASK removes every other activity from that task.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        BannerAd bannerAd=new BannerAd(this,findViewById(R.id.bannerAds));
        bannerAd.loadBanner();
        setupToolbar();
        // Must run after setContentView, because initPreview looks up the player and buttons in
        // activity_share.
        initPreview();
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
     * The null check, together with nulling the field, makes repeated calls do nothing.
     */
    public final void releasePlayer() {
        LogUtils.debug("ExoMediaPlayer", "Release Player");
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release();
            videoView = null;
        }
    }

    public final void setupToolbar() {
        ImageView imgBack = findViewById(R.id.imgBack);
        ImageView imgHome = findViewById(R.id.imgHome);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Assigns the button fields before setupShareButtons attaches listeners to them. Playback
     * loops: the prepared listener starts it and the completion listener restarts it.
     */
    public final void initPreview() {
        videoPath = ((VideoItemList) getIntent().getSerializableExtra("mList")).getEffectSample();
        whatsappButton = findViewById(R.id.imgWhatsapp);
        facebookButton = findViewById(R.id.imgFb);
        instagramButton = findViewById(R.id.imgInsta);
        moreButton = findViewById(R.id.imgMore);
        videoView = findViewById(R.id.mVideoView);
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
        // Each targeted button checks that the matching package from Constants is installed before
        // sharing, and otherwise only shows a toast.
        whatsappButton.setOnClickListener(view -> {
            if (AppUtils.isAppInstalled(ShareActivity.this, Constants.WHATSAPP_PACKAGE)) {
                AppUtils.shareVideo(ShareActivity.this, Constants.WHATSAPP_PACKAGE, videoPath);
            } else {
                Toast.makeText(ShareActivity.this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
            }
        });
        facebookButton.setOnClickListener(view -> {
            if (AppUtils.isAppInstalled(ShareActivity.this, Constants.FACEBOOK_PACKAGE)) {
                AppUtils.shareVideo(ShareActivity.this, Constants.FACEBOOK_PACKAGE, videoPath);
            } else {
                Toast.makeText(ShareActivity.this, "Facebook is not installed", Toast.LENGTH_SHORT).show();
            }
        });
        instagramButton.setOnClickListener(view -> {
            if (AppUtils.isAppInstalled(ShareActivity.this, Constants.INSTAGRAM_PACKAGE)) {
                AppUtils.shareVideo(ShareActivity.this, Constants.INSTAGRAM_PACKAGE, videoPath);
            } else {
                Toast.makeText(ShareActivity.this, "Instragam is not installed", Toast.LENGTH_SHORT).show();
            }
        });
        moreButton.setOnClickListener(view -> {
            // Passes null as the package, so no specific app is targeted.
            AppUtils.shareVideo(this, null, videoPath);
        });
    }

}
