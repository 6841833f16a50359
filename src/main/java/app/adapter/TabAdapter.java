/*
 * Shows the category tabs, each an icon and a name taken from a CatItem, and opens the matching
 * category when a tab is tapped. The context given to the constructor is used to load icons with
 * Glide. On a tap it is also used as the HomeActivity whose openCategory receives the tapped
 * position.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.activities.HomeActivity;
import com.elvotor.magiceffect.videomaker.model.CatItem;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
    public Context context;
    public ArrayList<CatItem> items;

    public TabAdapter(Context context, ArrayList<CatItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Static accessor for the adapter's context, used by the click listener below.
     */
    public static Context getContext(TabAdapter adapter) {
        return adapter.context;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.custom_tab, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        CatItem item = items.get(position);

        holder.name.setText(item.getCat_name());

        // DiskCacheStrategy.ALL keeps both the fetched image and its resized copy on disk, and
        // dontAnimate shows it with no crossfade.
        Glide.with(context)
                .load(item.getCat_image())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.icon);

        // The listener captures the position at bind time. The cast fails with ClassCastException
        // unless the adapter was built with a HomeActivity as its context.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getContext(TabAdapter.this)).openCategory(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;
        public LinearLayout container;

        public TabViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.llMain);
            icon = itemView.findViewById(R.id.tab_image);
            name = itemView.findViewById(R.id.tab_name);
        }
    }
}
