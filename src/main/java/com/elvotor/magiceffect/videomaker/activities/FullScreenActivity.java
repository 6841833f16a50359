/*
 * Plays an effect's sample video in a looping full-screen player and lets the user create with,
 * share or send that effect to WhatsApp. Each action first checks for an extracted folder for the
 * effect's zip under the effect directory. If the folder is missing, it shows a download dialog
 * and fetches the zip with PRDownloader, tracked by an entry keyed by the effect ID plus "D" in
 * videoList. When the download completes, the archive's entries are checked against the effect
 * directory, unzipped with a password and deleted. The flow then either shares sample.mp4 or opens
 * ImageSelectActivity with the item's extract path set. createDownloadDialog must run, as onCreate
 * does, before startDownload shows the dialog.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.request.DownloadRequest;
import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;
import com.elvotor.magiceffect.videomaker.player.ui.widget.VideoView;
import com.elvotor.magiceffect.videomaker.utils.Constants;

import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdManager;
import app.player.listener.OnPreparedListener;
import app.util.AppUtils;
import app.util.LogUtils;
import archive.Zip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FullScreenActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both flags start true and are read only by enableFullScreen, so by default the support
     * action bar is hidden and the window goes full screen.
     */
    public static boolean hideActionBarEnabled = true, fullScreenEnabled = true;
    public VideoItemList videoItem;
    public VideoView videoView;
    public AlertDialog downloadDialog;
    public ImageView backButton, whatsappButton, shareButton, createButton;
    /**
     * Copied from the item's isHome in onCreate; when true, recordViewEntry records no view entry.
     */
    public boolean fromHome = false;
    public View dialogView;
    public TextView progressText;
    /**
     * Set only after a successful unzip in onDownloadComplete, to the effect directory plus the
     * zip's file name; the completion handler checks that this folder exists before using it.
     */
    public String zipExtractPath;
    /**
     * Download-tracking entries, each with an ID of effect ID plus suffix and a value that holds
     * the PRDownloader id once request.start returns, or 0 after an error.
     */
    public ArrayList<VideoItemList> videoList = new ArrayList<>();

    /**
     * Unwraps only androidx ContextThemeWrapper layers, recursing on the base context; any other
     * wrapper yields null, which sends getWindowFromContext to the broader toActivity path.
     */
    public static AppCompatActivity toAppCompatActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return toAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Tries the AppCompat unwrap first, then falls back to toActivity, which unwraps any
     * ContextWrapper.
     */
    public static Window getWindowFromContext(Context context) {
        if (toAppCompatActivity(context) != null) {
            return toAppCompatActivity(context).getWindow();
        } else {
            return toActivity(context).getWindow();
        }
    }

    @SuppressLint("RestrictedApi")
    public static void enableFullScreen(Context context) {
        // The action bar is hidden with its animation off, so it is gone on the first frame
        // instead of sliding out.
        if (hideActionBarEnabled && toAppCompatActivity(context) != null) {
            ActionBar actionBar = toAppCompatActivity(context).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        }
        if (fullScreenEnabled) {
            getWindowFromContext(context).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Unwraps the given context to the activity behind it, or null if there is none.
     */
    public static Activity toActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return toActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Rejects the whole archive before extraction if any entry would resolve outside baseDir: for
     * example, an entry named "../x" canonicalises to the parent directory and fails the prefix
     * test.
     */
    private static void checkArchiveEntries(File archive, File baseDir) throws IOException {
        // The trailing separator keeps a sibling folder such as "effects2" from passing a prefix
        // check meant for "effects".
        String basePath = baseDir.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(archive)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String target = new File(baseDir, entry.getName()).getCanonicalPath();
                if (!target.startsWith(basePath)) {
                    throw new IOException("Entry outside target directory: " + entry.getName());
                }
            }
        }
    }

    /**
     * Returns the value of the first entry whose ID contains ID plus "S" when shared, or plus "D"
     * otherwise; for ID "42" and isShared false it looks for "42D". Returns -1 when no entry
     * matches.
     */
    public final int getDownloadStatus(ArrayList<VideoItemList> downloadList, String ID, boolean isShared) {
        String suffix = isShared ? "S" : "D";

        for (VideoItemList videoItemList : downloadList) {
            if (videoItemList.getID() != null) {
                if (videoItemList.getID().contains(ID + suffix)) {
                    return videoItemList.getVideoDownloadStatus();
                }
            }
        }
        return -1;
    }

    /**
     * Builds the download dialog once without showing it; startDownload later shows it and reuses
     * dialogView for the progress bar, progress text and native ad slot.
     */
    public void createDownloadDialog(boolean isShareOption) {
        LogUtils.d("LoadDownloadDialog", "in..");

        ViewGroup parent = findViewById(android.R.id.content);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_download, parent,
                false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setView(dialogView);
        // Not cancelable, so the user can't dismiss it by tapping outside; only download
        // completion or an error closes it.
        builder.setCancelable(false);
        downloadDialog = builder.create();

        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(videoItem.getEffectName());
    }

    public final void recordViewEntry(VideoItemList videoItem) {
        // Only items opened outside the home list that have a sample URL count as a view.
        if (!fromHome && videoItem.getEffectSample() != null) {
            AppUtils.recordEntry(this, videoItem.getID(), Constants.entryView);
            LogUtils.d("ViewEntry_Online", videoItem.getID() + " == " + videoItem.getEffectSample());
        }
    }

    /**
     * Matches by substring, so resultId "42" updates the "42D" entry and any other entry whose ID
     * contains "42".
     */
    public final void setDownloadStatusForId(ArrayList<VideoItemList> downloadList,
                                             String resultId, int status) {
        for (VideoItemList videoItemList : downloadList) {
            if (videoItemList.getID() != null) {
                if (videoItemList.getID().contains(resultId)) {
                    videoItemList.setVideoDownloadStatus(status);
                }
            }
        }
    }

    /**
     * Requires createDownloadDialog to have run. Each call appends another "D" entry with value
     * -1; getDownloadStatus reads the first match, and setDownloadStatusForId updates every match,
     * so the entries stay in step.
     */
    public void startDownload(boolean shareEnable) {
        downloadDialog.show();

        // The native ad is loaded into the dialog's own container each time the dialog is shown.
        FrameLayout mShowNativeAds = dialogView.findViewById(R.id.mAdsNativeContain);
        new NativeAdManager(FullScreenActivity.this, mShowNativeAds).loadNativeAd();

        VideoItemList vDownload = new VideoItemList();
        vDownload.setID(videoItem.getID() + "D");
        vDownload.setVideoDownloadStatus(-1);
        videoList.add(vDownload);

        downloadVideo(videoItem, dialogView, shareEnable, downloadDialog);
    }

    public final void downloadVideo(final VideoItemList v, View dialog, boolean isShared,
                                    AlertDialog downloadDialog) {
        final ProgressBar progressBar;
        progressBar = dialog.findViewById(R.id.progressShare);
        progressText = dialog.findViewById(R.id.txtProgressShare);

        // The zip is saved into the same effect directory that the completion handler lists and
        // unzips into.
        String dirPath = AppUtils.getEffectDirPath(this);
        LogUtils.d("DownloadVideo", "dirPath" + dirPath);

        if (v.getEffectZip() != null) {
            // If a download already stored for this effect is RUNNING, nothing new starts. If it
            // is PAUSED, the id goes to PRDownloader.resume and no new request is made.
            if (Status.RUNNING ==
                    PRDownloader.getStatus(getDownloadStatus(videoList, v.getID(), isShared))) {
                return;
            } else if (Status.PAUSED ==
                    PRDownloader.getStatus(getDownloadStatus(videoList, v.getID(), isShared))) {
                PRDownloader.resume(getDownloadStatus(videoList, v.getID(), isShared));
                return;
            }

            // The file is named after the zip URL's file name plus ".zip"; the extracted folder
            // later uses the same name without the extension.
            DownloadRequest request = PRDownloader.download(v.getEffectZip(),
                    dirPath, AppUtils.getFileName(v.getEffectZip()) + ".zip").build();

            request.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {
                    // Multiplies before dividing in long arithmetic for whole percents: 512 of
                    // 2048 bytes gives 51200 / 2048 = 25.
                    long progressPercent = progress.currentBytes * 100L / progress.totalBytes;
                    progressBar.setProgress((int) progressPercent);
                    LogUtils.d("progressPercent", "=> " + String.valueOf((int) progressPercent) + "%");
                    progressText.setText(String.valueOf((int) progressPercent) + "%");
                }
            });

            // request.start returns PRDownloader's id for this download, which is stored on the
            // tracking entries after this call so that a later RUNNING or PAUSED check can find
            // it.
            int downloadId = request.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    progressText.setText("100%");

                    File effectDir = new File(AppUtils.getEffectDirPath(FullScreenActivity.this));
                    File[] effectFiles = effectDir.listFiles();
                    // Every file in the effect directory goes through the check, unzip and delete
                    // steps, not only the archive just downloaded.
                    for (File effectFile : effectFiles) {
                        String filePath = effectFile.getAbsolutePath();
                        String title = filePath.substring(filePath.lastIndexOf("/") + 1);
                        LogUtils.d("title", "" + title);
                        if (title.equals("") && title.isEmpty()) {
                            LogUtils.d("titleExist", "not used");
                        } else {
                            LogUtils.d("titleExist", "used" + effectFile.getAbsolutePath());
                            try {
                                progressText.setText("Done");
                                // Throws before Zip.unzip runs if an entry escapes effectDir, so
                                // nothing is extracted and zipExtractPath keeps its prior value.
                                checkArchiveEntries(effectFile, effectDir);
                                Zip.unzip(effectFile.getAbsolutePath() + File.separator, effectDir.getAbsolutePath(),
                                        Constants.zipPassword());

                                File file = new File(effectFile.getAbsolutePath() + File.separator);

                                // Deletes the archive after a successful unzip, leaving only the
                                // extracted folder that onClick tests for.
                                file.delete();
                                AppUtils.recordEntry(FullScreenActivity.this, videoItem.getID(), Constants.entryDownload);
                                // Built from the field videoItem; startDownload always passes that
                                // same item as v, so both name the same effect.
                                zipExtractPath = AppUtils.getEffectDirPath(FullScreenActivity.this) + File.separator + AppUtils.getFileName(videoItem.getEffectZip());
                                LogUtils.d("finalPath Not available", "In..");
                            } catch (Exception e) {
                                LogUtils.d("IOException", "In.." + e.getMessage());
                            }
                        }
                    }

                    // The dialog closes before the folder check, so it also closes when extraction
                    // failed.
                    downloadDialog.dismiss();

                    // This effect's archive failed the check or the unzip: its folder is missing.
                    if (zipExtractPath == null || !new File(zipExtractPath).isDirectory()) {
                        Toast.makeText(FullScreenActivity.this, "Downloading Failed Please try again",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The shared path sends the extracted sample.mp4; the create path stores the
                    // folder on the item and continues to image selection after the interstitial
                    // callback.
                    if (isShared) {
                        String newPath = zipExtractPath + File.separator + "sample.mp4";
                        AppUtils.shareVideo(FullScreenActivity.this, null, newPath);
                    } else {
                        LogUtils.d("finalPath", "++++++++++++++++++++++++++++++++++++++");
                        videoItem.setExtractZipPath(zipExtractPath);
                        InterstitialAdManager.showInterstitial(() -> {
                            Intent intent = new Intent(FullScreenActivity.this, ImageSelectActivity.class);
                            intent.putExtra("mList", videoItem);
                            startActivity(intent);
                            // Finishes so that going back from image selection doesn't return to
                            // this player.
                            FullScreenActivity.this.finish();
                            LogUtils.d("finalPath", "isExist");
                        }, true);
                    }
                    LogUtils.d("finalPath", "*********************************************");
                }

                @Override
                public void onError(com.downloader.Error error) {
                    Toast.makeText(FullScreenActivity.this, "Downloading Failed Please try again",
                            Toast.LENGTH_SHORT).show();
                    progressText.setText("");
                    progressBar.setProgress(0);
                    // Closed so the preview stays usable; the reset bar and text serve the next try.
                    downloadDialog.dismiss();

                    // Resets the matching entries to 0, replacing the download id stored after
                    // request.start.
                    setDownloadStatusForId(videoList, v.getID(), 0);
                }
            });
            // Stores the value returned by request.start on every entry matching this effect ID.
            setDownloadStatusForId(videoList, v.getID(), downloadId);
        } else {
            // Reached when the item has no zip URL, so no download starts and the dialog stays
            // closed.
            Toast.makeText(this,
                    "Your Video Is not Avilable.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nulls videoView after release so that a second call does nothing.
     */
    public final void releasePlayer() {
        LogUtils.d("ExoMediaPlayer", "Release Player");
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release();
            videoView = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The three actions share one test: a folder under the effect directory named after the
        // zip's file name counts as already downloaded and extracted.
        if (v.getId() == R.id.imgCreate) {
            String path = AppUtils.getEffectDirPath(this) + File.separator + AppUtils.getFileName(videoItem.getEffectZip());
            File effectDir = new File(path);
            if (!effectDir.exists()) {
                startDownload(false);
            } else {
                // Same hand-off as the post-download create path, without a download.
                videoItem.setExtractZipPath(path);
                InterstitialAdManager.showInterstitial(() -> {
                    Intent intent = new Intent(FullScreenActivity.this, ImageSelectActivity.class);
                    intent.putExtra("mList", videoItem);
                    startActivity(intent);
                    FullScreenActivity.this.finish();
                }, true);
                LogUtils.d("finalPath", "isExist");
            }
        } else if (v.getId() == R.id.imgShare) {
            String path = AppUtils.getEffectDirPath(this) + File.separator + AppUtils.getFileName(videoItem.getEffectZip());
            File effectDir = new File(path);
            if (!effectDir.exists()) {
                // Starts the shared-download flow, which on completion shares the sample without a
                // target package.
                startDownload(true);
            } else {
                path = path + File.separator + "sample.mp4";
                AppUtils.shareVideo(this, null, path);
            }
        } else if (v.getId() == R.id.imgBack) {
            this.onBackPressed();
        } else if (v.getId() == R.id.imgWhatsappp) {
            // Same as share, except the ready case targets the WhatsApp package; a missing folder
            // leads to the same untargeted share after download.
            String path = AppUtils.getEffectDirPath(this) + File.separator + AppUtils.getFileName(videoItem.getEffectZip());
            File effectDir = new File(path);
            if (!effectDir.exists()) {
                startDownload(true);
            } else {
                path = path + File.separator + "sample.mp4";
                AppUtils.shareVideo(this, Constants.WHATSAPP_PACKAGE, path);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_full);

        enableFullScreen(this);

        RelativeLayout mAdsBanner = findViewById(R.id.bannerAds);
        new BannerAd(this, mAdsBanner).loadBanner();

        // Requires a VideoItemList extra named "mList"; every later step reads from this item.
        videoItem = (VideoItemList) getIntent().getSerializableExtra("mList");
        fromHome = videoItem.isHome();
        LogUtils.d("mVideoList", "In.." + videoItem.toString());
        String videoSample = videoItem.getEffectSample();

        backButton = findViewById(R.id.imgBack);
        whatsappButton = findViewById(R.id.imgWhatsappp);
        shareButton = findViewById(R.id.imgShare);
        createButton = findViewById(R.id.imgCreate);

        backButton.setVisibility(View.VISIBLE);
        whatsappButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        createButton.setVisibility(View.VISIBLE);

        videoView = findViewById(R.id.mVideoView);

        backButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

        RelativeLayout relativeLayout = findViewById(R.id.layoutRelative);
        // The player is initialised before the URI and listeners are set on it.
        videoView.initPlayer();
        ViewCompat.setTransitionName(relativeLayout, "detail:header:image");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        videoView.setVideoURI(Uri.parse(videoSample));
        LogUtils.d("mVideoUrl", "In.." + videoSample);

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // A view entry is recorded each time the player reports it is prepared, after
                // playback starts.
                videoView.start();
                recordViewEntry(videoItem);
            }
        });

        // Restarting on completion makes the sample loop for as long as the screen is open.
        videoView.setOnCompletionListener(() -> videoView.restart());

        // Built here so that any button's download path finds downloadDialog and dialogView ready.
        createDownloadDialog(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("ExoMediaPlayer", "onDestroy");
        releasePlayer();
        // Looks up the tracked download with the "D" suffix and passes that value to
        // PRDownloader.cancel; when no entry exists, the value is -1.
        PRDownloader.cancel(getDownloadStatus(videoList, videoItem.getID(), false));
    }

    @Override
    public void onPause() {
        LogUtils.e("ExoMediaPlayer", "onPause");
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
