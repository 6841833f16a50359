/*
 * Shows a list of albums, each row a title with a square image loaded from a local file path. The
 * two lists are matched by index; the row count comes from titles, so imagePaths needs at least as
 * many entries. The lists are held as passed in.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    public Context context;
    public List<String> titles;
    public List<String> imagePaths;

    public AlbumAdapter(List<String> titles, List<String> imagePaths, Context context) {
        this.titles = titles;
        this.imagePaths = imagePaths;
        this.context = context;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.titles.size();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        holder.title.setText(this.titles.get(position));
        Glide.with(this.context).load("file://" + this.imagePaths.get(position)).override(300, 300).centerCrop().into(holder.image);
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
        }
    }
}
