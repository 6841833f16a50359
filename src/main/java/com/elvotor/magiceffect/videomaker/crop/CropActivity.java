/*
 * Lets the user fit one picked image to a target frame size and returns the result to the caller.
 * onCreate reads the image Uri ("mUrl") and an ImageList ("mList") whose width and height strings
 * set the target size, sizes the blur frame to that aspect, and starts in crop mode. Crop mode
 * shows an ImageCropView locked to the target aspect; full mode shows the whole image over a
 * blurred copy of itself inside the frame, and the seek bar sets the blur radius. Done turns
 * whichever mode is active into a bitmap of exactly the target size, saves it as a JPEG and
 * finishes with its path, while back finishes cancelled.
 */
package com.elvotor.magiceffect.videomaker.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.activities.ImageSelectActivity;
import com.elvotor.magiceffect.videomaker.model.ImageList;

import app.image.effect.EffectInfo;
import app.image.effect.ImageBlurrer;
import app.image.effect.ImageUtils;
import app.util.LogUtils;

public class CropActivity extends AppCompatActivity {
    public AppCompatTextView cropButton, fullButton;
    public ImageView backImage;
    public ImageCropView cropView;
    public TextView doneText;
    public ProgressBar cropProgress;
    /**
     * String form of imageUri, used as a file path both for decoding originalBitmap and for
     * loading the crop view.
     */
    public String imagePath;
    public Uri imageUri;
    public LinearLayout fullLayout;
    public FrameLayout blurLayout;
    public SeekBar blurSeekBar;
    public TextView blurValueText;
    /**
     * Full-resolution decode kept as the source of every background blur, so each new radius
     * starts from the unblurred image and blurs never stack.
     */
    public Bitmap originalBitmap;
    public ImageView backgroundImage, previewImage;
    public ImageList imageList;
    /**
     * Holds the target height, width and output file name; its width and height set the crop
     * aspect and the blur frame size.
     */
    public EffectInfo cropRatio;
    /**
     * True while crop mode is shown; written by the two mode buttons and read by CropDoneListener
     * to choose where the saved bitmap comes from.
     */
    public boolean cropMode = true;


    @Override
    public void onBackPressed() {
        // Records a cancelled result, with no cropUrl extra, before the default back handling
        // runs.
        setResultAndFinish(null, true);
        super.onBackPressed();
    }

    /**
     * Sets RESULT_OK with path under "cropUrl" unless isCancelled, otherwise RESULT_CANCELED with
     * an empty intent, and then finishes; path is ignored when cancelled.
     */
    public final void setResultAndFinish(String path, boolean isCancelled) {
        final Intent data = new Intent();
        int result = Activity.RESULT_CANCELED;
        if (!isCancelled) {
            result = Activity.RESULT_OK;
            data.putExtra("cropUrl", path);
        }
        setResult(result, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        imageList = (ImageList) getIntent().getSerializableExtra("mList");
        cropButton = findViewById(R.id.btnCrop);
        fullButton = findViewById(R.id.btnFull);
        backImage = findViewById(R.id.imgBack);
        cropView = findViewById(R.id.imgCropView);
        doneText = findViewById(R.id.imgDone);
        cropProgress = findViewById(R.id.progress_crop);
        previewImage = findViewById(R.id.imgView);
        backgroundImage = findViewById(R.id.imgViewBg);
        blurLayout = findViewById(R.id.layoutBlur);
        fullLayout = findViewById(R.id.layoutFull);
        blurSeekBar = findViewById(R.id.mSeekBarBlur);
        blurValueText = findViewById(R.id.txt_value);
        imageUri = getIntent().getParcelableExtra("mUrl");

        // Both extras are required; width and height must be numeric strings, since parseInt
        // throws on anything else.
        int height = Integer.parseInt(imageList.getHeight());
        int width = Integer.parseInt(imageList.getWidth());
        // The output name follows the index of the image being edited, so index 3 gives
        // image_3.jpg.
        String label = "image_" + ImageSelectActivity.currentImageIndex + ".jpg";
        cropRatio = new EffectInfo(height, label, width);
        imagePath = imageUri.toString();
        originalBitmap = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) blurLayout.getLayoutParams();
        int actualWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int actualHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // The frame fills the display on its shorter side and takes the other side from the target
        // aspect, with integer division. Example: a 1080x2340 screen and a 720x1280 target give
        // 1080x1920; a 2340x1080 screen gives a width of 1080*720/1280 = 607. A target width or
        // height of zero makes the division throw.
        if (actualWidth < actualHeight) {
            layoutParams.width = actualWidth;
            layoutParams.height = (actualWidth * cropRatio.getHeight()) / cropRatio.getWidth();
        } else {
            layoutParams.width = (actualHeight * cropRatio.getWidth()) / cropRatio.getHeight();
            layoutParams.height = actualHeight;
        }
        blurLayout.setLayoutParams(layoutParams);
        // Must run after cropRatio exists, because crop mode reads its aspect from cropRatio.
        applyMode(cropMode);
        cropButton.setOnClickListener(new CropModeClickListener());
        fullButton.setOnClickListener(new FullModeClickListener());
        doneText.setOnClickListener(new CropDoneListener());
        backImage.setOnClickListener(new BackClickListener());


        int initialBlur = 10;

        // SeekBar.setMin is only available from Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            blurSeekBar.setMin(1);
        }

