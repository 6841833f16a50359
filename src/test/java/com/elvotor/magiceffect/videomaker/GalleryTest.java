/*
 * Tests the gallery screen and the picker it opens, with MediaStore replaced by a ContentProvider
 * under the "media" authority that serves the static ROWS list. setUp writes three small JPEGs
 * into two buckets and adds one newer row whose file does not exist, so the screens are expected
 * to skip rows with no file. openCamera launches GalleryActivity, checks its buckets, taps the
 * Camera bucket and launches the picker from the intent the gallery started. Robolectric only
 * records an activity started for a result, so the tests deliver the picker's result to the
 * gallery themselves through receiveResult.
 */
package com.elvotor.magiceffect.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.activities.GalleryActivity;
import com.elvotor.magiceffect.videomaker.activities.OpenGalleryImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The gallery's buckets, the picker's selection and the result handed back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /** MediaStore's image table as the host keeps it: display name, bucket, file, date added. */
    static final List<Object[]> ROWS = new ArrayList<>();

    /**
     * Only query returns data: insert returns null, delete and update return 0, and getType
     * reports JPEG for any uri.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Works on a copy so that sorting never reorders the shared ROWS. It sorts ascending
            // by date added only when the sort string is exactly DATE_ADDED, and any other sort
            // string keeps the order rows were added in.
            List<Object[]> rows = new ArrayList<>(ROWS);
            if (Media.DATE_ADDED.equals(sort)) {
                rows.sort((a, b) -> Long.compare((Long) a[3], (Long) b[3]));
            }
            // Gives each projected column's index in a row: display name 0, bucket 1, file 2. A
            // projection may name only these three, and the date column is never returned.
            List<String> columns = Arrays.asList(Media.DISPLAY_NAME, Media.BUCKET_DISPLAY_NAME, Media.DATA);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // Any non-null selection is read as a bucket filter on args[0]. For example, args
                // {"Camera"} keeps the a.jpg, b.jpg and c.jpg rows.
                if (selection == null || row[1].equals(args[0])) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row[columns.indexOf(projection[i])];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    File dir;

    @Before
    public void setUp() throws Exception {
        // ROWS is static, so clearing it keeps a previous test's rows out.
        ROWS.clear();
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures");
        image("Camera", "a.jpg", 1);
        image("Screens", "s.jpg", 2);
        image("Camera", "b.jpg", 3);
        ROWS.add(new Object[]{"c.jpg", "Camera", new File(dir, "gone.jpg").getPath(), 4L});
        // Registering under "media", MediaStore's authority, sends the app's MediaStore queries to
        // this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    void image(String bucket, String name, long added) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Each image gets its own opaque colour derived from its date. For example, added 2 gives
        // 0x402010*2 = 0x804020 with full alpha.
        bitmap.eraseColor(0xFF000000 | (int) added * 0x402010);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ROWS.add(new Object[]{name, bucket, file.getPath(), added});
    }

    /** A tap as the finger gives it: down and up on the item's centre. */
    static void tap(RecyclerView list, int position) {
        // Works only for a position that is currently laid out, since findViewByPosition returns
        // views on screen.
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one event time, so the two events form a short tap and not a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper by one second so that anything the tap posted with a delay has
        // run before the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    GalleryActivity gallery;

    /** The gallery as ImageSelectActivity opens it, and the picker that a tap on the bucket opens. */
    OpenGalleryImage openCamera() {
        // maxSelection 1 is the limit the toggle test depends on.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("title", "Gallery").putExtra("mode", 2).putExtra("maxSelection", 1);
        gallery = AppHost.launch(start);
        // buckets newest first, each shown with its newest existing file
        assertEquals(Arrays.asList("Camera", "Screens"), gallery.bucketNames);
        // The bucket shows b.jpg and not c.jpg: c's row is the newest, but its file does not
        // exist.
        assertEquals(Arrays.asList(new File(dir, "b.jpg").getPath(), new File(dir, "s.jpg").getPath()),
                gallery.bucketPaths);
        // The gallery's list is read as a static field, not from the activity instance.
        tap(GalleryActivity.recyclerView, 0);
        ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(OpenGalleryImage.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("Camera", opened.intent.getStringExtra("title"));
        // Launching the recorded intent gives the picker exactly the extras the gallery sent,
        // including the "Camera" title.
        OpenGalleryImage picker = AppHost.launch(opened.intent);
        // Newest first, with the row for the missing file left out.
        assertEquals(Arrays.asList(new File(dir, "b.jpg").getPath(), new File(dir, "a.jpg").getPath()),
                picker.imagePaths);
        return picker;
    }

    @Test
    public void bucketOpensPickerAndItsDoneReturnsTheSelection() {
        OpenGalleryImage picker = openCamera();
        // Position 1 is a.jpg, the older Camera image.
        tap(picker.recyclerView, 1);
        picker.doneButton.performClick();
        assertReturnsA(picker);
        // Delivers the picker's result as the gallery's onActivityResult would receive it, after
        // which the gallery finishes with the same selection.
        shadowOf(gallery).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertReturnsA(gallery);
    }

    /** The screen closed with RESULT_OK and the selection: a.jpg, from "Images". */
    void assertReturnsA(Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Arrays.asList(new File(dir, "a.jpg").getPath()), result.getStringArrayListExtra("result"));
        assertEquals("Images", result.getStringExtra("mode"));
    }

    @Test
    public void pickerTogglesUpToTheMaximumAndGalleryDoneReturnsIt() {
        OpenGalleryImage picker = openCamera();
        tap(picker.recyclerView, 0);
        tap(picker.recyclerView, 1); // one more than the maximum of 1: not taken
        // selectionStates holds one flag per picker row, in list order, and is read statically.
        assertEquals(Arrays.asList(true, false), OpenGalleryImage.selectionStates);
        tap(picker.recyclerView, 0); // toggled off, so another can be taken
        tap(picker.recyclerView, 1);
        assertEquals(Arrays.asList(false, true), OpenGalleryImage.selectionStates);
        // image2 being visible is how a selected row shows its mark.
        assertEquals(View.VISIBLE, picker.recyclerView.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.image2).getVisibility());

        // back from the picker keeps the gallery open; its own Done returns what was picked
        picker.onBackPressed();
        // Passes back's result code with no data, which the gallery treats as nothing picked and
        // stays open.
        shadowOf(gallery).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        assertFalse(gallery.isFinishing());
        gallery.findViewById(R.id.imgDone).performClick();
        assertReturnsA(gallery);
    }
}
