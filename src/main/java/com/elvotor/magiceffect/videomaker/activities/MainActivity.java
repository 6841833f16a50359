/*
 * Drives the app's home screen: it loads a banner ad, routes four image buttons to one click
 * handler and may show an update prompt when it starts. Back presses first read the "IS_RATING"
 * preference. Until the rate button has been used, each back press opens the rate dialog in exit
 * mode; after that, the user must press back twice within two seconds to leave. Both dialogs use
 * the same window setup and send the user to the app's store page. Leaving ends with System.exit,
 * which stops the whole process and not just this screen.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.customViews.OwnTextView;

import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.util.PrefManager;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by the first back press and cleared by a delayed callback two seconds later; a second
     * press while it is true exits.
     */
    public boolean doubleBackToExitPressedOnce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BannerAd bannerAd=new BannerAd(this, findViewById(R.id.bannerAds));
        bannerAd.loadBanner();
        setupViews();
    }

    /**
     * Example: a press at 0 s sets the flag and shows the toast, and a second press at 1.5 s
     * exits. If the second press comes at 2.5 s instead, the flag has already been reset, so it
     * counts as a new first press.
     */
    public final void handleBackPress() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            System.exit(0);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is bound to the calling thread's looper, here the main thread, so the reset
        // runs on the same thread that checks the flag.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    /**
     * The isLater flag sets what the second button does. True gives the reminder label and a plain
     * dismiss; false gives "Exit", which also finishes the activity and kills the process.
     */
    public final void showRateDialog(Activity activity, boolean isLater) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        Window window = dialog.getWindow();

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the two buttons can close the dialog.
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // Applied after show; the WRAP_CONTENT width here replaces the MATCH_PARENT width set by
        // setLayout above.
        window.setAttributes(layoutParams);
        TextView rate = dialog.findViewById(R.id.imgRate);
        TextView txtReminder = dialog.findViewById(R.id.txtRemindLater);

        if (isLater) {
            txtReminder.setText(getString(R.string.reminder));
        } else {
            txtReminder.setText("Exit");
        }

        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    // Runs only after startActivity returns. If the launch throws, this line is
                    // skipped, the flag stays false and back presses keep opening this dialog.
                    PrefManager.getInstance().put("IS_RATING", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        txtReminder.setOnClickListener(v -> {
            dialog.dismiss();
            if (!isLater) {
                activity.finish();
                System.exit(0);
            }
        });
    }

    /**
     * Reads the version code, title and description from PrefManager and fills the dialog. The
     * buttons and texts are set up whether or not the dialog is shown.
     */
    public final void showUpdateDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);

        Window window = dialog.getWindow();

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Unlike in the rate dialog, these attributes are applied before show, so the WRAP_CONTENT
        // width replaces MATCH_PARENT from the start.
        window.setAttributes(layoutParams);
        // The local code is fixed at "1". Example: a stored "2" shows the dialog and a stored "1"
        // hides it. A missing code (null) also shows it, because equalsIgnoreCase(null) returns
        // false.
        String strLocalVersionCode = String.valueOf(1);
        String versionCode = (String) PrefManager.getInstance().get("PREF_VERSION_CODE");
        String title = (String) PrefManager.getInstance().get("PREF_VERSION_TITLE");
        String desc = (String) PrefManager.getInstance().get("PREF_VERSION_DESC");

        // Only shown when the stored version code differs from the local one
        if (!strLocalVersionCode.equalsIgnoreCase(versionCode)) {
            dialog.show();
        }

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDesc = dialog.findViewById(R.id.txtDescription);
        OwnTextView imgCancel = dialog.findViewById(R.id.imgCancel);
        OwnTextView imgUpdate = dialog.findViewById(R.id.imgUpdate);

        txtTitle.setText(title);
        txtDesc.setText(desc);

        imgCancel.setOnClickListener(v -> dialog.dismiss());

        imgUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Defaults to false, so on a fresh install the first back press opens the rate dialog in
        // exit mode instead of starting the double-press countdown.
        boolean isRating = PrefManager.getInstance().getBoolean("IS_RATING", false);

        if (isRating) {
            handleBackPress();
        } else {
            showRateDialog(this, false);
        }
    }

    /**
     * Must run after setContentView, since each lookup expects the button to exist in
     * activity_main.
     */
    public final void setupViews() {
        ImageView imgStart = findViewById(R.id.iv_start);
        imgStart.setOnClickListener(this);

        ImageView imgRate = findViewById(R.id.iv_rate_us);
        imgRate.setOnClickListener(this);

        ImageView imgMyCreation = findViewById(R.id.iv_my_creation);
        imgMyCreation.setOnClickListener(this);

        ImageView imgShare = findViewById(R.id.iv_share);
        imgShare.setOnClickListener(this);

        showUpdateDialog(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_start:
                // The next screen is started from the callback handed to
                // InterstitialAdManager.showInterstitial, so navigation happens only when the
                // manager runs that callback.
                InterstitialAdManager.showInterstitial(() -> startActivity(new Intent(MainActivity.this, HomeActivity.class)), true);
                break;
            case R.id.iv_my_creation:
                InterstitialAdManager.showInterstitial(() -> startActivity(new Intent(MainActivity.this, MyCreationActivity.class)), true);
                break;
            case R.id.iv_share:
                // share_msg is a format string that takes the app name first and the store URL
                // second.
                final String shareMessage = String.format(getString(R.string.share_msg), getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(share, "Share.."));
                break;
            case R.id.iv_rate_us:
                showRateDialog(this, true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
