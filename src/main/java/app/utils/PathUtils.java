package app.utils;

import android.content.Context;

import com.elvotor.magiceffect.videomaker.MyApplication;
import com.elvotor.magiceffect.videomaker.utils.DeviceUtils;

import java.io.File;

public class PathUtils {

    /**
     * The watermark file that SplashScreenActivity downloads as water1.png.
     */
    public static String getWatermarkDirPath(Context context, boolean create) {
        return new File(DeviceUtils.getDirectory(context, create), "water1.png").getAbsolutePath();
    }

    public static String getCacheDirectoryPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * Holds the intermediate video of a render; deleted once the render is done.
     */
    public static String getTempDirectoryPath(Context context) {
        return getCacheDirectoryPath(context) + "temp";
    }

    /**
     * A new video file: in the temp folder when temp is true (a pass whose output is rendered
     * again), else beside it, so it outlives the temp folder's deletion.
     */
    public static String getOutputVideoPath(boolean temp) {
        Context context = MyApplication.getAppContext();
        File dir = new File(temp ? getTempDirectoryPath(context) : getCacheDirectoryPath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
