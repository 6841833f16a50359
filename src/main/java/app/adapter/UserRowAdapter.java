/*
 * Lists numbered slots for images, showing each slot's picture and letting the user pick another.
 * A bind shows an image only when the item reports isImageChange. A tap on a slot hands its
 * position and ImageList item to openGalleryForImage on the hosting ImageSelectActivity. The
 * context passed in must therefore be that activity, or the cast in the listener throws.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.activities.ImageSelectActivity;
import com.elvotor.magiceffect.videomaker.model.ImageList;

import app.util.LogUtils;

import java.util.List;

public class UserRowAdapter extends RecyclerView.Adapter<UserRowAdapter.UserRowViewHolder> {

    public Context context;

    public List<ImageList> images;

    public UserRowAdapter(Context context, List<ImageList> images, final String extractDirPath) {
        this.context = context;
        this.images = images;
    }

    @Override
    public UserRowViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_row_item, parent, false);
        return new UserRowViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(UserRowViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final ImageList item = images.get(position);

        LogUtils.log("isImageChange", "In.." + item.isImageChange());
        // Only an item flagged as changed gets its image link parsed as a URI. Otherwise the
        // thumbnail is cleared with null, so a recycled holder does not keep the previous slot's
        // picture.
        if (item.isImageChange()) {
            holder.getThumbnail().setImageURI(Uri.parse(item.getImageLink()));
        } else {
            holder.getThumbnail().setImageURI(null);
        }
        // The id is turned into text first. If getId returns an int, passing it straight to
        // setText(int) would look it up as a string resource id instead.
        holder.getIndexText().setText(item.getId() + "");

        holder.getPickLayout().setOnClickListener(view -> {
            ((ImageSelectActivity) context).openGalleryForImage(position, item);
        });
    }

    public class UserRowViewHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public ImageView thumbnail;
        public RelativeLayout pickLayout;

        public UserRowViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_index);
            pickLayout = itemView.findViewById(R.id.rl_pick_image);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }

        public TextView getIndexText() {
            return indexText;
        }

        public RelativeLayout getPickLayout() {
            return pickLayout;
        }
    }
}
