/*
 * Sets up an activity's custom toolbar as its support action bar. Depending on the mode, it either
 * turns the left button into a back button or wires that button to open a navigation drawer.
 * BuildToolbar is the entry point and must run after the activity's layout is set, since every
 * view is looked up by id on the activity. In drawer mode the item list is built into dataList and
 * shown through a CustomDrawerAdapter. Taps are routed by item name to an activity launch or a
 * logout dialog, after which the drawer closes.
 */
package com.valridex.omenuforbuisiness.toolBar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.activities.FeedbackActivity;
import com.valridex.omenuforbuisiness.activities.HistoryActivity;
import com.valridex.omenuforbuisiness.activities.ProfileActivity;
import com.valridex.omenuforbuisiness.activities.SettingsActivity;
import com.valridex.omenuforbuisiness.helpers.Helper;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.navigationdrawer.CustomDrawerAdapter;
import com.valridex.omenuforbuisiness.navigationdrawer.DrawerItem;

import java.util.ArrayList;
import java.util.List;

public class MainToolBar {
    private DrawerLayout mainDrawerLayout;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Drawer entries, shared by the adapter and the item click listener, so a list position
     * indexes the same item in both.
     */
    private List<DrawerItem> dataList;
    OmegaPreferences omegaPreferences;

    /**
     * This field and _actionBarActivity hold the same object, because the constructor casts the
     * one context to each type.
     */
    private Activity _activity;
    private AppCompatActivity _actionBarActivity;
    private Class<?> _parentActivity;
    private ToolBarMode _mode;

    private ListView mDrawerList;
    /**
     * Returns null until prepareDrawer has run, so it stays null in Minimized mode.
     */
    public ActionBarDrawerToggle getmDrawerToggle() {
        return mDrawerToggle;
    }


    /**
     * The context must be an AppCompatActivity, or the casts below throw ClassCastException. No
     * views are looked up here, so the layout need not exist yet.
     */
    public MainToolBar(Context context, Class<?> parentActivity, ToolBarMode mode) { 
        this._activity = (Activity) context;
        this._actionBarActivity = (AppCompatActivity)context;
        this._parentActivity = parentActivity;
        this._mode = mode;

    }

    /**
     * Call this only after the activity's content view is inflated, because every findViewById
     * here assumes those ids are present.
     */
    public void BuildToolbar(String title) {
        // ---------get the toolbar id defined in the xml file and set it as the action bar----------
        Toolbar toolbar = _activity.findViewById(R.id.tool_bar);
        Animation slide_down = AnimationUtils.loadAnimation(_activity, R.anim.slide_down);
        // reset rewinds the animation so it plays from the start.
        slide_down.reset();
        toolbar.startAnimation(slide_down);
        _actionBarActivity.setSupportActionBar(toolbar);
        _actionBarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        _actionBarActivity.getSupportActionBar().setHomeButtonEnabled(true);
        // The platform title is hidden because the title is shown in the custom toolbarTitle
        // TextView instead.
        _actionBarActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolbarTitle = _activity.findViewById(R.id.toolbarTitle);
        ImageView logoImageView = _activity.findViewById(R.id.logoImageView);
        toolbarTitle.setText(title);
        ImageView feedbackHomeView = _activity.findViewById(R.id.feedbackhome);
        // Only Minimized takes this branch; Full, MinimizedWithRefresh and MinimizedWithoutBack
        // all fall through to the drawer setup.
        if (_mode == ToolBarMode.Minimized) {
            feedbackHomeView.setVisibility(View.GONE);
            logoImageView.setVisibility(View.GONE);
            prepareBackButton();
        }
        else {
            toolbarTitle.setVisibility(View.GONE);
            logoImageView.setVisibility(View.VISIBLE);
            prepareDrawer();
        }
    }

