/*
 * Shows orders in item_order rows with customer, delivery time, invoice, address, table, payment
 * type, branch and date, plus approve and cancel buttons. getView shows or hides each section per
 * order. Delivery orders (IS_DELIVERY 1) show the address and hide the table; other orders do the
 * reverse. Both buttons and the row carry the Order under TAG_ORDER. Both buttons share the
 * constructor's listener, so it must tell them apart by the tapped view. getCount, getItem and
 * getView read filteredData, which refresh or published filter results replace; originalData is
 * what the filter reads.
 */
package com.valridex.omenuforbuisiness.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.module.Order;

import java.util.ArrayList;
import java.util.List;

public class OrdersAdapter extends ArrayAdapter<Order> {
    private Context context;
    private int resourceId;
    private List<Order> originalData;
    private List<Order> filteredData;
    private View.OnClickListener onClickListener;

    /**
     * One filter serves every getFilter call, and as an inner class it writes its results into
     * this adapter's filteredData.
     */
    private ItemFilter mFilter = new ItemFilter();

    public OrdersAdapter(Context context, int resource, List<Order> items, View.OnClickListener onClickListener) {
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
            v = vi.inflate(R.layout.item_order, null);

            holder = new ViewHolder();

            holder.txtNameValue = v.findViewById(R.id.txtNameValue);


            holder.txtInvoiceValue = v.findViewById(R.id.txtInvoiceValue);

            holder.txtAddressValue = v.findViewById(R.id.txtAddressValue);

            holder.txtTableValue = v.findViewById(R.id.txtTableValue);
            holder.txtDateValue = v.findViewById(R.id.txtDateValue);

            holder.txtPaymenttypeValue = v.findViewById(R.id.txtPaymenttypeValue);

            holder.txtAddressLabel = v.findViewById(R.id.txtAddressLabel);

            holder.txtDeliveryDateValue = v.findViewById(R.id.txtDeliveryDateValue);

            holder.customerLayout = v.findViewById(R.id.customerLayout);

            holder.invoiceLayout = v.findViewById(R.id.invoiceLayout);

            holder.addressLayout = v.findViewById(R.id.addressLayout);

            holder.tableLayout = v.findViewById(R.id.tableLayout);
            holder.dateLayout = v.findViewById(R.id.dateLayout);

            holder.paymenttypeLayout = v.findViewById(R.id.paymenttypeLayout);

            holder.deliveryDateLayout = v.findViewById(R.id.deliveryDateLayout);
            holder.branchLayout = v.findViewById(R.id.branchLayout);

            holder.branchValue = v.findViewById(R.id.branchValue);

            holder.approvedBtn = v.findViewById(R.id.approvedBtn);


            holder.cancelBtn = v.findViewById(R.id.cancelBtn);

            // The holder rides on the row so a recycled convertView skips all the lookups above.
            v.setTag(holder);

        } else {

            holder = (ViewHolder) v.getTag();

        }

        Order item = filteredData.get(position);
        // The whole customer section is hidden when the order has no customer; otherwise it shows
        // name and family name joined by a space.
        if (item.getCustomer() != null) {
            holder.customerLayout.setVisibility(View.VISIBLE);
            holder.txtNameValue.setText(item.getCustomer().getNAME() + " " + item.getCustomer().getFAMILYNAME());
        } else {
            holder.customerLayout.setVisibility(View.GONE);
        }

        // The delivery-time section is shown only for a non-null, non-empty value, and is hidden
        // again on recycled rows.
        if (item.getDELIVERYTIME() != null && !item.getDELIVERYTIME().isEmpty()) {
            holder.deliveryDateLayout.setVisibility(View.VISIBLE);
            holder.txtDeliveryDateValue.setText(item.getDELIVERYTIME());
        } else {
            holder.deliveryDateLayout.setVisibility(View.GONE);
        }