        // Radius is capped at 25; the label shows the raw seek value followed by a percent sign.
        blurSeekBar.setMax(25);

        // This only positions the bar and label; no blur is drawn until full mode opens or the
        // seek bar is released.
        blurSeekBar.setProgress(initialBlur);
        blurValueText.setText(String.valueOf(initialBlur)+"%");

        blurSeekBar.setOnSeekBarChangeListener(new CropActivity.BlurSeekListener());

    }

    /**
     * Resets both mode buttons to white and then colours the active one with the accent. Crop mode
     * shows the crop view and reloads the image file with the target aspect each time it is
     * entered; full mode hides the crop view, starts an async blur of originalBitmap at radius 5
     * into backgroundImage and shows the uncropped image in previewImage.
     */
    public final void applyMode(boolean isCropMode) {
        fullButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        cropButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        if (isCropMode) {
            cropButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            cropView.setVisibility(View.VISIBLE);
            fullLayout.setVisibility(View.GONE);
            cropView.setImageFilePath(imagePath);
            cropView.setAspectRatio(cropRatio.getWidth(), cropRatio.getHeight());
        } else {
            fullButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            cropView.setVisibility(View.GONE);
            fullLayout.setVisibility(View.VISIBLE);
            ImageBlurrer blurrer = ImageBlurrer.create(getApplicationContext());
            blurrer.setSourceBitmap(originalBitmap);
            blurrer.setRadius(5.0F);
            blurrer.setAsync(true);
            blurrer.into(backgroundImage);
            previewImage.setImageURI(imageUri);
        }

    }

    /**
     * Listener for the back button click
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Routes through onBackPressed, so this button and the system back key both finish
            // with a cancelled result.
            onBackPressed();
        }
    }

    /**
     * Listener for the full button click
     */
    public class FullModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            cropMode = false;
            applyMode(cropMode);
        }
    }

    public class CropModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            cropMode = true;
            applyMode(cropMode);
        }
    }

    /**
     * Listener for the done click
     */
    public class CropDoneListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Replacing the done text with the progress bar removes the done control, so it cannot
            // be tapped again while this handler runs.
            doneText.setVisibility(View.GONE);
            cropProgress.setVisibility(View.VISIBLE);
            int height = Integer.parseInt(imageList.getHeight());
            int width = Integer.parseInt(imageList.getWidth());
            // Crop mode takes the crop view's selection; full mode captures the blur frame as
            // drawn, with the blurred background and the preview together.
            Bitmap source = cropMode ? cropView.getCroppedImage() : ImageUtils.captureView(blurLayout);
            // Either source is scaled to exactly the target pixels: a 1080x1920 frame capture with
            // a 720x1280 target becomes 720x1280. Both sources already have about the target
            // aspect, so this mostly resizes.
            Bitmap croppedBitmap = Bitmap.createScaledBitmap(source, width, height, true);
            String savedDir = ImageUtils.saveJpeg(CropActivity.this, cropRatio.getLabel(), croppedBitmap);
            LogUtils.log("outputPath..", "In.." + savedDir);
            LogUtils.log("loadImageFromStorage..", "In.." + ImageUtils.joinPath(savedDir, cropRatio.getLabel()));
            // The returned path is the save location joined with that label; a failed save cancels.
            setResultAndFinish(ImageUtils.joinPath(savedDir, cropRatio.getLabel()), savedDir == null);
        }
    }

    /**
     * Only onStopTrackingTouch does any work, so the blur is rebuilt once per release rather than
     * at every step of a drag.
     */
    public class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            blurValueText.setText(String.valueOf(progress)+"%");
            // The label keeps a raw 0, but the radius is raised to 1 before blurring; 0 is only
            // reachable where setMin was not applied.
            if (progress == 0) {
                progress = 1;
            }
            // Each release starts a new async blur from originalBitmap, and its output is sent to
            // backgroundImage.
            ImageBlurrer blurrer = ImageBlurrer.create(getApplicationContext());
            blurrer.setSourceBitmap(originalBitmap);
            blurrer.setRadius(progress);
            blurrer.setAsync(true);
            blurrer.into(backgroundImage);
        }
    }
}
