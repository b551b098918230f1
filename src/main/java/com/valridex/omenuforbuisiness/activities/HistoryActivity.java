/*
 * Shows order, service and feedback history in tabs that share one date-range filter. onCreate
 * chooses the tabs from the stored role and feedback flag, wires them into a ViewPager with a
 * TabLayout, and fills both date fields with today's date as yyyy-MM-dd. The date fields open
 * pickers, Clear empties them, and Filter passes the two date strings to whichever tab is showing.
 * The service tab also gets the status id chosen in the spinner, and the spinner's row is visible
 * only while that tab is current.
 */
package com.valridex.omenuforbuisiness.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.adapters.TabAdapter;
import com.valridex.omenuforbuisiness.fragment.FeedbackFragment;
import com.valridex.omenuforbuisiness.fragment.OrderTableFragment;
import com.valridex.omenuforbuisiness.fragment.ServiceTableFragment;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.module.ServiceStatus;
import com.valridex.omenuforbuisiness.toolBar.MainToolBar;
import com.valridex.omenuforbuisiness.toolBar.ToolBarMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private EditText fromDate;
    private EditText toDate;
    private Button filterBtn;
    private Button clearBtn;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabAdapter adapter;
    private OmegaPreferences omegaPreferences;
    FeedbackFragment feedbackFragment;
    /**
     * Assigned only for role 1 or role 2; the fallback branch adds new fragments without keeping
     * references to them.
     */
    OrderTableFragment ordersFragment;
    ServiceTableFragment serviceTableFragment;
    private Spinner statusSpinner;
    /**
     * Filled once by initServiceStatusList, and its order fixes the spinner positions: 0 all, 1
     * served, 2 not served.
     */
    List<ServiceStatus> statusList = new ArrayList();
    /**
     * Stays null until the spinner reports a selection; until then filterBtn sends id 1, the same
     * id as the "all" entry.
     */
    private ServiceStatus selectedStatus;
    private LinearLayout statuslayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        omegaPreferences = new OmegaPreferences(this);
        MainToolBar toolbar = new MainToolBar(HistoryActivity.this, LoginActivity.class, ToolBarMode.Minimized);
        toolbar.BuildToolbar(getString(R.string.history));
        fromDate = findViewById(R.id.fromDateTxt);
        toDate = findViewById(R.id.toDateTxt);
        filterBtn = findViewById(R.id.filterBtn);
        clearBtn = findViewById(R.id.clearBtn);
        statusSpinner = findViewById(R.id.statusSpinner);
        statuslayout = findViewById(R.id.statuslayout);
        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        adapter = new TabAdapter(getSupportFragmentManager());

        // Role 1 gets only the orders tab and role 2 only the service tab; any other role gets
        // both, built with no-argument constructors instead of newInstance.
        if (omegaPreferences.getRole() == 1) {
            ordersFragment = OrderTableFragment.newInstance("", "", 1);
            adapter.addFragment(ordersFragment, "Orders");
        } else if (omegaPreferences.getRole() == 2) {
            serviceTableFragment = ServiceTableFragment.newInstance("", "");
            adapter.addFragment(serviceTableFragment, "Service");
        } else {
            adapter.addFragment(new OrderTableFragment(), "Orders");
            adapter.addFragment(new ServiceTableFragment(), "Service");
        }
        // The feedback tab is appended last, so its page index is 1 or 2 depending on how many
        // tabs the role branch added.
        if (omegaPreferences.getHasFeedback() == 1)
            adapter.addFragment(new FeedbackFragment(), "Feedback");

        // Runs before the pager is attached, so the spinner already has its entries and listener
        // when the first page shows.
        initServiceStatusList();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // All three callbacks apply the same visibility rule, and each reads the pager's
                // current item instead of the position argument.
                Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
                // The status row is shown only while the current tab is a ServiceTableFragment,
                // the only tab whose refresh takes a status id.
                if (statuslayout != null)
                    if (currentFragment instanceof ServiceTableFragment) {
                        statuslayout.setVisibility(View.VISIBLE);
                    } else
                        statuslayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageSelected(int position) {
                Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
                if (statuslayout != null)
                    if (currentFragment instanceof ServiceTableFragment) {
                        statuslayout.setVisibility(View.VISIBLE);
                    } else
                        statuslayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
                if (statuslayout != null)
                    if (currentFragment instanceof ServiceTableFragment) {
                        statuslayout.setVisibility(View.VISIBLE);
                    } else
                        statuslayout.setVisibility(View.GONE);
            }
        });

        // Both fields start with the same current day, so Filter works at once without the user
        // picking dates.
        setCurrentDates();
    }

    private void setCurrentDates() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = formatter.format(calendar.getTime());
        fromDate.setText(strDate);
        toDate.setText(strDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fromDateTxt:
                final Calendar fromCalendar = Calendar.getInstance();
                // The picker always opens on today's date, not on the date already in the field.
                int[] timeParam = getTimeParam(true);
                DatePickerDialog datePickerDialog = new DatePickerDialog(HistoryActivity.this, new DatePickerDialog.OnDateSetListener() {

                    // Only the first onDateSet call from this dialog instance writes the field;
                    // any later call from the same dialog is ignored.
                    boolean mFirst = true;

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (mFirst) {
                            mFirst = false;
                            // monthOfYear is zero-based like Calendar.MONTH, so it is passed
                            // straight through; picking March gives 2 here and "03" in the
                            // formatted text.
                            fromCalendar.set(year, monthOfYear, dayOfMonth);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            String date = formatter.format(fromCalendar.getTime());
                            fromDate.setText(date);
                        }

                    }
                }, timeParam[0], timeParam[1], timeParam[2]);
                datePickerDialog.show();
                break;
            case R.id.toDateTxt:
                final Calendar toCalendar = Calendar.getInstance();
                int[] toTimeParam = getTimeParam(true);
                DatePickerDialog datePickerToDialog = new DatePickerDialog(HistoryActivity.this, new DatePickerDialog.OnDateSetListener() {

                    boolean mFirst = true;

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (mFirst) {
                            mFirst = false;

                            toCalendar.set(year, monthOfYear, dayOfMonth);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            String date = formatter.format(toCalendar.getTime());
                            toDate.setText(date);
                        }

                    }
                }, toTimeParam[0], toTimeParam[1], toTimeParam[2]);
                datePickerToDialog.show();
                break;
            case R.id.filterBtn:
                // The type of the fragment on the current page decides which refresh signature is
                // called; the dates go as raw field text, which is empty after Clear.
                Fragment currentFragment = adapter.getItem(viewPager.getCurrentItem());
                if (currentFragment instanceof OrderTableFragment) {
                    OrderTableFragment orderTableFragment = (OrderTableFragment) currentFragment;
                    orderTableFragment.refresh(fromDate.getText().toString(), toDate.getText().toString(), 1);
                } else if (currentFragment instanceof ServiceTableFragment) {
                    ServiceTableFragment serviceTableFragment = (ServiceTableFragment) currentFragment;
                    // With no spinner selection yet, 1 is sent, matching the "all" entry's id.
                    serviceTableFragment.refresh(fromDate.getText().toString(), toDate.getText().toString(), selectedStatus != null ? selectedStatus.getId() : 1);
                } else if (currentFragment instanceof FeedbackFragment) {
                    FeedbackFragment feedbackFragment = (FeedbackFragment) currentFragment;
                    feedbackFragment.refresh(fromDate.getText().toString(), toDate.getText().toString());
                }
                break;
            case R.id.clearBtn:
                // Clearing only empties the fields; no tab reloads until Filter is pressed.
                fromDate.setText("");
                toDate.setText("");
                break;
        }
    }

    /**
     * Returns the current year, zero-based month, day of month, 24-hour hour and minute; both
     * callers use only the first three as the picker's starting date.
     */
    private int[] getTimeParam(boolean sub) {

        int[] timeParam = new int[5];

        timeParam[0] = Calendar.getInstance().get(Calendar.YEAR);
        timeParam[1] = Calendar.getInstance().get(Calendar.MONTH);
        timeParam[2] = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        timeParam[3] = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        timeParam[4] = Calendar.getInstance().get(Calendar.MINUTE);


        return timeParam;
    }

    private void initServiceStatusList() {
        // These ids are what filterBtn sends to the service tab: 1 for all, -1 for served and 0
        // for not served.
        statusList.add(new ServiceStatus(1, "all"));
        statusList.add(new ServiceStatus(-1, "served"));
        statusList.add(new ServiceStatus(0, "not served"));

        // The spinner labels come from each ServiceStatus's toString(), which ArrayAdapter uses
        // for display.
        ArrayAdapter<ServiceStatus> adapter = new ArrayAdapter<ServiceStatus>(this, android.R.layout.simple_spinner_item, statusList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(adapter);
        statusSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The switch on view id means only the status spinner updates selectedStatus.
        switch (adapterView.getId()) {
            case R.id.statusSpinner:
                // The item is read back from the adapter by position, so it is the same
                // ServiceStatus object held in statusList.
                selectedStatus = (ServiceStatus) adapterView.getAdapter().getItem(i);
                break;
        }
    }

    /**
     * selectedStatus keeps its last value when nothing is selected; it is not reset.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
