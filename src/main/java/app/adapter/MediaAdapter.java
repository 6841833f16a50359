/*
 * Shows a grid of local media thumbnails and marks the selected ones with an overlay. paths and
 * selected are parallel lists indexed by position. The row count comes from paths, so selected
 * must hold an entry for every path. A change to a flag in selected shows on screen only once that
 * row is bound again.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    public List<String> paths;
    public Context context;
    public List<Boolean> selected;

    public MediaAdapter(List<String> paths, List<Boolean> selected, Context context) {
        this.paths = paths;
        this.context = context;
        this.selected = selected;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        // Each image is decoded at 153 by 160 pixels and center-cropped with no fade-in.
        // skipMemoryCache keeps it out of Glide's memory cache, so a rebind loads it again.
        Glide.with(this.context).load("file://" + this.paths.get(position)).override(153, 160).centerCrop().dontAnimate().skipMemoryCache(true).into(holder.getImage());
        // Both branches set the visibility because holders are recycled and may still show the
        // last row's state; a null flag here would throw.
        if (this.selected.get(position).equals(true)) {
            holder.getSelectedOverlay().setVisibility(View.VISIBLE);
        } else {
            holder.getSelectedOverlay().setVisibility(View.GONE);
        }
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public FrameLayout selectedOverlay;

        public MediaViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.selectedOverlay = itemView.findViewById(R.id.image2);
        }

        public ImageView getImage() {
            return image;
        }

        public FrameLayout getSelectedOverlay() {
            return selectedOverlay;
        }
    }
}
