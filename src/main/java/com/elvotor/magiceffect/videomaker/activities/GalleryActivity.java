/*
 * Lists the device's image folders from MediaStore in a three-column grid, one tile per folder
 * name with its newest existing image. Tapping a tile, through the interstitial callback, loads
 * that folder's images into the static imagePaths and selectedFlags lists and opens
 * OpenGalleryImage for result 1007. A successful result, or the Done button, returns
 * OpenGalleryImage's static selectedPaths and fromScreen to the caller. The static fields are
 * shared with other screens, and onCreate clears OpenGalleryImage's selection so each visit starts
 * empty.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.R;

import app.adapter.AlbumAdapter;
import app.ads.InterstitialAdManager;
import app.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Filled by loadBucketImages for the tapped folder, newest first, before OpenGalleryImage
     * opens.
     */
    public static List<String> imagePaths = new ArrayList<>();
    /**
     * Kept parallel to imagePaths: one false per image added, in the same order.
     */
    public static List<Boolean> selectedFlags = new ArrayList<>();

    /**
     * maxSelection comes from the intent, with 0 read as no limit; resumeCount gates the title
     * refresh in onPostResume.
     */
    public static int resumeCount, maxSelection;
    public static String galleryTitle;
    public static RecyclerView recyclerView;

    /**
     * Index 0 is read as the folder name and index 1 as the file path in both loaders.
     */
    public final String[] bucketProjection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
    public final String[] imageProjection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};

    public AlbumAdapter adapter;
    public TextView titleView;
    public List<String> bucketNames = new ArrayList<>();
    public List<String> bucketPaths = new ArrayList<>();

    /**
     * Builds into local lists and copies into the fields only at the end, so an interrupted load
     * leaves the fields as they were.
     */
    public void loadBuckets() {
        Uri galleryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorted by DATE_ADDED ascending; walking from the last row backwards visits the newest
        // images first.
        Cursor cursor = getContentResolver().query(galleryUri, bucketProjection, null, null,
                MediaStore.Images.Media.DATE_ADDED);
        List<String> bucketNames = new ArrayList<>(cursor.getCount());
        List<String> bucketPaths = new ArrayList<>(cursor.getCount());

        Set<String> distinctBuckets = new HashSet<>();
        if (cursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                String bucketName = cursor.getString(cursor.getColumnIndex(bucketProjection[0]));
                String bucketPath = cursor.getString(cursor.getColumnIndex(bucketProjection[1]));

                // The first existing file seen per folder name is kept, which makes it the newest
                // one; later rows with that name are skipped.
                if (new File(bucketPath).exists() && !distinctBuckets.contains(bucketName)) {
                    bucketNames.add(bucketName);
                    bucketPaths.add(bucketPath);
                    distinctBuckets.add(bucketName);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        this.bucketNames.clear();
        this.bucketPaths.clear();
        this.bucketNames.addAll(bucketNames);
        this.bucketPaths.addAll(bucketPaths);
    }

    public void loadBucketImages(String bucket) {
        // Cleared here, and not with imagePaths at the end, because flags are appended as each
        // image is accepted.
        selectedFlags.clear();

        Uri galleryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Selects only rows whose folder name equals the bucket argument, bound as a parameter.
        Cursor cursor = getContentResolver().query(galleryUri, imageProjection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                new String[]{bucket}, MediaStore.Images.Media.DATE_ADDED);
        List<String> imagePaths = new ArrayList<>(cursor.getCount());

        Set<String> distinctImages = new HashSet<>();
        if (cursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                String imagePath = cursor.getString(cursor.getColumnIndex(imageProjection[1]));

                // Skips paths whose file no longer exists and any path already seen.
                if (new File(imagePath).exists() && !distinctImages.contains(imagePath)) {
                    imagePaths.add(imagePath);
                    distinctImages.add(imagePath);
                    selectedFlags.add(false);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        GalleryActivity.imagePaths.clear();
        GalleryActivity.imagePaths.addAll(imagePaths);
    }

    public final void setupRecyclerView() {
        // The adapter receives the field lists that loadBuckets filled.
        adapter = new AlbumAdapter(bucketNames, bucketPaths, this);
        int columnCount = 3;
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, columnCount);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Folder images are loaded inside the callback given to showInterstitial, so
                // loading and navigation happen only when that callback runs.
                InterstitialAdManager.showInterstitial(() -> {
                    loadBucketImages(bucketNames.get(position));

                    Intent intent = new Intent(GalleryActivity.this, OpenGalleryImage.class);
                    intent.putExtra("title", bucketNames.get(position));
                    intent.putExtra("FROM", "Images");
                    // The request code 1007 is what onActivityResult checks before returning the
                    // selection.
                    startActivityForResult(intent, 1007);
                }, false);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the static selection kept by OpenGalleryImage, not anything in a result intent, and
     * closes this screen.
     */
    public final void returnSelection() {
        Intent data = new Intent();
        data.putStringArrayListExtra("result", OpenGalleryImage.selectedPaths);
        data.putExtra("mode", OpenGalleryImage.fromScreen);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Clears the field lists before reloading, then binds a fresh adapter to the recycler view.
     */
    public final void reloadGallery() {
        bucketPaths.clear();
        imagePaths.clear();
        bucketNames.clear();
        loadBuckets();
        recyclerView = findViewById(R.id.recycler_view);
        setupRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1007) {
                if (data != null) {
                    LogUtils.d("data"
                            , "In.." + data.getData());
                    // Forwards OpenGalleryImage's static selection only when the result is
                    // RESULT_OK, the code is 1007 and data is not null.
                    returnSelection();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        titleView = findViewById(R.id.tvTitle);
        ImageView backButton = findViewById(R.id.imgBack);
        TextView doneBtn = findViewById(R.id.imgDone);

        backButton.setOnClickListener(view -> onBackPressed());

        // Done returns whatever OpenGalleryImage currently holds, which is empty right after
        // onCreate clears it.
        doneBtn.setOnClickListener(view -> returnSelection());

        // Requires extras carrying "title"; getExtras is dereferenced directly.
        galleryTitle = getIntent().getExtras().getString("title");
        maxSelection = getIntent().getExtras().getInt("maxSelection");
        if (maxSelection == 0) {
            // no value set for max selection or 0 selection set so consider as no limit
            maxSelection = Integer.MAX_VALUE;
        }
        getIntent().getExtras().getInt("mode");
        titleView.setText(galleryTitle);
        resumeCount = 0;

        reloadGallery();
        // Cleared after reloadGallery so that selections from an earlier visit don't carry over.
        OpenGalleryImage.selectionStates.clear();
        OpenGalleryImage.selectedPaths.clear();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The title is refreshed only once resumeCount is above 0; onCreate sets it to 0.
        if (resumeCount > 0) {
            titleView.setText(galleryTitle);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Turns raw touches into item callbacks using a GestureDetector, without consuming the events.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        public GestureDetector gestureDetector;
        public ItemClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent report true on the
                    // finger-up of a tap, which is when onInterceptTouchEvent fires the click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is reported for whichever child lies under the press point; the
                    // click listener in setupRecyclerView ignores it.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // A click fires only when a child lies under the touch, a listener is set and the
            // detector accepts the event.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Always returns false so the RecyclerView keeps scrolling and its children still
            // receive touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
