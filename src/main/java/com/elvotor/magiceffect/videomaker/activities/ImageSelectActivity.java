/*
 * Turns an extracted effect template into a rendered video. It reads json.txt from the template
 * folder and parses image slots, static files and a command string. Static names in the command
 * become absolute paths, and the result is kept as a template. The user fills each slot through
 * gallery and then crop, and the cropped paths are stored by slot index. Once every slot has a
 * path, the slot names are swapped for those paths and CommandRunner runs the command. The plain
 * render then runs a second watermark pass, while the rewarded route copies the first output
 * straight to DCIM and opens the share screen.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.crop.CropActivity;
import com.elvotor.magiceffect.videomaker.model.ImageList;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;
import com.elvotor.magiceffect.videomaker.player.ui.widget.VideoView;

import app.adapter.UserRowAdapter;
import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdManager;
import app.util.DimenUtils;
import app.util.LogUtils;
import app.utils.PathUtils;
import media.VideoInfo;
import render.CommandRunner;
import render.RenderCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public so the static accessors near the end can read and write them from inside the
 * anonymous render callbacks.
 */
public class ImageSelectActivity extends AppCompatActivity {

    public VideoView videoView;
    /**
     * Set by readVideoDuration to only the seconds left after whole minutes, not the full length.
     */
    public long videoLength;
    public TextView progressMainTitle, progressSubTitle;
    public LinearLayout progressLayout;
    public ProgressBar progressBar;
    /**
     * Reset to 0 when a render starts and after a successful save; shown in the first subtitle
     * text.
     */
    public int progress;
    /**
     * Output path of the FFmpeg pass now running; in image mode it is swapped for a new path
     * between the render pass and the watermark pass.
     */
    public String createdVideoPath = null;
    /**
     * Static, so the slot index survives between the gallery result and the crop result, and is
     * shared by every instance of this activity.
     */
    public static int currentImageIndex;
    /**
     * True selects two passes (render, then watermark). False is set on the rewarded route and
     * gives a single pass.
     */
    public boolean imageMode = true;
    /**
     * ffmpegCommand is the working copy, overwritten from commandTemplate each time the render
     * dialog opens; extractDirPath comes from the intent's VideoItemList.
     */
    public String ffmpegCommand, extractDirPath;
    /** The command with the slots' placeholder names, filled anew each time the render dialog opens. */
    public String commandTemplate;
    /**
     * Path of the first "static" entry, or null if that array is empty; used as the duration
     * source for the first pass and for readVideoDuration.
     */
    public String outputPath;
    /**
     * Slot being edited; a crop result writes its link and change flag into this object.
     */
    public ImageList currentImage;
    public RecyclerView countRecyclerView;
    /**
     * imageLists holds one entry per "image" JSON item with 1-based ids; its index order must
     * match croppedPaths.
     */
    public ArrayList<ImageList> imageLists = new ArrayList<>();
    public ArrayList<ImageList> staticLists = new ArrayList<>();
    /**
     * Index-aligned with imageLists; slots not yet cropped are null holes created by the padding
     * in onActivityResult.
     */
    public ArrayList<String> croppedPaths = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        new BannerAd(ImageSelectActivity.this, findViewById(R.id.bannerAds)).loadBanner();
        InterstitialAdManager.loadRewardedAd();
        // The intent must carry a VideoItemList under "mList"; its extract folder and sample URL
        // drive the rest of setup.
        VideoItemList videoItem = (VideoItemList) getIntent().getSerializableExtra("mList");

        extractDirPath = videoItem.getExtractZipPath();
        // If the file can't be read, the text is empty, the JSON parse below throws, and the catch
        // leaves the lists empty and commandTemplate null.
        String text = readFileText(extractDirPath + File.separator + "json.txt");
        String jsonFile = DimenUtils.cleanJson(text);
        LogUtils.debug("jsonFile", "In.." + jsonFile);
        String mVideoUrl = videoItem.getEffectSample();

        progressLayout = findViewById(R.id.layoutProgress);
        progressMainTitle = findViewById(R.id.txtProgressMainTitle);
        progressSubTitle = findViewById(R.id.txtProgressSubTitle);
        progressBar = findViewById(R.id.progressBar);
        ImageView imgBack = findViewById(R.id.imgBack);
        TextView imgDone = findViewById(R.id.imgDone);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoView = findViewById(R.id.mVideoView);

        videoView.initPlayer();
        videoView.setVideoURI(Uri.parse(mVideoUrl));

