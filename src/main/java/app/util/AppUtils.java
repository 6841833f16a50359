package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.elvotor.magiceffect.videomaker.utils.Constants;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUtils {

    public static final OkHttpClient client = new OkHttpClient();

    /**
     * The app's own files folder, which the system creates on first use.
     */
    public static String getAppDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Where effect zips are downloaded and extracted, created when missing.
     */
    public static String getEffectDirPath(Context context) {
        File dir = new File(getAppDirectory(context), "effects");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The last path segment of the url without its extension: ".../effects/name.zip" gives "name".
     */
    public static String getFileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Tells the server of a view or a download (Constants.entryView or entryDownload) of the
     * effect with this id. Runs in the background; the answer is only logged.
     */
    public static void recordEntry(Context context, String id, String type) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        String token = (String) PrefManager.getInstance().get("pref_token");
        FormBody body = new FormBody.Builder()
                .add("Tkn", DimenUtils.encode(token))
                .add("Id", DimenUtils.encode(id))
                .add("Type", DimenUtils.encode(type))
                .build();
        Request request = new Request.Builder()
                .url(Constants.serverUrl + "/app/APIV2/EntryCount.php")
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("RecordEntry", "onFailure." + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    LogUtils.d("RecordEntry", type + " " + id + ": " + DimenUtils.decode(r.body().string()));
                }
            }
        });
    }

    /**
     * Shares the video at path with the given app, or through the chooser when the package is
     * null, as a content Uri of the manifest's FileProvider with the read grant.
     */
    public static void shareVideo(Activity activity, String packageName, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, "Share Video"));
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the action bar's home button, which the activity handles as android.R.id.home.
     */
    public static void initActivity(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * A modal spinner shown until dismissDialog.
     */
    public static Dialog showLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
