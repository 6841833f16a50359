/*
 * Builds the rows of a popup sort menu from icon-and-title items. It reuses the row view the list
 * passes in and inflates item_sort_menu only when that view is null.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.model.IconPowerMenuItem;

import com.skydoves.powermenu.MenuBaseAdapter;

public class SortMenuAdapter extends MenuBaseAdapter<IconPowerMenuItem> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context mContext = parent.getContext();

        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_sort_menu, parent, false);
        }

        // The cast assumes every item added to this adapter is an IconPowerMenuItem.
        IconPowerMenuItem item = (IconPowerMenuItem) getItem(position);

        ImageView itemIcon = convertView.findViewById(R.id.item_icon);
        itemIcon.setImageDrawable(item.getIcon());

        TextView itemTitle = convertView.findViewById(R.id.item_title);
        itemTitle.setText(item.getTitle());

        // The base adapter's getView still runs for this row, but its returned view is ignored;
        // the row bound here is what the list gets.
        super.getView(position, convertView, parent);
        return convertView;
    }
}
