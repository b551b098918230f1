/*
 * Opens a local SQLite database holding two tables, one for customer orders and one for assistance
 * requests, creating both the first time the database is opened. Callers share one helper through
 * getInstance. Schema changes depend on raising DATABASE_VERSION, which sends existing installs
 * through onUpgrade.
 */
package com.valridex.omenuforbuisiness.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * version.
     */
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "omenuDB.db";
    private Context _context;


    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns a value
        // when an insert omits it.
        String CREATE_ORDER_TABLE =
                "CREATE TABLE custorder (" +
                        "id INTEGER PRIMARY KEY, " +
                        "ORDER_ID INTEGER, " +
                        "BRAND_ID INTEGER, " +
                        "BRANCHID INTEGER, " +
                        "DATES TEXT, " +
                        "TABLENB TEXT, " +
                        "INVOICENUMBER INTEGER, " +
                        "OTHERCUSTADDRESSID INTEGER, " +
                        "CUSTOMERID INTEGER, " +
                        "address TEXT, " +
                        "customer TEXT, " +
                        "IS_DELIVERY INTEGER, " +
                        "details TEXT)";

        db.execSQL(CREATE_ORDER_TABLE);


        String CREATE_NEEDASSISTANT_TABLE =
                "CREATE TABLE NeedAssistant (" +
                        "id INTEGER PRIMARY KEY, " +
                        "tablenb TEXT, " +
                        "branch_id INTEGER, " +
                        "brand_id INTEGER, " +
                        "needassistant_id INTEGER, " +
                        "date TEXT, " +
                        "issent INTEGER)";
        db.execSQL(CREATE_NEEDASSISTANT_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Simplest implementation is to drop all old tables and recreate them
        db.execSQL("DROP TABLE IF EXISTS custorder");
        // Dropping both tables discards every stored order and request; onCreate then rebuilds
        // them empty.
        db.execSQL("DROP TABLE IF EXISTS NeedAssistant");
        onCreate(db);
    }

    private static DBHelper sInstance;

    /**
     * Synchronized so concurrent first calls create a single helper; later calls return it and
     * ignore their context argument.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBHelper(context);
        }
        return sInstance;
    }


}