    /**
     * Looks up the drawer views and fills and attaches the list once. It then installs the button
     * handler, the item handler and an ActionBarDrawerToggle.
     */
    private void prepareDrawer() {

        final Button navigationDrawerButton = _activity.findViewById(R.id.OpenNavigationDrawerButton);
        mDrawerList = _activity.findViewById(R.id.NavigationDrawer);
        mainDrawerLayout = _activity.findViewById(R.id.drawer_layout);

        // fillNavigationDrawer appends to this field, so the field must be non-null before the
        // first fill below.
        dataList = new ArrayList<>();

        navigationDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list is needed because fillNavigationDrawer appends to dataList; reusing
                // the old list would grow the drawer from 5 to 10 entries on the first tap. The
                // adapter is rebuilt so list positions match the new list.
                dataList = new ArrayList<DrawerItem>();
                dataList = fillNavigationDrawer();

                // Setting the adapter to the listView
                CustomDrawerAdapter adapter = new CustomDrawerAdapter(_activity, R.layout.custom_drawer_item,dataList);

                mDrawerList.setAdapter(adapter);
                mainDrawerLayout.openDrawer(mDrawerList);
            }
        });

        mainDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);


        //drawer list configuration
        dataList = fillNavigationDrawer();
        // Setting the adapter to the listView
        CustomDrawerAdapter adapter = new CustomDrawerAdapter(_activity, R.layout.custom_drawer_item,
                dataList);
        mDrawerList.setAdapter(adapter);
        //define click listener for the Navigation drawer items
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Both callbacks set the same menu icon and invalidate the options menu, so the activity
        // rebuilds its menu for the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(_activity,mainDrawerLayout,R.string.drawer_open, R.string.drawer_close){

            /** Called when a drawer has settled in a completely closed state */
            @Override
            public void onDrawerClosed(View view) {
                _actionBarActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
                _actionBarActivity.invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state */
            @Override
            public void onDrawerOpened(View drawerView) {
                _actionBarActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
                _actionBarActivity.invalidateOptionsMenu();
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        //inject it to the drawer layout
        mainDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        public DrawerItemClickListener()
        {}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Entries with a null name are ignored, so tapping them neither navigates nor closes
            // the drawer.
            if(dataList.get(position).getItemName()!=null)
            {
                SelectItem(dataList.get(position).getItemName(), position);

            }
        }
    }

    /**
     * Dispatch is by name, not by position. The drawer order is Profile, Feedback, History,
     * Settings, Logout, so position 3 gives "Settings", which maps to code 1 and opens
     * SettingsActivity.
     */
    private void SelectItem(String itemName, int position) {
        // An unmatched name leaves this at -1, so no action runs, but the row is still checked and
        // the drawer still closes.
        int nameEnum = -1;
        switch (itemName) {
            case "Profile":
                nameEnum = 0;
                break;
            case "Settings":
                nameEnum = 1;
                break;
            case "Feedback":
                nameEnum = 2;
                break;
            case "History":
                nameEnum = 3;
                break;
            case "Logout":
                nameEnum = 4;
                break;
        }
        switch (nameEnum) {
            case 0: {
                Intent intent = new Intent(_activity, ProfileActivity.class);
                _activity.startActivity(intent);
            } break;
            case 1: {
                Intent intent = new Intent(_activity, SettingsActivity.class);
                _activity.startActivity(intent);
            }  break;
            case 2: {
                Intent intent = new Intent(_activity, FeedbackActivity.class);
                _activity.startActivity(intent);
            }  break;
            case 3: {
                Intent intent = new Intent(_activity, HistoryActivity.class);
                _activity.startActivity(intent);
            }  break;
            case 4: {
                // Logout only shows a confirmation dialog here; what follows the dialog is left to
                // Helper.
                Helper.prepareLogoutAlertDialog(_activity,_activity.getString(R.string.logout_confirmation),_activity.getString(R.string.logout));

            }  break;
        }


        // Runs for every named item, including Logout, so the drawer closes while the logout
        // dialog is showing.
        mDrawerList.setItemChecked(position, true);
        // closing the drawer

        mainDrawerLayout.closeDrawer(mDrawerList);

    }
    /**
     * Appends five entries to the current dataList and returns that same list, so callers must
     * reset dataList first to avoid duplicates. The first-argument strings are the names
     * SelectItem switches on, and the icons and localized labels come from resources.
     */
    private List<DrawerItem> fillNavigationDrawer()
    {
        // A new preferences object is created on each fill and kept in the field.
        omegaPreferences = new OmegaPreferences(_activity);

        // Adding menu icons to Navigation Drawer
        dataList.add(new DrawerItem("Profile", R.drawable.profile, _activity.getString(R.string.profile)));
        dataList.add(new DrawerItem("Feedback", R.drawable.ic_feedback, _activity.getString(R.string.feedback)));
        dataList.add(new DrawerItem("History", R.drawable.ic_history, _activity.getString(R.string.history)));
        dataList.add(new DrawerItem("Settings", R.drawable.settings, _activity.getString(R.string.settings)));
        dataList.add(new DrawerItem("Logout", R.drawable.logout, _activity.getString(R.string.logout)));
        return dataList;
    }

    /**
     * Reuses the drawer-open button as a back button by replacing its background, text and click
     * action. onBackPressed hands the tap to the activity's normal back handling.
     */
    private void prepareBackButton() {
        final Button backButton = _activity.findViewById(R.id.OpenNavigationDrawerButton);
        backButton.setBackgroundResource(R.drawable.ic_baseline_keyboard_backspace_36);
        backButton.setText(R.string.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _activity.onBackPressed();
            }
        });
    }


}