        // Appending "" hands setText the invoice number as text, whatever its type.
        holder.txtInvoiceValue.setText(item.getINVOICENUMBER() + "");
        if (item.getIS_DELIVERY() == 1) {
            holder.txtAddressValue.setVisibility(View.VISIBLE);
            holder.txtAddressLabel.setVisibility(View.VISIBLE);
            // Each non-null address part is followed by "-", except the remark, which ends the
            // text. For example, city "A", street "B" and remark "C" give "A-B-C"; with no remark
            // the same order shows "A-B-".
            if (item.getAddress() != null) {
                holder.txtAddressValue.setText(
                        (item.getAddress().getSTATE() != null ? item.getAddress().getSTATE() + "-" : "") +
                                (item.getAddress().getCITY() != null ? item.getAddress().getCITY() + "-" : "") +
                                (item.getAddress().getZONE() != null ? item.getAddress().getZONE() + "-" : "") +
                                (item.getAddress().getSTREET() != null ? item.getAddress().getSTREET() + "-" : "") +
                                (item.getAddress().getAPP() != null ? item.getAddress().getAPP() + "-" : "") +
                                (item.getAddress().getFLOOR() != null ? item.getAddress().getFLOOR() + "-" : "") +
                                (item.getAddress().getZIPCODE() != null ? item.getAddress().getZIPCODE() + "-" : "") +
                                (item.getAddress().getREMARK() != null ? item.getAddress().getREMARK() : "")
                );
            } else {
                // A delivery order without an address object hides both the address value and its
                // label.
                holder.txtAddressValue.setVisibility(View.GONE);
                holder.txtAddressLabel.setVisibility(View.GONE);
            }
        } else {
            // Non-delivery orders hide the address and its label so a recycled row does not show
            // the previous order's address.
            holder.txtAddressValue.setVisibility(View.GONE);
            holder.txtAddressLabel.setVisibility(View.GONE);
        }

        // The table section is the inverse of the address: hidden for delivery orders, shown with
        // TABLENB otherwise, even when TABLENB is empty.
        if (item.getIS_DELIVERY() == 1) {
            holder.tableLayout.setVisibility(View.GONE);
        } else {
            holder.tableLayout.setVisibility(View.VISIBLE);
            holder.txtTableValue.setText(item.getTABLENB());
        }


        // Payment type 1 shows cash and 2 shows credit card, both from string resources; any other
        // value hides the payment section.
        if (item.getPAYMENTTYPE() == 1) {
            holder.paymenttypeLayout.setVisibility(View.VISIBLE);
            holder.txtPaymenttypeValue.setText(R.string.cash);
        } else if (item.getPAYMENTTYPE() == 2) {
            holder.paymenttypeLayout.setVisibility(View.VISIBLE);
            holder.txtPaymenttypeValue.setText(R.string.creditcard);
        } else {
            holder.paymenttypeLayout.setVisibility(View.GONE);
        }

        // Visibility is set in both branches so a recycled row does not keep the branch state of
        // its previous item.
        if (item.getBRANCH_NAME() != null && !item.getBRANCH_NAME().isEmpty()) {
            holder.branchValue.setText(item.getBRANCH_NAME());
            holder.branchValue.setVisibility(View.VISIBLE);
        } else {
            holder.branchValue.setVisibility(View.GONE);
        }
        holder.txtDateValue.setText(item.getDATES());


        // Both buttons get the row's Order on every bind, since a recycled button would otherwise
        // still carry the previous order.
        holder.approvedBtn.setTag(R.id.TAG_ORDER, item);
        holder.approvedBtn.setOnClickListener(onClickListener);

        holder.cancelBtn.setTag(R.id.TAG_ORDER, item);
        holder.cancelBtn.setOnClickListener(onClickListener);

        // A keyed tag leaves the ViewHolder stored with setTag(holder) untouched.
        v.setTag(R.id.TAG_ORDER, item);

        return v;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row only sets
     * values and visibility.
     */
    static class ViewHolder {

        TextView txtNameValue;
        TextView txtInvoiceValue;
        TextView txtDeliveryDateValue;


        TextView txtAddressValue;
        TextView txtAddressLabel;
        TextView txtTableValue;
        TextView txtDateValue;
        TextView txtPaymenttypeValue;
        TextView branchValue;


        RelativeLayout customerLayout;
        RelativeLayout invoiceLayout;
        RelativeLayout addressLayout;
        RelativeLayout tableLayout;
        RelativeLayout dateLayout;
        RelativeLayout paymenttypeLayout;
        RelativeLayout deliveryDateLayout;
        RelativeLayout branchLayout;

        LinearLayout actionLayout;

        Button approvedBtn;
        Button cancelBtn;

    }


    @Override
    public Filter getFilter() {
        // Returns the same ItemFilter on every call.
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
     * Resets both lists to the new data, which drops any filtered result, and redraws the rows.
     */
    public void refresh(List<Order> data) {

        this.originalData = data;


        this.filteredData = data;
        notifyDataSetChanged();


    }


}
