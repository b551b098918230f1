/*
 * Shows the activity_orders layout and nothing else; it looks up no views and loads no data.
 */
package com.valridex.omenuforbuisiness.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valridex.omenuforbuisiness.R;

public class OrdersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
    }
}
