/*
 * Shows effect videos in a staggered grid with a loading row at the end. It asks a listener for
 * more items when the enclosing NestedScrollView reaches its bottom. The scroll listener set in
 * the constructor calls onLoadMore and sets loading, which blocks further requests until
 * resetLoading is called. The same flag decides whether the loading row's progress frame shows. A
 * null entry in items marks that loading row. Tapping a video card passes InterstitialAdManager a
 * callback that opens FullScreenActivity with the item.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.activities.FullScreenActivity;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;

import app.ads.InterstitialAdManager;
import app.listener.OnLoadMoreListener;
import app.util.DimenUtils;
import app.util.LogUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public ArrayList<VideoItemList> items;
    /**
     * Bottom backgrounds are picked by position modulo six, so the colour pattern repeats every
     * six cards.
     */
    public int[] mDrawableList = {
            R.drawable.bg_main_item_bottom_1, R.drawable.bg_main_item_bottom_2, R.drawable.bg_main_item_bottom_3, R.drawable.bg_main_item_bottom_4, R.drawable.bg_main_item_bottom_5, R.drawable.bg_main_item_bottom_6};

    public OnLoadMoreListener loadMoreListener;
    /**
     * True from a load-more request until resetLoading is called; while it is set, the scroll
     * listener does not call onLoadMore again.
     */
    public boolean loading;
    /**
     * These fields hold values from the last bottom-of-scroll check. firstVisible is the first
     * visible position of the first span and lastVisible the total item count. visibleThreshold is
     * the number of attached child views, which replaces the starting 5 on the first check.
     */
    public int firstVisible;
    public int lastVisible;
    public int visibleThreshold = 5;

    public VideoListAdapter(Activity activity, RecyclerView recyclerView, ArrayList<VideoItemList> items, NestedScrollView scrollView) {
        this.activity = activity;
        this.items = items;
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager, or it throws
        // ClassCastException.
        final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

        // Asks the listener for more items once the scroll view has reached its bottom
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // This is the distance from the bottom of the scroll view's last child to the
                // bottom edge of the visible area; zero means fully scrolled down. For example, a
                // child ending at 3000 in a 1200 tall view scrolled to 1800 gives 3000 - (1200 +
                // 1800) = 0.
                int totalScrollY = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
                LogUtils.log("scrollView", "In" + totalScrollY);
                if (totalScrollY != 0) {
                    return;
                }
                LogUtils.log("scrollView", "In_1" + totalScrollY);
                VideoListAdapter.this.visibleThreshold = layoutManager.getChildCount();
                VideoListAdapter.this.lastVisible = layoutManager.getItemCount();
                // The result has one entry per span. Only the first span's first visible position
                // is kept, and a null or empty result leaves the previous value.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    VideoListAdapter.this.firstVisible = firstVisibleItems[0];
                }
                // More items are requested once the total count is within the visible children of
                // the first visible position. With 20 items, first visible 14 and 6 children, 20
                // <= 20 passes. loading is set even when no listener is registered.
                if (!VideoListAdapter.this.loading && VideoListAdapter.this.lastVisible <= VideoListAdapter.this.firstVisible + VideoListAdapter.this.visibleThreshold) {
                    LogUtils.log("scrollView", "In_2 => " + VideoListAdapter.this.lastVisible);
                    if (VideoListAdapter.this.loadMoreListener != null) {
                        VideoListAdapter.this.loadMoreListener.onLoadMore();
                    }
                    VideoListAdapter.this.loading = true;
                }
            }
        });
    }

    public void doNothing() {
    }

    public void resetLoading() {
        this.loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        // Type 1 maps to the progress row and type 0 to a video card in onCreateViewHolder.
        return this.items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This is null for the loading row; it is read only in the video branch.
        final VideoItemList mItem = this.items.get(position);

        if (holder instanceof VideoItemViewHolder) {
            VideoItemViewHolder mainVideoHolder = (VideoItemViewHolder) holder;

            // Card width is half the screen width minus 26dp, and the height keeps the video's
            // aspect ratio. On a 1080 pixel wide screen where dpToPx gives 78, the width is 540 -
            // 78 = 462. A 1080 by 1920 video then gets 1920 * 462 / 1080 = 821 after integer
            // division.
            int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
            int newWidth = (int) (widthPixels - DimenUtils.dpToPx(activity, 26.0f));
            // getVideoH and getVideoW must parse as integers, and the width must not be zero, or
            // parseInt or the division throws.
            int newHeight = (Integer.parseInt(mItem.getVideoH()) * newWidth) / Integer.parseInt(mItem.getVideoW());
            mainVideoHolder.getCoverCard().setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));
            mainVideoHolder.getEffectName().setText(mItem.getEffectName());

            final int mColorPosition = position % this.mDrawableList.length;
            mainVideoHolder.getRootLayout().setBackgroundResource(this.mDrawableList[mColorPosition]);
            mainVideoHolder.getEffectName().setBackgroundResource(this.mDrawableList[mColorPosition]);
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = Glide.with(this.activity).load(mItem.getEffectThumb());
            requestBuilder.thumbnail(0.6f);
            // The computed card size is passed to Glide too, so the thumbnail is decoded at the
            // size it is shown.
            requestBuilder.apply((new com.bumptech.glide.request.RequestOptions().override(newWidth, newHeight))).into(mainVideoHolder.getThumbnail());
            mainVideoHolder.getMainCard().setOnClickListener(view -> {
                // The item is marked as not from home and sent with isHome false; the activity is
                // opened only from inside the ad callback.
                mItem.setHome(false);
                InterstitialAdManager.showInterstitial(() -> {
                    Intent intent = new Intent(VideoListAdapter.this.activity, FullScreenActivity.class);
                    intent.putExtra("mList", mItem);
                    intent.putExtra("isHome", false);
                    VideoListAdapter.this.activity.startActivity(intent);
                }, false);
            });
        } else if (holder instanceof LoadingViewHolder) {
            LogUtils.log("LoadingAdapter", "LoadingAdapter-----------------------------------------------------------***");
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The progress frame shows only while a load request is outstanding.
            if (this.loading) {
                loadingViewHolder.progressFrame.setVisibility(View.VISIBLE);
            } else {
                loadingViewHolder.progressFrame.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == 0) {
            v = LayoutInflater.from(this.activity).inflate(R.layout.row_video, parent, false);

            return new VideoItemViewHolder(v);

        } else if (viewType == 1) {
            v = LayoutInflater.from(this.activity).inflate(R.layout.item_progress, parent, false);
            LogUtils.log("LoadingAdapter", "LoadingAdapter-----------------------------------------------------------***\tBind");
            return new LoadingViewHolder(v);
        } else {
            return null;
        }

    }

    public class VideoItemViewHolder extends RecyclerView.ViewHolder {
        public CardView coverCard;
        public TextView effectName;
        public CardView mainCard;
        public RelativeLayout rootLayout;
        public ImageView thumbnail;

        public VideoItemViewHolder(View v) {
            super(v);
            this.thumbnail = v.findViewById(R.id.ivImageView);
            this.mainCard = v.findViewById(R.id.mainCardView);
            this.coverCard = v.findViewById(R.id.coverCardView);
            this.effectName = v.findViewById(R.id.txtEffectName);
            this.rootLayout = v.findViewById(R.id.rootLayout);
        }

        public CardView getCoverCard() {
            return this.coverCard;
        }

        public TextView getEffectName() {
            return this.effectName;
        }

        public RelativeLayout getRootLayout() {
            return this.rootLayout;
        }

        public ImageView getThumbnail() {
            return this.thumbnail;
        }

        public CardView getMainCard() {
            return this.mainCard;
        }

    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout progressFrame;

        public LoadingViewHolder(View view) {
            super(view);
            this.progressFrame = view.findViewById(R.id.fl_item_progress);
        }
    }
}
