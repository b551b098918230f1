/*
 * Shows pending assistance requests in item_service rows with table number, request type, clock
 * time and how long the request has waited. getView gets the wait in minutes from
 * checkTimeDifference. From three minutes on it colors the wait red and attaches the shared
 * blinking animation to the wait text and the done button. The done button and the row carry their
 * NeedAssistant under TAG_NEEDASSISTANT, and the constructor's listener handles done taps.
 * getCount, getItem and getView all read originalData, which refresh replaces before redrawing.
 */
package com.valridex.omenuforbuisiness.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.module.NeedAssistant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NeedAssistantAdapter extends ArrayAdapter<NeedAssistant> {
    private Context context;
    private int resourceId;
    private List<NeedAssistant> originalData;
    private View.OnClickListener onClickListener;


    /**
     * Built once in the constructor and attached to every overdue row, so those rows all share one
     * Animation instance.
     */
    private Animation animation;


    public NeedAssistantAdapter(Context context, int resource, List<NeedAssistant> items, View.OnClickListener onClickListener) {
        super(context, resource, items);
        this.context = context;
        this.resourceId = resource;
        this.originalData = items;
        this.onClickListener = onClickListener;


        // Blinking animation for requests that have been waiting too long
        animation = new AlphaAnimation(1.0f, 0.5f);
        // Each pass fades alpha from 1.0 to 0.5 over 600 ms; REVERSE then plays it back up, and
        // INFINITE keeps it going until the animation is cleared.
        animation.setDuration(600);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
    }


    @Override
    public int getCount() {
        if (originalData != null)
            return originalData.size();
        return 0;
    }

    @Override
    public NeedAssistant getItem(int position) {
        return originalData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions; -1 is returned only when the list is empty.
        if (originalData.size() > 0)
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
            v = vi.inflate(R.layout.item_service, null);

            holder = new ViewHolder();

            holder.tableNoValue = v.findViewById(R.id.tableNoValue);
            holder.typeNoValue = v.findViewById(R.id.typeNoValue);
            holder.dateNoValue = v.findViewById(R.id.dateNoValue);
            holder.timeValue = v.findViewById(R.id.timeValue);
            holder.doneBtn = v.findViewById(R.id.doneBtn);

            // Keeping the holder on the row lets a recycled convertView skip the lookups above.
            v.setTag(holder);

        } else {

            holder = (ViewHolder) v.getTag();

        }

        NeedAssistant item = originalData.get(position);

        holder.tableNoValue.setText(item.getTablenb());
        // Both keep these defaults when the date is null or empty, so such a request shows "now"
        // and an empty time.
        long elapsedMinutes = 0;
        String time = "";
        if (item.getDate() != null && !item.getDate().isEmpty()) {
            // The token after the first space is shown as the clock time in timeValue; a date
            // without one shows no time.
            String arr[] = item.getDate().split(" ");
            elapsedMinutes = checkTimeDifference(item.getDate());
            time = arr.length > 1 ? arr[1] : "";
        }
        // For example, 75 elapsed minutes give hours 1 and minutes 15.
        int hours = (int) (elapsedMinutes / 60);
        int minutes = (int) (elapsedMinutes % 60);


        // Zero minutes shows "now" and 75 shows "1 h15 min ", with no space after h. A date later
        // than now gives negative minutes that reach the last branch: -90 has hours -1 and minutes
        // -30 and shows "-90 min ".
        if (hours == 0 && minutes == 0) {
            holder.dateNoValue.setText("now");
        } else if (hours >= 1) {
            holder.dateNoValue.setText(hours + " h" + minutes + " min ");

        } else {
            // Under one hour, elapsedMinutes equals the minutes.
            holder.dateNoValue.setText(elapsedMinutes + " min ");
        }
        // Highlighting starts at three minutes: 2 minutes stays grey, while 3 minutes or any full
        // hour turns red and blinks. The else branch clears both color and animation so a recycled
        // row does not keep them.
        if (hours > 0 || minutes >= 3) {
            holder.dateNoValue.setTextColor(context.getColor(R.color.omegared));
            holder.dateNoValue.setAnimation(animation);
            holder.doneBtn.setAnimation(animation);
        } else {
            holder.dateNoValue.setTextColor(context.getColor(R.color.omegatextgrey));
            holder.dateNoValue.setAnimation(null);
            holder.doneBtn.setAnimation(null);
        }


        holder.timeValue.setText(time);

        if (item.getType() == 1) {

            holder.typeNoValue.setText(R.string.needwaiter);

        } else if (item.getType() == 2) {

            holder.typeNoValue.setText(R.string.needcheck);

        } else if (item.getType() == 3) {

            // Type 3 appends the ticket number, when there is one, after a slash.
            holder.typeNoValue.setText(context.getString(R.string.needvalet));
            if (item.getTicket_number() != null && !item.getTicket_number().isEmpty()) {

                holder.typeNoValue.append("/" + item.getTicket_number());
            }

        }


        // The keyed tag tells the shared listener which request is done; it is set on every bind
        // because the button may be recycled.
        holder.doneBtn.setTag(R.id.TAG_NEEDASSISTANT, item);
        holder.doneBtn.setOnClickListener(onClickListener);

        // A keyed tag is stored apart from the plain tag, so the ViewHolder set with
        // setTag(holder) stays in place.
        v.setTag(R.id.TAG_NEEDASSISTANT, item);

        return v;
    }

    static class ViewHolder {

        TextView tableNoValue;
        TextView typeNoValue;

        TextView dateNoValue;
        TextView timeValue;

        Button doneBtn;

    }

    /**
     * Replaces the list that getCount, getItem and getView read; notifyDataSetChanged then
     * rebuilds the rows.
     */
    public void refresh(List<NeedAssistant> data) {

        this.originalData = data;
        notifyDataSetChanged();


    }


    // Minutes elapsed between the given timestamp and now
    private long checkTimeDifference(String date) {


        Calendar c = Calendar.getInstance();
        Date currentTime = c.getTime();
        // A new formatter is made on each call and parses in the device's default time zone, so
        // the timestamp is read as local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date requestDate = null;
        try {
            requestDate = format.parse(date);
        } catch (ParseException e) {
            // A date in another pattern counts as no elapsed time, like a missing date.
            e.printStackTrace();
            return 0;
        }


        long diff = currentTime.getTime() - requestDate.getTime();
        // toMinutes truncates, so 179 seconds gives 2 minutes, and a timestamp later than now
        // gives a negative count.
        return TimeUnit.MILLISECONDS.toMinutes(diff);


    }

}
