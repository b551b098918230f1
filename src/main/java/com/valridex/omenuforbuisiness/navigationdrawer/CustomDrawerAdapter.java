/*
 * Inflates the given row layout, or reuses the recycled view, then sets the icon and title from
 * the DrawerItem at that position.
 */
package com.valridex.omenuforbuisiness.navigationdrawer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valridex.omenuforbuisiness.R;

import java.util.List;

/**
 * Drawer rows: each shows its item's icon and title.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {
    private Context context;
    private int layoutResourceID;

    public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> items) {
        super(context, layoutResourceID, items);
        this.context = context;
        this.layoutResourceID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses the recycled row when the list offers one and inflates only when there is none.
        if (v == null)
            v = ((Activity) context).getLayoutInflater().inflate(layoutResourceID, parent, false);
        DrawerItem item = getItem(position);
        ((ImageView) v.findViewById(R.id.drawerIcon)).setImageResource(item.getImgResID());
        ((TextView) v.findViewById(R.id.drawerItemName)).setText(item.getTitle());
        return v;
    }
}
