/*
 * Shows a three-column picker over image paths taken from GalleryActivity and lets the user toggle
 * selections up to GalleryActivity.maxSelection. Selection lives in static lists, so selectedPaths
 * survives between openings, and setupGallery rebuilds each tile's flag from it. Taps reach the
 * grid through RecyclerTouchListener. The done button returns the chosen paths and the "FROM" mode
 * as the activity result.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.R;

import app.adapter.MediaAdapter;
import app.ads.BannerAd;

import java.util.ArrayList;
import java.util.List;

public class OpenGalleryImage extends AppCompatActivity {

    /**
     * Static and read again by the done button, so it holds the mode of the most recently created
     * instance.
     */
    public static String fromScreen;
    public TextView titleView, doneButton;
    public RecyclerView recyclerView;
    public List<String> imagePaths = new ArrayList<>();
    public static List<Boolean> selectionStates = new ArrayList<>();
    /**
     * Not cleared in this class, so paths picked in earlier openings stay selected and count
     * toward the limit.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<String>();
    public ImageView backButton;
    public MediaAdapter adapter;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_gallery);
        BannerAd bannerAd = new BannerAd(this, findViewById(R.id.bannerAds));
        bannerAd.loadBanner();

        // The launching intent must supply both the "title" and "FROM" extras.
        title = getIntent().getExtras().getString("title");
        titleView = findViewById(R.id.tvTitle);
        titleView.setText(title);
        backButton = findViewById(R.id.imgBack);
        doneButton = findViewById(R.id.imgDone);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putStringArrayListExtra("result", selectedPaths);
                returnIntent.putExtra("mode", fromScreen);

                setResult(AppCompatActivity.RESULT_OK, returnIntent);
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);

        fromScreen = getIntent().getExtras().getString("FROM");
        imagePaths.clear();
        selectionStates.clear();
        // Only the "Images" mode fills the lists; any other value leaves the grid empty.
        if (fromScreen.equals("Images")) {
            imagePaths.addAll(GalleryActivity.imagePaths);
            selectionStates.addAll(GalleryActivity.selectedFlags);
        }
        setupGallery();
    }

    public final void setupGallery() {

        // Expects imagePaths and selectionStates to be the same length, since both are filled from
        // GalleryActivity side by side. Example: with paths [a,b,c] and selectedPaths [c], the
        // flags become [false,false,true], whatever flags were copied in.
        for (int i = 0; i < selectionStates.size(); i++) {
            if (selectedPaths.contains(imagePaths.get(i))) {
                selectionStates.set(i, true);
            } else {
                selectionStates.set(i, false);
            }
        }

        adapter = new MediaAdapter(imagePaths, selectionStates, getApplicationContext());
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        // A zero change duration lets a toggled tile redraw at once on notifyItemChanged instead
        // of cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OpenGalleryImage.RecyclerTouchListener(OpenGalleryImage.this, recyclerView, new OpenGalleryImage.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A selected tile is always deselected; an unselected tile is added only while the
                // count is below the limit. Example: with maxSelection 3 and three paths chosen,
                // tapping a fourth tile does nothing, while tapping a chosen tile removes it and
                // drops the count to 2.
                if (selectionStates.get(position).equals(true) || selectedPaths.size() >= GalleryActivity.maxSelection) {
                    if (selectionStates.get(position).equals(true)) {
                        if (selectedPaths.indexOf(imagePaths.get(position)) != -1) {
                            selectedPaths.remove(selectedPaths.indexOf(imagePaths.get(position)));
                            selectionStates.set(position, !selectionStates.get(position));
                            adapter.notifyItemChanged(position);
                        }
                    }
                } else {
                    selectedPaths.add(imagePaths.get(position));
                    selectionStates.set(position, !selectionStates.get(position));
                    adapter.notifyItemChanged(position);
                }
                // Writes the current count back to GalleryActivity after every tap, including taps
                // that changed nothing.
                GalleryActivity.resumeCount = selectedPaths.size();
                if (selectedPaths.size() != 0) {
                    titleView.setText(title);
                } else {
                    titleView.setText(title);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }


    /**
     * Turns raw touches on the grid into item clicks and long presses without consuming them.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        public GestureDetector gestureDetector;
        public OpenGalleryImage.OnItemClickListener listener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final OpenGalleryImage.OnItemClickListener clickListener) {
            this.listener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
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
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Always false, so the RecyclerView keeps handling scrolls itself and this listener's
            // onTouchEvent is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
