/*
 * Stores Order objects in a local SQLite table and rebuilds them from it. Scalar fields get their
 * own columns, while address, customer and the list of order details are written as Gson JSON text
 * and parsed back on read. insert, getOrderById, clearData and getCachedOrders each open the
 * database from DBHelper's shared instance and close it before returning. Each of them that
 * targets one order addresses it by ORDER_ID, the value from getID, not by the table's own primary
 * key.
 */
package com.valridex.omenuforbuisiness.orms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valridex.omenuforbuisiness.database.DBHelper;
import com.valridex.omenuforbuisiness.module.Address;
import com.valridex.omenuforbuisiness.module.Customer;
import com.valridex.omenuforbuisiness.module.Order;
import com.valridex.omenuforbuisiness.module.OrderDetail;

import java.util.ArrayList;
import java.util.List;

public class OrderORM {
    private static final String TAG = "OrderORM";

    private static final String TABLE_NAME = "custorder";
    private static final String COLUMN_ID = "id";
    /**
     * Stands for SQLite's rowid and is assigned on insert, since cacheToContentValues never sets
     * it. cursorToCacheObj does not read it back.
     */
    private static final String COLUMN_ID_TYPE = "INTEGER PRIMARY KEY";

    private static final String COLUMN_DETAILS= "details";
    private static final String COLUMN_DETAILS_TYPE = "TEXT";

    private static final String COLUMN_IS_DELIVERY = "IS_DELIVERY";
    private static final String COLUMN_IS_DELIVERY_TYPE = "INTEGER";

    private static final String COLUMN_CUSTOMERID= "CUSTOMERID";
    private static final String COLUMN_CUSTOMERID_TYPE = "INTEGER";

    private static final String COLUMN_ORDER_ID = "ORDER_ID";
    private static final String COLUMN_ORDER_ID_TYPE = "INTEGER";

    private static final String COLUMN_INVOICENUMBER = "INVOICENUMBER";
    private static final String COLUMN_INVOICENUMBER_TYPE = "INTEGER";

    private static final String COLUMN_BRANCHID= "BRANCHID";
    private static final String COLUMN_BRANCHID_TYPE = "INTEGER";

    private static final String COLUMN_BRAND_ID = "BRAND_ID";
    private static final String COLUMN_BRAND_ID_TYPE = "INTEGER";


    private static final String COLUMN_OTHERCUSTADDRESSID= "OTHERCUSTADDRESSID";
    private static final String COLUMN_OTHERCUSTADDRESSID_TYPE = "INTEGER";

    /**
     * This column, customer and details hold Gson JSON. What they contain follows the fields of
     * Address, Customer and OrderDetail at the time of writing, and reading parses against those
     * classes as they are then.
     */
    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_ADDRESS_TYPE = "TEXT";

    private static final String COLUMN_CUSTOMER = "customer";
    private static final String COLUMN_CUSTOMER_TYPE = "TEXT";


    private static final String COLUMN_TABLENB= "TABLENB";
    private static final String COLUMN_TABLENB_TYPE = "TEXT";

    private static final String COLUMN_DATES = "DATES";
    private static final String COLUMN_DATES_TYPE = "TEXT";

    private static final String COMMA_SEP = ", ";

