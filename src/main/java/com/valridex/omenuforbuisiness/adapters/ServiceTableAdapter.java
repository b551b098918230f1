/*
 * Renders a list of NeedAssistant requests as rows showing table number, date, request type and
 * branch name. The adapter reads from its own originalData list rather than the ArrayAdapter's
 * internal copy, so getCount, getItem and getView all follow whatever list refresh last supplied,
 * and refresh triggers the redraw. Each bound row also carries its NeedAssistant under a keyed
 * view tag, so code handling the row can recover the record.
 */
package com.valridex.omenuforbuisiness.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.module.NeedAssistant;

import java.util.List;

public class ServiceTableAdapter extends ArrayAdapter<NeedAssistant> {

    private Context context;
    private int layoutResourceId;
    private View.OnClickListener onClickListener;
    /**
     * Every lookup reads this list; a null list is tolerated only by getCount, which then reports
     * zero rows.
     */
    private List<NeedAssistant> originalData;


    public ServiceTableAdapter(Context context, int layoutResourceId,
                               List<NeedAssistant> needAssistantList, View.OnClickListener onClickListener) {

        super(context, layoutResourceId, needAssistantList);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        originalData = needAssistantList;
        this.onClickListener = onClickListener;
    }


    @Override
    public int getCount() {
        return originalData != null ? originalData.size() : 0;

    }

    public NeedAssistant getItem(int position) {
        return originalData.get(position);
    }

    /**
     * Uses the position itself as the id, or -1 when the list is empty.
     */
    public long getItemId(int position) {
        if (originalData.size() > 0) {
            return position;
        }

        return -1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            row = inflater.inflate(R.layout.item_table_service, null);

            // The holder caches the row's TextViews so recycled rows skip findViewById; it is
            // stored as the row's default tag.
            holder = new ViewHolder();


            holder.tableNoValue = row.findViewById(R.id.tableNoValue);
            holder.typeNoValue = row.findViewById(R.id.typeNoValue);
            holder.dateNoValue = row.findViewById(R.id.dateNoValue);
            holder.branchValue = row.findViewById(R.id.branchValue);


            row.setTag(holder);
        } else {

            holder = (ViewHolder) row.getTag();
        }

        NeedAssistant need = originalData.get(position);
        holder.tableNoValue.setText(need.getTablenb());
        holder.dateNoValue.setText(need.getDate());
        // Type codes 1, 2 and 3 map to the waiter, check and valet strings; any other code leaves
        // the text a recycled row already showed.
        if (need.getType() == 1)
            holder.typeNoValue.setText(R.string.needwaiter);
        else if (need.getType() == 2)
            holder.typeNoValue.setText(R.string.needcheck);
        else if (need.getType() == 3)
            holder.typeNoValue.setText(context.getString(R.string.needvalet));

        // Setting an empty string for a null or empty branch stops a recycled row from showing the
        // previous item's branch.
        if (need.getBranch_name() != null && !need.getBranch_name().isEmpty()) {
            holder.branchValue.setText(need.getBranch_name());
        } else {
            holder.branchValue.setText("");
        }


        // A keyed tag is used so the record sits beside the holder in the default tag without
        // replacing it.
        row.setTag(R.id.TAG_NEEDASSISTANT, need);

        return row;


    }

    /**
     * Replaces the backing list by reference, so later changes to the caller's list show on the
     * next redraw.
     */
    public void refresh(List<NeedAssistant> data) {
        this.originalData = data;
        notifyDataSetChanged();
    }


    static class ViewHolder {

        RelativeLayout typeLayout;

        TextView typeNoValue;

        RelativeLayout dateLayout;
        TextView dateNoValue;

        RelativeLayout tableLayout;
        TextView tableNoValue;
        RelativeLayout branchLayout;
        TextView branchValue;


    }

}
