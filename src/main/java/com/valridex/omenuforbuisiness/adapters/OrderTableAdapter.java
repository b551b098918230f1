/*
 * Lists orders in item_table_order rows with customer name, invoice number, table, payment type,
 * branch and date. getCount, getItem and getView read filteredData, which starts as the
 * constructor's list. refresh replaces filteredData, and so do the results ItemFilter publishes.
 * originalData is the list the filter reads. Each row carries its Order under TAG_ORDER, so code
 * holding the row can read the order back from it.
 */
package com.valridex.omenuforbuisiness.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.module.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderTableAdapter extends ArrayAdapter<Order> {
    private Context context;
    private int resourceId;
    private List<Order> originalData;
    private List<Order> filteredData;
    private View.OnClickListener onClickListener;

    /**
     * One filter serves every getFilter call; as an inner class it writes its results straight
     * into this adapter's filteredData.
     */
    private ItemFilter mFilter = new ItemFilter();

    public OrderTableAdapter(Context context, int resource, List<Order> items, View.OnClickListener onClickListener) {
        super(context, resource, items);
        this.context = context;
        this.resourceId = resource;
        this.originalData = items;
        this.filteredData = items;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        if (filteredData != null)
            return filteredData.size();
        return 0;
    }

    @Override
    public Order getItem(int position) {
        // Reads filteredData, so positions match those used by getCount and getView.
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; -1 is returned only for an empty list.
        if (filteredData.size() > 0)
            return position;
        else
            return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View v = convertView;

        if (v == null) {

            LayoutInflater vi;
            // The context must be an Activity, or this cast throws ClassCastException.
            vi = ((Activity) context).getLayoutInflater();
            v = vi.inflate(R.layout.item_table_order, null);

            holder = new ViewHolder();

            holder.nameValue = v.findViewById(R.id.nameValue);

            holder.invoiceValue = v.findViewById(R.id.invoiceValue);

            holder.tablevalue = v.findViewById(R.id.tablevalue);
            holder.datevalue = v.findViewById(R.id.datevalue);


            holder.paymentvalue = v.findViewById(R.id.paymentvalue);

            holder.branchValue = v.findViewById(R.id.branchValue);

            v.setTag(holder);

        } else {

            holder = (ViewHolder) v.getTag();

        }

        Order item = filteredData.get(position);
        // With no customer the name shows "-"; otherwise first and family name are joined with a
        // space.
        if (item.getCustomer() != null) {
            holder.nameValue.setText(item.getCustomer().getNAME() + " " + item.getCustomer().getFAMILYNAME());
        } else {
            holder.nameValue.setText("-");
        }

        // Appending "" hands setText the invoice number as text, whatever its type.
        holder.invoiceValue.setText(item.getINVOICENUMBER() + "");
        // A delivery order (IS_DELIVERY 1) shows "-" for the table, as does any other order whose
        // table number is null or empty.
        if (item.getIS_DELIVERY() == 1) {
            holder.tablevalue.setText("-");
        } else {

            if (item.getTABLENB() != null && !item.getTABLENB().isEmpty())
                holder.tablevalue.setText(item.getTABLENB());
            else
                holder.tablevalue.setText("-");
        }

        // Payment type 1 is cash and 2 is credit card; any other shows "-".
        if (item.getPAYMENTTYPE() == 1) {
            holder.paymentvalue.setText(R.string.cash);


        } else if (item.getPAYMENTTYPE() == 2) {
            holder.paymentvalue.setText(R.string.creditcard);

        } else {
            holder.paymentvalue.setText("-");
        }

        // Visibility is set in both branches so a recycled row does not keep the branch state of
        // its previous item.
        if (item.getBRANCH_NAME() != null && !item.getBRANCH_NAME().isEmpty()) {
            holder.branchValue.setText(item.getBRANCH_NAME());
            holder.branchValue.setVisibility(View.VISIBLE);
        } else {
            holder.branchValue.setVisibility(View.GONE);
        }

        holder.datevalue.setText(item.getDATES());


        // A keyed tag leaves the ViewHolder stored with setTag(holder) untouched.
        v.setTag(R.id.TAG_ORDER, item);

        return v;
    }

    static class ViewHolder {

        TextView nameValue;
        TextView invoiceValue;


        TextView tablevalue;
        TextView datevalue;
        TextView paymentvalue;
        TextView branchValue;


    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }


    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            constraint.toString().toLowerCase();
            final List<Order> list = originalData;

            int count = list.size();
            final ArrayList<Order> nlist = new ArrayList(count);


            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs this on the UI thread after filtering; the published list then becomes
            // what getCount, getItem and getView read.
            filteredData = (ArrayList<Order>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Resets both lists to the new data, which drops any filtered result, and redraws.
     */
    public void refresh(List<Order> data) {

        this.originalData = data;


        this.filteredData = data;
        notifyDataSetChanged();


    }

}
