/*
 * Shows Feedback records in item_feedback rows with name, review, rating, branch, date and phone,
 * and hides each optional field when it has no value. getView reuses a row's ViewHolder and reads
 * the item from filteredData. The approve button appears only when the adapter was built with
 * showApprove and the feedback's approved flag is not 1. That button carries its Feedback under
 * TAG_FEEDBACK and calls the constructor's listener, so the listener reads the item back from the
 * tapped view. refresh swaps in a new list and redraws.
 */
package com.valridex.omenuforbuisiness.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.module.Feedback;

import java.util.List;

public class FeedbackAdapter extends ArrayAdapter<Feedback> {
    private Context context;
    private int resourceId;
    private List<Feedback> originalData;
    private List<Feedback> filteredData;
    private View.OnClickListener onClickListener;

    /**
     * When false, the approve button is hidden on every row, whatever the item's approval state.
     */
    private boolean showApprove;


    /**
     * One list object goes to ArrayAdapter and into both originalData and filteredData, so until
     * refresh all three refer to the same list.
     */
    public FeedbackAdapter(Context context, int resource, List<Feedback> items, View.OnClickListener onClickListener, boolean showApprove) {
        super(context, resource, items);
        this.context = context;
        this.resourceId = resource;
        this.originalData = items;
        this.filteredData = items;
        this.onClickListener = onClickListener;
        this.showApprove = showApprove;
    }


    @Override
    public int getCount() {
        // Counts the list that getView reads, which refresh replaces.
        return filteredData != null ? filteredData.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View v = convertView;

        if (v == null) {

            LayoutInflater vi;
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            vi = ((Activity) context).getLayoutInflater();
            // No parent is given, so the layout parameters on item_feedback's root are not applied
            // at inflation.
            v = vi.inflate(R.layout.item_feedback, null);

            holder = new ViewHolder();

            holder.nameTxt = v.findViewById(R.id.nameTxt);

            holder.reviewTxt = v.findViewById(R.id.reviewTxt);

            holder.branchTxt = v.findViewById(R.id.branchTxt);

            holder.dateTxt = v.findViewById(R.id.dateTxt);

            holder.phoneTxt = v.findViewById(R.id.phoneTxt);

            holder.rateFragRatingBar = v.findViewById(R.id.rateFragRatingBar);

            holder.phoneLayout = v.findViewById(R.id.phoneLayout);


            holder.approveBtn = v.findViewById(R.id.approveBtn);

            // Storing the holder on the row lets a recycled convertView skip the findViewById
            // lookups below.
            v.setTag(holder);

        } else {

            holder = (ViewHolder) v.getTag();

        }

        Feedback item = filteredData.get(position);

        // First and last name are joined with one space; a null part is printed as the text "null"
        // by string concatenation.
        holder.nameTxt.setText(item.getFname() + " " + item.getLname());


        // Each optional field sets visibility in both branches, because a recycled row may still
        // show or hide it for the item it held before.
        if (item.getReview() != null && !item.getReview().isEmpty()) {
            holder.reviewTxt.setVisibility(View.VISIBLE);
            holder.reviewTxt.setText(item.getReview());
        } else {
            holder.reviewTxt.setVisibility(View.GONE);
        }

        // A rating of zero or less hides the bar, so an unrated item shows no stars at all.
        if (item.getRating() > 0) {
            holder.rateFragRatingBar.setVisibility(View.VISIBLE);
            holder.rateFragRatingBar.setRating(item.getRating());
        } else {
            holder.rateFragRatingBar.setVisibility(View.GONE);
        }


        if (item.getBranch_name() != null && !item.getBranch_name().isEmpty()) {
            holder.branchTxt.setVisibility(View.VISIBLE);
            holder.branchTxt.setText(item.getBranch_name());
        } else {
            holder.branchTxt.setVisibility(View.GONE);
        }

        if (item.getCreated_at() != null && !item.getCreated_at().isEmpty()) {
            holder.dateTxt.setVisibility(View.VISIBLE);
            holder.dateTxt.setText(item.getCreated_at());
        } else {
            holder.dateTxt.setVisibility(View.GONE);
        }


        if (showApprove) {

            // An approved value of 1 hides and disables the button; any other value, such as 0,
            // shows it enabled.
            if (item.getApproved() == 1) {
                holder.approveBtn.setEnabled(false);
                holder.approveBtn.setVisibility(View.GONE);
            } else {
                holder.approveBtn.setEnabled(true);
                holder.approveBtn.setVisibility(View.VISIBLE);
            }
        } else {
            holder.approveBtn.setVisibility(View.GONE);
        }
        // The whole phoneLayout is hidden, not just phoneTxt, when the phone is null or empty.
        if (item.getPhone() != null && !item.getPhone().isEmpty()) {
            holder.phoneLayout.setVisibility(View.VISIBLE);
            holder.phoneTxt.setText(item.getPhone());
        } else {
            holder.phoneLayout.setVisibility(View.GONE);
        }


        // The item is stored under a key so the shared listener can tell which Feedback was
        // tapped; it is reset on every bind because the button may come from a recycled row.
        holder.approveBtn.setTag(R.id.TAG_FEEDBACK, item);
        holder.approveBtn.setOnClickListener(onClickListener);


        return v;
    }

    static class ViewHolder {

        TextView nameTxt;


        TextView reviewTxt;


        TextView branchTxt;

        TextView dateTxt;


        TextView phoneTxt;


        RatingBar rateFragRatingBar;

        RelativeLayout phoneLayout;

        Button approveBtn;


    }
    /**
     * Points both originalData and filteredData at the new list; notifyDataSetChanged then makes
     * the list call getCount and getView again.
     */
    public void refresh(List<Feedback> data) {

        this.originalData = data;


        this.filteredData = data;
        notifyDataSetChanged();


    }

}
