package app.util;

import android.content.Context;
import android.util.Base64;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.nio.charset.StandardCharsets;

public class DimenUtils {

    /**
     * Wire form of every value sent to the server: Base64 of the UTF-8 bytes, without line breaks.
     */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reads a server answer: the UTF-8 text of the Base64 body.
     */
    public static String decode(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * The effect's json.txt as JSON text: without a byte order mark and surrounding whitespace.
     */
    public static String cleanJson(String text) {
        return text.replace("\uFEFF", "").trim();
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Called after setSupportActionBar. The screen shows the title in its own view, so the
     * toolbar's title is hidden.
     */
    public static void setupToolbar(Toolbar toolbar, AppCompatActivity activity) {
        toolbar.setTitle("");
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
