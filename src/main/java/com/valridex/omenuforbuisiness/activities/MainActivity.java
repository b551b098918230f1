/*
 * Builds the drawer toolbar, then fills a TabAdapter according to the stored role and hands it to
 * the ViewPager. The TabLayout takes its tab titles from that adapter. Finally it starts
 * LoadOrderService.
 */
package com.valridex.omenuforbuisiness.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.adapters.TabAdapter;
import com.valridex.omenuforbuisiness.fragment.NeedAssistantFragment;
import com.valridex.omenuforbuisiness.fragment.OrdersFragment;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.service.LoadOrderService;
import com.valridex.omenuforbuisiness.toolBar.MainToolBar;
import com.valridex.omenuforbuisiness.toolBar.ToolBarMode;

/**
 * The signed-in home: the drawer toolbar and the live orders and assistance requests, in tabs
 * chosen by role.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MainToolBar mainToolBar = new MainToolBar(this, LoginActivity.class, ToolBarMode.Full);
        mainToolBar.BuildToolbar(getString(R.string.app_name));
        OmegaPreferences omegaPreferences = new OmegaPreferences(this);
        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());

        // Role 1 gets only orders, role 2 only service, and any other role gets both.
        if (omegaPreferences.getRole() != 2)
            adapter.addFragment(OrdersFragment.newInstance("", "", 0), "Orders");
        // For role 1 or role 2 the adapter ends up with a single page, so the TabLayout shows one
        // tab.
        if (omegaPreferences.getRole() != 1)
            adapter.addFragment(NeedAssistantFragment.newInstance("", "", ""), "Service");
        // The adapter must be filled before setupWithViewPager, which builds one tab per page from
        // getCount and getPageTitle.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Runs on each onCreate, including recreation after rotation. Starting a service that is
        // already running just delivers another start command to it.
        startService(new Intent(this, LoadOrderService.class));
    }
}