        LogUtils.debug("mVideoUrl", "In.." + mVideoUrl);

        // Starting on prepare and restarting on completion makes the sample preview loop.
        videoView.setOnPreparedListener(() -> videoView.start());
        videoView.setOnCompletionListener(() -> videoView.restart());
        // A click listener makes the overlay clickable, so while it is visible it takes the taps
        // meant for the views beneath it.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("layoutProgress", "Click");
            }
        });

        try {
            JSONObject jsonObject = new JSONObject(jsonFile);

            // getJSONArray and getString throw JSONException on a missing key, which skips all
            // parsing after that point.
            JSONArray staticArray = jsonObject.getJSONArray("static");
            JSONArray imageArray = jsonObject.getJSONArray("image");
            ffmpegCommand = jsonObject.getString("cmd");

            // Each slot gets id i + 1, so three entries give ids 1, 2 and 3; its name is the
            // placeholder that showRenderDialog later replaces in the command.
            for (int i = 0; i < imageArray.length(); i++) {
                JSONObject itemObj = imageArray.getJSONObject(i);
                String imageName = itemObj.getString("name");
                String width = itemObj.getString("width");
                String height = itemObj.getString("height");
                ImageList imageList = new ImageList();
                imageList.setId(i + 1);
                imageList.setName(imageName);
                imageList.setWidth(width);
                imageList.setHeight(height);
                imageLists.add(imageList);
            }

            // String.replace is literal and replaces every occurrence. For example, a static name
            // "bg.mp4" becomes extractDirPath + "/bg.mp4" everywhere in the command.
            for (int i = 0; i < staticArray.length(); i++) {
                JSONObject itemObj = staticArray.getJSONObject(i);
                String staticName = itemObj.getString("name");
                String newPath = extractDirPath + File.separator + staticName;
                // Re-reads index 0 on each pass, so outputPath ends as the first static entry's
                // path whatever the array size.
                JSONObject firstStatic = staticArray.getJSONObject(0);
                outputPath = extractDirPath + File.separator + firstStatic.getString("name");

                ImageList imageList = new ImageList();
                imageList.setStatic_name(newPath);
                LogUtils.debug("getStatic_name", "Size.." + imageList.getStatic_name());
                staticLists.add(imageList);

                ffmpegCommand = ffmpegCommand.replace(itemObj.getString("name"), newPath);

            }

            LogUtils.debug("videoPath", "path.." + outputPath);
            LogUtils.debug("finalCmd", "Size.." + ffmpegCommand);
            // Snapshot taken after the static paths are filled in but before any slot names are
            // replaced, so each render dialog starts again from the placeholders.
            commandTemplate = ffmpegCommand;
            LogUtils.debug("imageLists", "Size.." + imageLists.size());
            LogUtils.debug("statusLists", "Size.." + staticLists.size());

        } catch (JSONException e) {
            LogUtils.debug("JSONException", "In.." + e.getMessage());
        }

        LogUtils.debug("selectionResult", "In.." + croppedPaths.size() + " <===> " + imageLists.size());
        imgDone.setOnClickListener(v -> {
            // The size check alone is not enough: picking slot 2 first gives [null, path], which
            // has the right size but still has a gap, so contains(null) catches it.
            if (croppedPaths.size() < imageLists.size() || croppedPaths.contains(null)) {
                showErrorDialog();
            } else {
                showRenderDialog();
            }
        });

        // Horizontal slot strip; the adapter receives the slot list and the template folder.
        countRecyclerView = findViewById(R.id.rv_image_count);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        countRecyclerView.setLayoutManager(layoutManager);
        countRecyclerView.setNestedScrollingEnabled(false);
        updateAdapter();

    }

    /**
     * Builds a fresh adapter over the same list instead of notifying the old one; it is called
     * after each crop so the slot thumbnails show the new image.
     */
    public final void updateAdapter() {
        UserRowAdapter userRowAdapter = new UserRowAdapter(ImageSelectActivity.this, imageLists, extractDirPath);
        countRecyclerView.setAdapter(userRowAdapter);
    }

    /**
     * Not cancelable, so only its button closes it; shown when Done is pressed with an empty or
     * missing slot.
     */
    public final void showErrorDialog() {

        Dialog mDialog = new Dialog(ImageSelectActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_image_err);
        Window window = mDialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        // Copies the current attributes, then overrides width and height to WRAP_CONTENT,
        // replacing the MATCH_PARENT width given by setLayout above.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        TextView txt_Ok = mDialog.findViewById(R.id.txt_SelectImage);
        txt_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Null-safe, and cancels only a dialog that is still showing, so a second call does nothing.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    /**
     * Pauses the preview, then fills the slot placeholders into a fresh copy of the template
     * before offering the two render routes.
     */
    public final void showRenderDialog() {

        videoView.pause();
        final Dialog mDialog = new Dialog(ImageSelectActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_render);
        Window window = mDialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.show();
        window.setAttributes(wlp);
        TextView imgRender = mDialog.findViewById(R.id.imgRender);
        TextView imgWatch = mDialog.findViewById(R.id.imgWatch);
        // Pairs slot i with croppedPaths i. With names "img1.jpg" and "img2.jpg" and paths [p0,
        // p1], each name in the command becomes p0 and p1 respectively.
        ffmpegCommand = commandTemplate;
        for (int i = 0; i < imageLists.size(); i++) {
            ffmpegCommand = ffmpegCommand.replace(imageLists.get(i).getName(), croppedPaths.get(i));
        }

        LogUtils.debug("finalCmd", "In.." + ffmpegCommand);
        LogUtils.debug("getWaterMarkDirPath", "In.." + PathUtils.getWatermarkDirPath(this, false));

        // Plain render: image mode, overlay shown at once, no ad before starting.
        imgRender.setOnClickListener(v -> {
            imageMode = true;
            progressLayout.setVisibility(View.VISIBLE);
            dismissDialog(mDialog);
            startRender();

        });
        // Rewarded route: imageMode is cleared first, and rendering starts only when the
        // rewarded-ad callback runs.
        imgWatch.setOnClickListener(v -> {
            dismissDialog(mDialog);
            imageMode = false;
            InterstitialAdManager.showRewardedAd(() -> {
                progressLayout.setVisibility(View.VISIBLE);
                startRender();
            });
        });

    }

    /**
     * Returns the seconds past the last whole minute. For 125,400 ms that is 125 − 120 = 5; zero
     * or negative results give 0.
     */
    public static int getSecondsRemainder(long milliseconds) {
        long rem = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds));
        if (rem > 0) {
            return (int) rem;
        } else {
            return 0;
        }
    }

    /**
     * Loads a native ad into the progress area, sets the output path and step text, reads the
     * first static file's duration, and hands the command to runRender.
     */
    public final void startRender() {
        new NativeAdManager(this, findViewById(R.id.mAdsNativeContain)).loadNativeAd();
        // When called on the UI thread, runOnUiThread runs the block at once, so createdVideoPath
        // is set before the command below appends it.
        runOnUiThread(() -> {
            progress = 0;

            if (imageMode) {
                createdVideoPath = PathUtils.getOutputVideoPath(true);
                // The format arguments give the step counter: step 1 of 2 in image mode, step 1 of
                // 1 otherwise.
                progressMainTitle.setText(String.format(getString(R.string.progress_title), 1, 2));
                progressSubTitle.setText(String.format(getString(R.string.progress_title1), progress + "%"));
            } else {
                createdVideoPath = PathUtils.getOutputVideoPath(false);
                progressMainTitle.setText(String.format(getString(R.string.progress_title), 1, 1));
                progressSubTitle.setText(String.format(getString(R.string.progress_title2), progress + "%"));
            }
        });


        StringBuilder command = new StringBuilder();

        // The output path goes last, as FFmpeg expects; -y lets it overwrite an existing file at
        // that path.
        command.append(ffmpegCommand).append(" -y -threads 8 -c:a copy").append(" -preset superfast ").append(createdVideoPath);

         // Stores the seconds remainder in videoLength; any error from the metadata read is
         // rethrown unchanged.
         readVideoDuration(outputPath);

        LogUtils.debug("CreateMyVideoActivity", "Command : " + command.toString() + "\n createdVideo :" + createdVideoPath);

        runRender(command.toString());

    }

    /**
     * Setting videoView to null makes a second call a no-op.
     */
    public final void releasePlayer() {
        LogUtils.debug("ExoMediaPlayer", "Release Player");
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release();
            videoView = null;
        }
    }

    /**
     * Records which slot is being filled, then opens a single-selection gallery (request 1) once
     * the interstitial callback runs.
     */
    public void openGalleryForImage(int position, ImageList image) {
        currentImageIndex = position;
        currentImage=image;
        LogUtils.info("ChatActivity", "services permission granted");
        InterstitialAdManager.showInterstitial(() -> {
            Intent intent = new Intent(ImageSelectActivity.this, GalleryActivity.class);
            intent.putExtra("title", "Gallery");
            intent.putExtra("mode", 2);
            intent.putExtra("maxSelection", 1);
            startActivityForResult(intent, 1);
        }, false);

    }

    /**
     * Handles two request codes: 1 passes the picked gallery image on to crop, and 100 stores the
     * crop result for the current slot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == 1 && data != null) {
                ArrayList<String> selectionResult = data.getStringArrayListExtra("result");
                LogUtils.debug("result..", "" + selectionResult);
                String mode = data.getStringExtra("mode");
                // Only results in "Images" mode go on; each returned URI opens the crop screen.
                if (mode.equals("Images")) {
                    for (int v = 0; v < selectionResult.size(); v++) {
                        Uri selected = Uri.parse(selectionResult.get(v));
                         openCropActivity(selected);
                    }

                }
            } else if (requestCode == 100 && data != null) {
                String result = data.getStringExtra("cropUrl");
                LogUtils.debug("result", "In.." + result);
                // Updates the slot object and rebuilds the adapter so the strip shows the cropped
                // image.
                currentImage.setImageLink(result);
                currentImage.setImageChange(true);
                updateAdapter();
                // Pads with nulls so set() works for any index. With an empty list and index 2,
                // this gives [null, null, null], and then index 2 is set.
                while (croppedPaths.size() <= currentImageIndex) {
                    croppedPaths.add(null);
                }
                croppedPaths.set(currentImageIndex, result);
                LogUtils.debug("selectionResult", "In.." + croppedPaths.size());
                LogUtils.debug("selectionResult", "In.." + croppedPaths);
            }

        }
    }

    /**
     * First pass. The first static file's duration is passed to CommandRunner with the command,
     * and each callback moves its UI work onto the main thread.
     */
    public final void runRender(String command) {

        long duration = VideoInfo.getDuration(this.outputPath);

        LogUtils.debug("CreateMyVideoActivity", "Cmd: " + command + "\t\t\tduration: " + duration);

        CommandRunner.execute(command, duration, new RenderCallback() {

            @Override
            public void onProgress(float progress) {

                runOnUiThread(() -> {
                    // The cast truncates, so 0.427 shows as 42. Values outside 0–100 are logged
                    // and never shown.
                    int finalProgress = (int) (progress * 100);
                    if (finalProgress >= 0 && finalProgress <= 100) {

                        LogUtils.debug("CreateMyVideoActivity", "onProgress()   ==> " + finalProgress + "%");
                        getProgressBar(ImageSelectActivity.this).setProgress(finalProgress);
                        if (isImageMode(ImageSelectActivity.this)) {
                            // DecimalFormat on an int prints the number with no decimals, such as
                            // "42".
                            getProgressSubTitle(ImageSelectActivity.this).setText(String.format(getString(R.string.progress_title1), new DecimalFormat("##.##").format(finalProgress) + "%"));
                        } else {
                            getProgressSubTitle(ImageSelectActivity.this).setText(String.format(getString(R.string.progress_title2), new DecimalFormat("##.##").format(finalProgress) + "%"));
                        }
                    } else {
                        LogUtils.error("CreateMyVideoActivity", "onProgress() ********************" + finalProgress + "%********************");
                    }
                });
            }

            @Override
            public void onFailure() {

                // Failure only hides the overlay; no message is shown to the user.
                runOnUiThread(() -> getProgressLayout(ImageSelectActivity.this).setVisibility(View.GONE));

                LogUtils.debug("CreateMyVideoActivity", "FAILED with output ()   ==> ");
            }


            @Override
            public void onSuccess() {

                runOnUiThread(() -> {
                    // Image mode goes on to pass 2: the first output becomes the input, and
                    // createdVideoPath is given a new output path for the watermarked file.
                    if (isImageMode(ImageSelectActivity.this)) {
                        getProgressMainTitle(ImageSelectActivity.this).setText(String.format(getString(R.string.progress_title), 2, 2));
                         String mInputVideo = getCreatedVideoPath(ImageSelectActivity.this);

                        setCreatedVideoPath(ImageSelectActivity.this, PathUtils.getOutputVideoPath(false));
                         // The watermark is scaled to half its width and height and placed
                         // bottom-right, with a margin of main_w/20 on both axes; a 1080-wide
                         // video gives a 54 px margin.
                         String mWaterMarkCmd = "-i " + mInputVideo + " -i " + PathUtils.getWatermarkDirPath(ImageSelectActivity.this,false) + " -filter_complex [1:v]scale=w=iw/2:h=ih/2[watermark_scaled];[0:v][watermark_scaled]overlay=x=main_w-overlay_w-main_w/20:y=main_h-overlay_h-main_w/20 " + getCreatedVideoPath(ImageSelectActivity.this);
                        LogUtils.debug("listComae", "In.." + mWaterMarkCmd);

                        // Progress for the watermark pass is measured against the first-pass
                        // video's duration.
                        long inputDuration = VideoInfo.getDuration(mInputVideo);
                        callRunFfmpegWithDuration(ImageSelectActivity.this, mWaterMarkCmd, inputDuration);
                    } else {
                        // Single-pass route: hide the overlay, empty the temp folder, then copy
                        // the render into DCIM under the app's directory.
                        getProgressLayout(ImageSelectActivity.this).setVisibility(View.GONE);
                        // clear the temp directory
                         File tempDir = new File(PathUtils.getTempDirectoryPath(ImageSelectActivity.this));
                        PathUtils.deleteFile(tempDir);

                         File renderedFile = new File(getCreatedVideoPath(ImageSelectActivity.this));
                        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                         File appFolder = new File(folder, getString(R.string.directory));
                        if (!appFolder.exists()) {
                            appFolder.mkdirs();
                        }

                        // Gives a name that is unique to the second, using the pattern
                        // yyyyMMdd_HHmmss.
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                         String finalFile = appFolder + "/" + "ElvoTor_" + timeStamp + ".mp4";
                        File file = new File(finalFile);
                        // If the copy fails, a toast is shown and the share screen is never
                        // opened; the overlay is already hidden.
                        try {
                            FileUtils.copyFile(renderedFile, file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(ImageSelectActivity.this, getString(R.string.msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                            return;
                        }
                         // Wraps the copied file's path in a VideoItemList for the share screen,
                         // which opens after the interstitial; this activity then finishes.
                         VideoItemList videoItem = new VideoItemList();
                        videoItem.setEffectSample(file.getAbsolutePath());
                        InterstitialAdManager.showInterstitial(() -> {
                            Intent in = new Intent(ImageSelectActivity.this, ShareActivity.class);
                            in.putExtra("mList", videoItem);
                            startActivity(in);
                            finish();
                        }, true);
                        setProgressValue(ImageSelectActivity.this, 0);
                    }
                });

                LogUtils.debug("CreateMyVideoActivity", "SUCCESS with output()   ==> ");
            }
        });
    }

    /**
     * Second, watermark pass. Progress uses the single-step subtitle text, and success saves the
     * file and opens the share screen, as the single-pass branch of runRender does.
     */
    public final void runFfmpegWithDuration(String command, long duration) {

        CommandRunner.execute(command, duration, new RenderCallback() {
            @Override
            public void onProgress(float progress) {
                runOnUiThread(() -> {
                    int finalProgress = (int) (progress * 100);
                    if (finalProgress >= 0 && finalProgress <= 100) {
                        LogUtils.debug("CreateMyVideoActivity", "onProgress()   ==> " + finalProgress + "%");
                        getProgressBar(ImageSelectActivity.this).setProgress(finalProgress);
                        getProgressSubTitle(ImageSelectActivity.this).setText(String.format(getString(R.string.progress_title2), new DecimalFormat("##.##").format(finalProgress) + "%"));
                    } else {
                        LogUtils.error("CreateMyVideoActivity", "onProgress() ********************" + finalProgress + "%********************");
                    }

                });

                // Logs on the callback's own thread, outside the UI-thread block above.
                LogUtils.debug("Alex_Video => ", "progress : " + progress);
            }

            @Override
            public void onFailure() {
                runOnUiThread(() -> getProgressLayout(ImageSelectActivity.this).setVisibility(View.GONE));

                LogUtils.debug("CreateMyVideoActivity", "FAILED with output ()   ==> ");
            }

            @Override
            public void onSuccess() {
                runOnUiThread(() -> {

                    // The overlay is hidden before the temp folder is deleted and the file is
                    // copied.
                    getProgressLayout(ImageSelectActivity.this).setVisibility(View.GONE);

                         File tempDir = new File(PathUtils.getTempDirectoryPath(ImageSelectActivity.this));
                        PathUtils.deleteFile(tempDir);
                         File renderedFile = new File(getCreatedVideoPath(ImageSelectActivity.this));
                        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                         File appFolder = new File(folder, getString(R.string.directory));
                        if (!appFolder.exists()) {
                            appFolder.mkdirs();
                        }

                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                         String finalFile = appFolder + "/" + "ElvoTor_" + timeStamp + ".mp4";
                        File file = new File(finalFile);
                        try {
                            FileUtils.copyFile(renderedFile, file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(ImageSelectActivity.this, getString(R.string.msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                            return;
                        }

                         VideoItemList videoItem = new VideoItemList();
                        videoItem.setEffectSample(file.getAbsolutePath());

                        InterstitialAdManager.showInterstitial(() -> {
                            Intent in = new Intent(ImageSelectActivity.this, ShareActivity.class);
                            in.putExtra("mList", videoItem);
                            startActivity(in);

                            finish();
                        }, true);

                        setProgressValue(ImageSelectActivity.this, 0);
                    });
                LogUtils.debug("CreateMyVideoActivity", "SUCCESS with output()   ==> ");
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (progressLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    /**
     * Opens the crop screen after an interstitial, passing the picked URI and the current slot;
     * the result returns with request code 100.
     */
    public final void openCropActivity(Uri mUrl) {
         String outputFile=PathUtils.getCacheDirectoryPath(this);
        LogUtils.debug("getCacheDirectoryPath", "In..=> " + PathUtils.getCacheDirectoryPath(this));
        LogUtils.debug("stringBuilder", "In..=> " + outputFile+"image_"+currentImageIndex+".jpg");
        InterstitialAdManager.showInterstitial(() -> {
            Intent cropIntent = new Intent(ImageSelectActivity.this, CropActivity.class);
            cropIntent.putExtra("mUrl", mUrl);
            cropIntent.putExtra("mList", currentImage);
            startActivityForResult(cropIntent, 100);
        }, false);
    }

    /**
     * Appends '\n' after every line, so the text ends with a newline. On an IOException it returns
     * whatever was read so far, which may be empty.
     */
    public final String readFileText(String path) {
        File file = new File(path);
        LogUtils.debug("yourFilePath", "In." + path);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
            br.close();
        } catch (IOException e) {
            LogUtils.debug("IOException", "In.." + e.getMessage());
        }
        return stringBuilder.toString();
    }

    /**
     * Reads the duration metadata in milliseconds and keeps only the seconds remainder.
     * Long.parseLong throws if the key is missing, and the catch below passes that on.
     */
    public final void readVideoDuration(String videoPath) {
        // checked exceptions (e.g. from release()) are rethrown undeclared
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // For 75,000 ms this stores 15, not 75.
            videoLength = getSecondsRemainder(Long.parseLong(time));
            retriever.release();
            LogUtils.info("Alex_Video => ", "onStart: VideoLeng -> " + videoLength);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        LogUtils.error("ExoMediaPlayer", "onPause");
        super.onPause();
        // Pauses the preview when the screen goes to the background.
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.error("ExoMediaPlayer", "onDestroy");
        // Frees the player after the activity is destroyed.
        releasePlayer();
    }

    /**
     * The static accessors below let the anonymous callback classes reach instance fields through
     * an explicit activity argument.
     */
    public static ProgressBar getProgressBar(ImageSelectActivity activity) {
        return activity.progressBar;
    }

    public static boolean isImageMode(ImageSelectActivity activity) {
        return activity.imageMode;
    }

    public static TextView getProgressSubTitle(ImageSelectActivity activity) {
        return activity.progressSubTitle;
    }

    public static LinearLayout getProgressLayout(ImageSelectActivity activity) {
        return activity.progressLayout;
    }

    public static TextView getProgressMainTitle(ImageSelectActivity activity) {
        return activity.progressMainTitle;
    }

    public static String getCreatedVideoPath(ImageSelectActivity activity) {
        return activity.createdVideoPath;
    }

    /**
     * Returns the path it sets, so it can be used inside an expression.
     */
    public static String setCreatedVideoPath(ImageSelectActivity activity, String path) {
        activity.createdVideoPath = path;
        return path;
    }

    /**
     * Bridge used by runRender's success callback to start the watermark pass.
     */
    public static void callRunFfmpegWithDuration(ImageSelectActivity activity, String command, long duration) {
        activity.runFfmpegWithDuration(command, duration);
    }

    public static int setProgressValue(ImageSelectActivity activity, int progress) {
        activity.progress = progress;
        return progress;
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown as it is.
     * Declaring a RuntimeException return type lets callers write "throw sneakyThrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
