/*
 * Shows the splash screen and fetches the app's startup settings from the server once storage
 * permission is granted. After the permission check, initViews binds the layout and, three seconds
 * later, fetchVideoCategories posts device details and the current referral value to the server.
 * It decodes the reply and branches on its "Success" code. Code 101 stores the token, version
 * text, ad IDs, logo and category list in PrefManager and MyApplication statics, starts the
 * watermark download and opens MainActivity. Code 103 replaces the splash with a screen whose
 * button opens a link from the server. A broadcast receiver registered in onCreate can update the
 * referral value before the request is built.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Status;
import com.downloader.request.DownloadRequest;
import com.elvotor.magiceffect.videomaker.MyApplication;
import com.elvotor.magiceffect.videomaker.R;
import app.ads.InterstitialAdManager;
import app.splash.SplashCallback;
import com.elvotor.magiceffect.videomaker.utils.Constants;
import com.elvotor.magiceffect.videomaker.utils.DeviceUtils;
import app.util.DimenUtils;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * These view fields stay null until initViews runs, which happens only after storage
     * permission is granted; the network callbacks write to them, so they must not run before
     * initViews.
     */
    public LinearLayout closeAppLayout, splashLayout;
    public TextView titleView, descriptionView, versionView;
    public Button goButton;
    /**
     * PRDownloader ID of the current watermark download; it starts at 0 and is set back to 0 when
     * a download fails.
     */
    public int downloadId;
    /**
     * Sent to the server in the "referral" form field; stays "NA" unless a "referral" broadcast
     * arrives before fetchVideoCategories builds its form.
     */
    public String referral = "NA";
    /**
     * From Android 13 the legacy storage permissions are always refused; the media ones stand in.
     */
    public static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Without permission the views are not bound and no fetch is scheduled;
        // onRequestPermissionsResult calls initViews once both permissions are granted.
        if (hasStoragePermission()) {
            initViews();
        } else {
            requestStoragePermission();
        }

        // The receiver is registered whether or not permission is granted, so a referral can
        // arrive while the permission dialog is showing.
        registerReceiver(referralReceiver, new IntentFilter("referral"));
    }

    @Override
    public void onDestroy() {
        if (referralReceiver != null) {
            unregisterReceiver(referralReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final boolean hasStoragePermission() {
        // Both branches of STORAGE_PERMISSIONS hold exactly two entries, so indexes 0 and 1 are
        // always present.
        int readPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), STORAGE_PERMISSIONS[0]);
        int writePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), STORAGE_PERMISSIONS[1]);

        // Both permissions must be granted; one alone counts as not granted and leads to a new
        // request.
        return readPermissionCheck == PackageManager.PERMISSION_GRANTED && writePermissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestStoragePermission() {

        // The request code 107 is matched in onRequestPermissionsResult; the results come back in
        // the same order as STORAGE_PERMISSIONS.
        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 107);
    }

    public final void initViews() {

        closeAppLayout = findViewById(R.id.ll_close_app);
        splashLayout = findViewById(R.id.ll_splash);
        titleView = findViewById(R.id.tv_title);
        descriptionView = findViewById(R.id.tv_description);
        goButton = findViewById(R.id.btn_go_to_app);
        versionView = findViewById(R.id.tv_version);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // Puts the installed versionName into the text, e.g. "1.2" becomes "Version 1.2"; if
            // the package lookup fails, the version text is left as the layout set it.
            versionView.setText(String.format("Version %s", version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        LogUtils.d("GetAndroidId", "In.." + DeviceUtils.getAndroidId(SplashScreenActivity.this));
        LogUtils.d("GetAndroidId", "In.." + Build.BRAND + " MODEL:->" + Build.MODEL);
        // The no-argument Handler posts to the current thread's looper, here the main thread, so
        // the splash stays on screen at least three seconds before the network call.
        new Handler().postDelayed(this::fetchVideoCategories, 3 * 1000);
    }

    public final void showErrorDialog(String message, DialogInterface.OnClickListener onOkClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // Only the OK button gets the caller's action; Cancel just dismisses, which leaves the
        // activity open with no views bound and no fetch scheduled.
        builder.setPositiveButton("OK", onOkClick);
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {

            case 107:
                // An empty result array means the request was interrupted; nothing happens then,
                // and the user stays on an unbound splash.
                if (grantResults.length > 0) {

                    boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Index 1 is read alongside index 0 because both storage permissions were
                    // requested together.
                    boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (readPermission && writePermission) {
                        LogUtils.d("Permission", "Permission Granted, Now you can access Read State Permission Data.");
                        initViews();
                    } else {

                        LogUtils.d("Permission", "Permission Denied, You cannot access Read State Permission Data.");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale is shown only when the user denied without choosing
                            // not to be asked again; OK re-requests the same permissions with code
                            // 107, so the same handler runs again.
                            if (shouldShowRequestPermissionRationale(STORAGE_PERMISSIONS[0])) {
                                showErrorDialog("You need to allow access to the permissions", (dialog, which) -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(STORAGE_PERMISSIONS, 107);
                                    }
                                });
                                return;
                            }
                        }
                        // Denied for good: Android asks no more, so the app closes with the reason.
                        Toast.makeText(this, "You need to allow access to the permissions", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void fetchVideoCategories() {

        // When offline only a toast is shown, with no retry, so the user stays on the splash
        // screen.
        if (NetworkUtils.isNetworkAvailable(SplashScreenActivity.this)) {

            LogUtils.d("GetVideoCategory", "In.");

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            // A new client is built on each call with 30-second connect, read and write timeouts
            // and full-body logging.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Connect Timeout
            builder.connectTimeout(30L, TimeUnit.SECONDS);
            // Read TimeOut
            builder.readTimeout(30L, TimeUnit.SECONDS);
            // Write TimeOut
            builder.writeTimeout(30L, TimeUnit.SECONDS);

            builder.addInterceptor(loggingInterceptor);
            OkHttpClient client = builder.build();

            FormBody.Builder formData = new FormBody.Builder();
            // Each form value goes through DimenUtils.encode before sending, and the reply goes
            // through DimenUtils.decode before JSON parsing, so both sides must use the same
            // encoding.
            formData.add("Unique_ID", DimenUtils.encode(DeviceUtils.getAndroidId(SplashScreenActivity.this)));
            formData.add("ModelName", DimenUtils.encode(Build.MODEL));
            formData.add("BrandName", DimenUtils.encode(Build.BRAND));
            formData.add("referral", DimenUtils.encode(referral));
            FormBody body = formData.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(Constants.serverUrl + "/app/APIV2/FirstCall.php?");
            requestBuilder.post(body);

            Request request = requestBuilder.build();
            Call call = client.newCall(request);

            // enqueue runs the request off the main thread; the callbacks run on an OkHttp thread,
            // which is why every view change and toast below is wrapped in runOnUiThread.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.d("GetVideoCategory", "onFailure." + e.getMessage());
                    // A failed request only shows a toast and makes no further attempt.
                    runOnUiThread(() -> Toast.makeText(SplashScreenActivity.this, getString(R.string.msg_error_internet), Toast.LENGTH_SHORT).show());
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {

                    // The body is read as one string and decoded in full before parsing; a failure
                    // in decoding, parsing or reading "Success" falls into the outer catch and
                    // shows the generic error toast.
                    final String myResponse = response.body().string();
                    LogUtils.d("responseCallback", "" + myResponse);
                    try {

                        String res = DimenUtils.decode(myResponse);
                        LogUtils.d("res", "" + res);
                        JSONObject obj = new JSONObject(res);
                        LogUtils.d("GetVideoCategory", "onResponse." + res);

                        int code = obj.getInt("Success");
                        if (code == 101) {

                            // The JSON values are read inside the UI runnable, so a missing key
                            // throws there and skips everything after it, including opening
                            // MainActivity.
                            runOnUiThread(() -> {

                                closeAppLayout.setVisibility(View.GONE);
                                splashLayout.setVisibility(View.VISIBLE);
                                versionView.setVisibility(View.VISIBLE);

                                try {

                                    String token = obj.getString("Tkn");
                                    PrefManager.getInstance().put("pref_token", token);

                                    String versionCode = obj.getString("version");
                                    PrefManager.getInstance().put("PREF_VERSION_CODE", versionCode);

                                    String titleName = obj.getString("title");
                                    PrefManager.getInstance().put("PREF_VERSION_TITLE", titleName);

                                    String descriptionValue = obj.getString("description");
                                    PrefManager.getInstance().put("PREF_VERSION_DESC", descriptionValue);

                                    // Any "adsFlag" value other than "F" or "f" sets Facebook
                                    // priority to false.
                                    MyApplication.useFacebookAds = obj.getString("adsFlag").equalsIgnoreCase("F");
                                    boolean isEnable = obj.getBoolean("ads");

                                    Log.w("ITOkay", "isEnable:" + isEnable + "\tPriorityIsFb:" + MyApplication.useFacebookAds);
                                    // When "ads" is false the ad ID statics are not touched and
                                    // keep whatever values MyApplication already holds.
                                    if (isEnable) {

                                        MyApplication.admobBannerId = obj.getString("A_Banner");
                                        MyApplication.admobInterstitialId = obj.getString("A_Inters");
                                        MyApplication.admobNativeId = obj.getString("A_Native");
                                        MyApplication.admobRewardedId = obj.getString("A_Rewarded");

                                        MyApplication.facebookBannerId = obj.getString("F_Banner");
                                        MyApplication.facebookInterstitialId = obj.getString("F_Inters");
                                        MyApplication.facebookNativeId = obj.getString("F_Native");
                                    }

                                    Log.w("ITOkay", "A ==> B:" + MyApplication.admobBannerId + "\tI:" + MyApplication.admobInterstitialId + "\tN:" + MyApplication.admobNativeId + "\tR:" + MyApplication.admobRewardedId);
                                    Log.w("ITOkay", "F ==> B:" + MyApplication.facebookBannerId + "\tI:" + MyApplication.facebookInterstitialId + "\tN:" + MyApplication.facebookNativeId);

                                    // The ad IDs are assigned before prepareAds is called.
                                    InterstitialAdManager.prepareAds();
                                    String logoUrl = obj.getString("Logo");
                                    PrefManager.getInstance().put("PREF_GET_LOGO", logoUrl);

                                    LogUtils.d("WaterMark", "WaterMark:" + logoUrl);
                                    // The download runs in the background and is not awaited; the
                                    // activity goes on to store categories and open MainActivity
                                    // straight away.
                                    downloadWatermark(logoUrl);

                                    JSONArray jsonArray = obj.getJSONArray("Category");
                                    // The count is stored first, and each category is stored under
                                    // keys suffixed by its index; e.g. three categories store 3,
                                    // then KEY_CAT_ID0 to KEY_CAT_ID2 and the matching name and
                                    // image keys.
                                    PrefManager.getInstance().put("PREF_CATEGORY_ARRAY", jsonArray.length());
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject category = (JSONObject) jsonArray.get(j);
                                        String catId = category.getString("catid");
                                        String catName = category.getString("catname");
                                        String catImage = category.getString("catimg");
                                        LogUtils.d("jsonArray...", catId + " <> " + catName);
                                        PrefManager.getInstance().put("KEY_CAT_ID" + j, catId);
                                        PrefManager.getInstance().put("KEY_CAT_NAME" + j, catName);
                                        PrefManager.getInstance().put("KEY_CAT_IMAGE" + j, catImage);
                                    }

                                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                    // The extra "whichFor" is set to 0; finish then removes the
                                    // splash from the back stack, so Back does not return to it.
                                    intent.putExtra("whichFor", 0);
                                    startActivity(intent);
                                    finish();

                                } catch (JSONException e) {
                                    LogUtils.d("GetVideoCategory", "JSONException." + e);
                                    Toast.makeText(SplashScreenActivity.this, getString(R.string.msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }

                            });

                        } else if (code == 102) {

                            // This code only brings up the splash layout and logs "Msg"; there is
                            // no navigation, so the user stays on the splash.
                            runOnUiThread(() -> {

                                closeAppLayout.setVisibility(View.GONE);
                                splashLayout.setVisibility(View.VISIBLE);
                                versionView.setVisibility(View.VISIBLE);

                                try {
                                    LogUtils.d("msg", "In.." + obj.getString("Msg"));
                                } catch (JSONException e) {
                                    LogUtils.d("JSONException", "In.." + e.getMessage());
                                }
                            });

                        } else if (code == 103) {

                            // This code hides the splash and shows the close-app layout, whose
                            // title, description and button label all come from the response.
                            runOnUiThread(() -> {
                                try {
                                    closeAppLayout.setVisibility(View.VISIBLE);
                                    splashLayout.setVisibility(View.GONE);
                                    versionView.setVisibility(View.GONE);

                                    titleView.setText(obj.getString("title"));
                                    descriptionView.setText(obj.getString("description"));
                                    goButton.setText(obj.getString("buttonName"));

                                    String link = obj.getString("link");

                                    // The link is read once here and captured by the click
                                    // listener; each tap opens it with ACTION_VIEW.
                                    goButton.setOnClickListener(v -> {

                                        Intent goIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        startActivity(goIntent);
                                    });

                                } catch (JSONException e) {
                                    LogUtils.d("JSONException", "In.." + e.getMessage());
                                }
                            });

                        } else {

                            // Any "Success" value other than 101, 102 or 103 ends here with the
                            // generic error toast.
                            runOnUiThread(() -> {
                                LogUtils.d("msg", "103 In..");
                                Toast.makeText(SplashScreenActivity.this, getString(R.string.msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> Toast.makeText(SplashScreenActivity.this, getString(R.string.msg_something_went_wrong), Toast.LENGTH_SHORT).show());
                    }
                }
            });

        } else {
            Toast.makeText(this,
                    getString(R.string.msg_error_internet),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void downloadWatermark(String url) {

        // A download already running under downloadId is left alone and no second one starts; a
        // paused one is resumed instead of restarted.
        if (Status.RUNNING == PRDownloader.getStatus(downloadId)) {

            return;
        }
        if (Status.PAUSED == PRDownloader.getStatus(downloadId)) {
            PRDownloader.resume(downloadId);
            return;
        }

        String fileName = "water1.png";

        // The logo is always saved as "water1.png" in the directory from
        // DeviceUtils.getDirectory(..., true), so each new download targets the same file.
        DownloadRequest request = PRDownloader.download(url, DeviceUtils.getDirectory(SplashScreenActivity.this, true), fileName)
                .build();

        request.setOnStartOrResumeListener(() -> {
            // Do Nothing...
        });

        request.setOnPauseListener(() -> {
            // Do Nothing...
        });

        // Cancellation is handled by SplashCallback, which is given this activity.
        request.setOnCancelListener(new SplashCallback(SplashScreenActivity.this));

        request.setOnProgressListener(progress -> {

            // The percentage is computed in long arithmetic, multiplying before dividing so the
            // integer division keeps precision; e.g. 250 of 1000 bytes gives 25000 / 1000 = 25.
            long percent = progress.currentBytes * 100;
            percent /= progress.totalBytes;
            LogUtils.e("Progress", "Progress Image:" + percent);
        });

        // start returns the ID that the status checks above use on the next call.
        downloadId = request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                LogUtils.d("DownloadVideo", "Download Complete Successfully");

            }

            @Override
            public void onError(Error error) {
                LogUtils.e("DownloadVideo", "Download Video Error : " + error.toString());
                // Resetting the ID to 0 keeps the next call from seeing a RUNNING or PAUSED status
                // tied to the failed download; the activity is also finished.
                downloadId = 0;
                finish();
            }
        });

    }

    /**
     * Listens for broadcasts with the action "referral" while the activity exists; it is
     * unregistered in onDestroy.
     */
    public BroadcastReceiver referralReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("PlayReferral", "broadcastReceiver_In----");

            Bundle b = intent.getExtras();
            if (b != null) {
                // When the extras have no "referral" key, getString returns the current value, so
                // referral keeps its previous value.
                referral = b.getString("referral", referral);
            }

            Log.e("PlayReferral", "broadcastReceiver_codea------------" + referral);
        }
    };

}
