/*
 * Lists video files by path as thumbnails, with a tap to preview and a button to delete. A tap
 * wraps the path in a new VideoItemList as its effect sample. It then passes InterstitialAdManager
 * a callback that opens MyCreationPreview with that item. Delete removes the file and, only when
 * that succeeds, drops the path from the shared list and redraws every row.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.activities.MyCreationPreview;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;

import app.ads.InterstitialAdManager;
import app.util.LogUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class VideoThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public List<String> paths;

    public class VideoThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteButton;
        public LinearLayout mainLayout;
        public ImageView thumb;

        public VideoThumbViewHolder(View v) {
            super(v);
            this.mainLayout = v.findViewById(R.id.ll_main_view);
            this.thumb = v.findViewById(R.id.iv_thumb);
            this.deleteButton = v.findViewById(R.id.item_delete);
        }

        public LinearLayout getMainLayout() {
            return this.mainLayout;
        }

        public ImageView getThumb() {
            return this.thumb;
        }

        public ImageView getDeleteButton() {
            return this.deleteButton;
        }
    }

    public VideoThumbAdapter(Activity activity, List<String> pathList) {
        this.paths = pathList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final String myPath = paths.get(position);

        // The cast holds because onCreateViewHolder only ever builds a VideoThumbViewHolder.
        VideoThumbViewHolder mViewHolder = (VideoThumbViewHolder) holder;

        LogUtils.log("videoLink", "" + myPath);

        // The path becomes a file URI so Glide loads the local video file and decodes a frame of
        // it for the thumbnail.
        Uri uri = Uri.fromFile(new File(myPath));

        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = Glide.with(this.activity).load(uri);
        requestBuilder.thumbnail(0.6f);
        requestBuilder.into(mViewHolder.getThumb());

        mViewHolder.getMainLayout().setOnClickListener(v -> {
            VideoItemList videoItem = new VideoItemList();
            videoItem.setEffectSample(myPath);
            InterstitialAdManager.showInterstitial(() -> {
                Intent intent = new Intent(VideoThumbAdapter.this.activity, MyCreationPreview.class);
                intent.putExtra("mList", videoItem);
                activity.startActivity(intent);
            }, true);

        });

        mViewHolder.getDeleteButton().setOnClickListener(view -> {

            File fdelete = new File(myPath);
            // Nothing happens, not even a message, when the file is missing or delete returns
            // false. The list changes only after the file is gone, so the list and the disk stay
            // in step.
            if (fdelete.exists()) {
                if (fdelete.delete()) {
                    Toast.makeText(activity, "Successfully Delete", Toast.LENGTH_SHORT).show();
                    paths.remove(position);
                    // notifyDataSetChanged rebinds every row, so each listener captures its new
                    // position after the removal.
                    notifyDataSetChanged();
                }
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This delegates to the two-argument createViewHolder overload below. That overload
        // differs from RecyclerView's own createViewHolder(ViewGroup, int) by its parameter types.
        return createViewHolder(parent, LayoutInflater.from(parent.getContext()));
    }

    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View myView = inflater.inflate(R.layout.item_thumb_video_my, parent, false);
        return new VideoThumbViewHolder(myView);
    }
}
