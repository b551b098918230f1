/*
 * Displays one order passed in the launching intent under the extra "order". The toolbar shows its
 * invoice number, the header shows the customer name, order id and date, and fillOrderDetails
 * inflates one row per order detail into a LinearLayout. Delivery orders (IS_DELIVERY equal to 1)
 * show a call button; other orders hide it along with the net-total section. Pressing call checks
 * the CALL_PHONE permission. If it is missing, the permission is requested with code 1000, and
 * onRequestPermissionsResult places the same call once it is granted.
 */
package com.valridex.omenuforbuisiness.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valridex.omenuforbuisiness.R;
import com.valridex.omenuforbuisiness.helpers.OmegaPreferences;
import com.valridex.omenuforbuisiness.module.LoginResponse;
import com.valridex.omenuforbuisiness.module.Order;
import com.valridex.omenuforbuisiness.module.OrderDetail;
import com.valridex.omenuforbuisiness.toolBar.MainToolBar;
import com.valridex.omenuforbuisiness.toolBar.ToolBarMode;

public class OrderDetailsActivity extends AppCompatActivity implements View.OnClickListener{

    private LoginResponse loginResponse;
    private OmegaPreferences omegaPreferences;
    private TextView txt_name,txt_order_num_value,txt_date;
    private LinearLayout items_layout;
    private Order order;
    private Button btn_call;
    private RelativeLayout layout_net_total,layout_payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // The order arrives as a Serializable extra, so the caller must put an Order under the key
        // "order".
        order = (Order) getIntent().getSerializableExtra("order");
        omegaPreferences = new OmegaPreferences(this);
        loginResponse = omegaPreferences.getAuthUserResponse();
        MainToolBar mainToolBar = new MainToolBar(this, LoginActivity.class, ToolBarMode.Minimized);
        // Without an order, the toolbar title falls back to the app name.
        if (order!=null)
        mainToolBar.BuildToolbar("#"+order.getINVOICENUMBER());
        else
            mainToolBar.BuildToolbar(getString(R.string.app_name));

        items_layout = findViewById(R.id.layout_order);
        txt_name = findViewById(R.id.txt_name);
        txt_order_num_value = findViewById(R.id.txt_order_num_value);
        txt_date = findViewById(R.id.txt_date);
        btn_call = findViewById(R.id.btn_call);
        layout_net_total = findViewById(R.id.layout_net_total);
        layout_payment = findViewById(R.id.layout_payment);

        // Without a customer, the name line is hidden entirely rather than left blank.
        if (order.getCustomer()!=null){
            txt_name.setText(order.getCustomer().getNAME()+" "+order.getCustomer().getFAMILYNAME());
        }else {
            txt_name.setVisibility(View.GONE);
        }
        // Joining with "" turns the numeric id into text; an int passed straight to setText would
        // be read as a string resource id.
        txt_order_num_value.setText(""+order.getID());
        txt_date.setText(order.getDATES());
        findViewById(R.id.btn_call).setOnClickListener(this);
        // Any value other than 1 is treated as a non-delivery order.
        if (order.getIS_DELIVERY()==1){
            btn_call.setVisibility(View.VISIBLE);
        }else {
            btn_call.setVisibility(View.GONE);
            layout_net_total.setVisibility(View.GONE);
        }
        fillOrderDetails();
    }
    private void fillOrderDetails(){
        // Clears earlier rows first so a repeated call does not stack duplicates.
        items_layout.removeAllViews();
        View card;
        TextView txt_item_name,txt_item_quantity,txt_item_modifiers,txt_item_remark;
        // Declared outside the loop so that, when the loop ends, it holds the last card's
        // separator; it stays null when the order has no details.
        ImageView separator = null;
        for (OrderDetail orderDetails : order.getDetails()){
            // With a null parent, the card gets the container's default layout params when addView
            // adds it.
            card=getLayoutInflater().inflate(R.layout.item_order_details,null);
            txt_item_quantity = card.findViewById(R.id.txt_item_quantity);
            txt_item_name = card.findViewById(R.id.txt_item_name);
            txt_item_modifiers = card.findViewById(R.id.txt_item_modifiers);
            txt_item_remark = card.findViewById(R.id.txt_item_remark);
            separator = card.findViewById(R.id.separator);

            txt_item_quantity.setText(""+orderDetails.getQTY());
            txt_item_name.setText(orderDetails.getDESCRIPTION());
            // The remark is shown only when it is non-null and non-empty; otherwise the view keeps
            // the visibility set in the layout.
            if (orderDetails.getITEMREM()!=null){
                if (!orderDetails.getITEMREM().isEmpty()){
                    txt_item_remark.setVisibility(View.VISIBLE);
                    txt_item_remark.setText(orderDetails.getITEMREM());
                }
            }
            // Modifiers are hidden on every row, and no data is bound to them.
            txt_item_modifiers.setVisibility(View.GONE);
            items_layout.addView(card);
        }
        // Hide the separator of the last item
        if (separator !=null)
            separator.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_call) {
            // ACTION_CALL places the call directly without the dialer asking first, which is why
            // it needs the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + "0300000000"));
            // When the permission is not yet granted, no call is made here; the result comes back
            // to onRequestPermissionsResult with code 1000.
            if (ActivityCompat.checkSelfPermission(OrderDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        OrderDetailsActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        1000);
            }
            else{
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // Matches the request code used in onClick; any other code does nothing.
            case 1000: {
                // An empty grantResults array means the request was cancelled, and it is treated
                // the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + "0300000000"));
                    // Checks the permission again before startActivity and returns silently if it
                    // is still not granted.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }
}