    /**
     * Reads look columns up by name through getColumnIndex, so the order listed here only shapes
     * the table, not how rows map to fields.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " (" +
            COLUMN_ID + " " + COLUMN_ID_TYPE + COMMA_SEP +
            COLUMN_ORDER_ID + " " + COLUMN_ORDER_ID_TYPE + COMMA_SEP +
            COLUMN_BRAND_ID + " " + COLUMN_BRAND_ID_TYPE + COMMA_SEP +
            COLUMN_BRANCHID + " " + COLUMN_BRANCHID_TYPE + COMMA_SEP +
            COLUMN_DATES+ " " + COLUMN_DATES_TYPE+ COMMA_SEP +
            COLUMN_TABLENB + " " + COLUMN_TABLENB_TYPE + COMMA_SEP +
            COLUMN_INVOICENUMBER + " " + COLUMN_INVOICENUMBER_TYPE + COMMA_SEP +
            COLUMN_OTHERCUSTADDRESSID + " " + COLUMN_OTHERCUSTADDRESSID_TYPE + COMMA_SEP +
            COLUMN_CUSTOMERID + " " + COLUMN_CUSTOMERID_TYPE + COMMA_SEP +
            COLUMN_ADDRESS + " " + COLUMN_ADDRESS_TYPE + COMMA_SEP +
            COLUMN_CUSTOMER + " " + COLUMN_CUSTOMER_TYPE + COMMA_SEP +
            COLUMN_IS_DELIVERY + " " + COLUMN_IS_DELIVERY_TYPE + COMMA_SEP +
            COLUMN_DETAILS + " " + COLUMN_DETAILS_TYPE
            + ")";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * Each element becomes one row, committed on its own because there is no transaction. A failed
     * row makes SQLiteDatabase.insert return -1 without throwing, so the remaining rows still go
     * in. Inserting the same order twice leaves two rows with the same ORDER_ID.
     */
    public static void insert(Context context, List<Order> cachList) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        for (Order c : cachList) {
            db.insert(TABLE_NAME, "null", cacheToContentValues(c));
            Log.i(TAG, "Inserted new Inbox object ");
        }
        db.close();
    }

    /**
     * One Gson instance serializes all three nested values. A null address or customer is written
     * as the JSON text null, which reads back as null.
     */
    private static ContentValues cacheToContentValues(Order cache) {
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        values.put(COLUMN_ADDRESS, gson.toJson(cache.getAddress()));
        values.put(COLUMN_BRANCHID, cache.getBRANCHID());
        values.put(COLUMN_BRAND_ID, cache.getBRAND_ID());
        values.put(COLUMN_CUSTOMER, gson.toJson(cache.getCustomer()));
        values.put(COLUMN_CUSTOMERID, cache.getCUSTOMERID());
        values.put(COLUMN_DATES, cache.getDATES());
        values.put(COLUMN_INVOICENUMBER, cache.getINVOICENUMBER());
        values.put(COLUMN_DETAILS, gson.toJson(cache.getDetails()));
        values.put(COLUMN_IS_DELIVERY, cache.getIS_DELIVERY());
        values.put(COLUMN_OTHERCUSTADDRESSID, cache.getOTHERCUSTADDRESSID());
        values.put(COLUMN_TABLENB, cache.getTABLENB());
        values.put(COLUMN_ORDER_ID, cache.getID());

        return values;
    }

    /**
     * Matches on ORDER_ID. Every matching row is converted but only the first one the cursor
     * yields is returned, or null if none match. The cursor is closed in both branches before the
     * database is closed.
     */
    public static Order getOrderById(Context context, int id) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ORDER_ID + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        List<Order> cacheList = new ArrayList<Order>();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                while (!cursor.isAfterLast()) {
                    cacheList.add(cursorToCacheObj(cursor));
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Log.i(TAG, "Persistence Core object loaded successfully in class InboxORM");
        } else {
            cursor.close();
        }
        db.close();
        if(cacheList.size()>0){
            return  cacheList.get(0);
        }

        return null;
    }

    /**
     * The nested fields are parsed with the same Gson mapping used to write them. Malformed JSON
     * in a column makes fromJson throw, which ends the conversion of that row.
     */
    private static Order cursorToCacheObj(Cursor cursor) {
        Order t = new Order();
        Gson gson = new Gson();
        t.setID(cursor.getInt(cursor.getColumnIndex(COLUMN_ORDER_ID)));
        t.setTABLENB(cursor.getString(cursor.getColumnIndex(COLUMN_TABLENB)));
        t.setDATES(cursor.getString(cursor.getColumnIndex(COLUMN_DATES)));
        t.setBRANCHID(cursor.getInt(cursor.getColumnIndex(COLUMN_BRANCHID)));
        t.setBRAND_ID(cursor.getInt(cursor.getColumnIndex(COLUMN_BRAND_ID)));
        t.setAddress(gson.fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS)), Address.class));
        t.setCustomer(gson.fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER)), Customer.class));
        // The TypeToken keeps the ArrayList<OrderDetail> element type at run time. A plain class
        // literal would lose it to erasure, and Gson would fill the list with maps instead of
        // OrderDetail objects.
        ArrayList<OrderDetail> arrayList = gson.fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_DETAILS)), new
                TypeToken<ArrayList<OrderDetail>>() {}.getType());
        t.setDetails(arrayList);
        t.setCUSTOMERID(cursor.getInt(cursor.getColumnIndex(COLUMN_CUSTOMERID)));
        t.setINVOICENUMBER(cursor.getInt(cursor.getColumnIndex(COLUMN_INVOICENUMBER)));
        t.setIS_DELIVERY(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DELIVERY)));
        t.setOTHERCUSTADDRESSID(cursor.getInt(cursor.getColumnIndex(COLUMN_OTHERCUSTADDRESSID)));

        return t;
    }

    /**
     * Deletes every row whose ORDER_ID equals id, so duplicates left by repeated inserts go
     * together. When no row matches, nothing changes and no error is raised.
     */
    public static void clearData(Context context, int id) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String query = COLUMN_ORDER_ID + " = ?" ;
        String[] args = {String.valueOf(id)};
        db.delete(TABLE_NAME, query, args);
        db.close();
    }

    /**
     * Returns all stored orders in the order SQLite yields them, or an empty list for an empty
     * table. Errors are logged rather than passed on. A failing rawQuery leaves the result null,
     * and a failure while converting rows, such as unparsable JSON, returns the orders read up to
     * that point.
     */
    public static List<Order> getCachedOrders(Context context) throws Exception {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        List<Order> cacheList = null;
        try {

            String query = "SELECT * FROM " + TABLE_NAME;
            cursor = db.rawQuery(query, new String[0]);
            cacheList = new ArrayList<Order>();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    cacheList.add(cursorToCacheObj(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return cacheList;
    }
}
