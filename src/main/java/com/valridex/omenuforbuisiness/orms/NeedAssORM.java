/*
 * Maps NeedAssistant objects to rows of a local SQLite table and back. SQL_CREATE_TABLE and
 * SQL_DROP_TABLE hold the schema text. insert writes each object through cacheToContentValues, and
 * the read methods turn each cursor row into an object with cursorToCacheObj. Each method opens
 * the database from DBHelper's shared instance and closes it before returning, so callers pass
 * only a Context and keep no connection between calls.
 */
package com.valridex.omenuforbuisiness.orms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valridex.omenuforbuisiness.database.DBHelper;
import com.valridex.omenuforbuisiness.module.NeedAssistant;

import java.util.ArrayList;
import java.util.List;

public class NeedAssORM {
    private static final String TAG = "NeedAssistantORM";

    private static final String TABLE_NAME = "NeedAssistant";

    private static final String COLUMN_ID = "id";
    /**
     * As an INTEGER PRIMARY KEY this column stands for SQLite's rowid. SQLite fills it on insert
     * because cacheToContentValues never sets it.
     */
    private static final String COLUMN_ID_TYPE = "INTEGER PRIMARY KEY";

    private static final String COLUMN_TABLENO = "tablenb";
    private static final String COLUMN_TABLENO_TYPE = "TEXT";

    private static final String COLUMN_BRANCH_ID = "branch_id";
    private static final String COLUMN_BRANCH_ID_TYPE = "INTEGER";

    private static final String COLUMN_BRAND_ID = "brand_id";
    private static final String COLUMN_BRAND_ID_TYPE = "INTEGER";

    /**
     * Holds the object's own id, taken from getId on write. Unlike id it has no unique constraint,
     * so inserting the same object twice leaves two rows with one value.
     */
    private static final String COLUMN_NeedAssistant_ID = "needassistant_id";
    private static final String COLUMN_NeedAssistant_ID_TYPE = "INTEGER";


    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_DATE_TYPE = "TEXT";

    private static final String COLUMN_ISSENT= "issent";
    private static final String COLUMN_ISSENT_TYPE = "INTEGER";



    private static final String COMMA_SEP = ", ";

    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " (" +
            COLUMN_ID + " " + COLUMN_ID_TYPE + COMMA_SEP +
            COLUMN_TABLENO + " " + COLUMN_TABLENO_TYPE + COMMA_SEP +
            COLUMN_BRANCH_ID + " " + COLUMN_BRANCH_ID_TYPE + COMMA_SEP +
            COLUMN_BRAND_ID + " " + COLUMN_BRAND_ID_TYPE + COMMA_SEP +
            COLUMN_NeedAssistant_ID + " " + COLUMN_NeedAssistant_ID_TYPE + COMMA_SEP +
            COLUMN_DATE + " " + COLUMN_DATE_TYPE + COMMA_SEP +
            COLUMN_ISSENT + " " + COLUMN_ISSENT_TYPE
            + ")";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * Rows go in one at a time without a transaction, so each commits on its own.
     * SQLiteDatabase.insert returns -1 for a failed row instead of throwing, and the loop moves on
     * to the next element. An empty list only opens and closes the database.
     */
    public static void insert(Context context, List<NeedAssistant> cachList) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        for (NeedAssistant c : cachList) {
            db.insert(TABLE_NAME, "null", cacheToContentValues(c));
            Log.i(TAG, "Inserted new Inbox object ");
        }
        db.close();
    }

    private static ContentValues cacheToContentValues(NeedAssistant cache) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_BRANCH_ID, cache.getBranchid());
        values.put(COLUMN_BRAND_ID, cache.getBrand_id());
        values.put(COLUMN_DATE, cache.getDate());
        values.put(COLUMN_ISSENT, cache.getIssent());
        values.put(COLUMN_NeedAssistant_ID, cache.getId());
        values.put(COLUMN_TABLENO, cache.getTablenb());


        return values;
    }

    /**
     * Looks up by needassistant_id, not by the primary key. Every matching row is converted, but
     * only the first one the cursor yields is returned, and null comes back when none match. There
     * is no ORDER BY, so SQLite decides which duplicate comes first.
     */
    public static NeedAssistant getNeedAssistantById(Context context, int id) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_NeedAssistant_ID + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        List<NeedAssistant> cacheList = new ArrayList<NeedAssistant>();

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
     * Columns are found by name, so their order in SQL_CREATE_TABLE does not matter here.
     */
    private static NeedAssistant cursorToCacheObj(Cursor cursor) {
        NeedAssistant t = new NeedAssistant();
        t.setBranchid(cursor.getInt(cursor.getColumnIndex(COLUMN_BRANCH_ID)));
        t.setBrand_id(cursor.getInt(cursor.getColumnIndex(COLUMN_BRAND_ID)));
        t.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));

        t.setIssent(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSENT)));
        t.setTablenb(cursor.getString(cursor.getColumnIndex(COLUMN_TABLENO)));
        // The two ids cross over: the row's primary key goes into type, while needassistant_id
        // becomes the object's id, the value getNeedAssistantById matches on.
        t.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        t.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NeedAssistant_ID)));

        return t;
    }

    /**
     * Reads every row; an empty table gives an empty list. Errors are logged and swallowed rather
     * than thrown. If rawQuery itself fails the result is null, while a failure partway through
     * the loop returns the rows converted so far.
     */
    private static List<NeedAssistant> getCachedNeedAssistants(Context context, String tag, int type) throws Exception {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        List<NeedAssistant> cacheList = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME ;

            cursor = db.rawQuery(query, new String[0]);
            cacheList = new ArrayList<NeedAssistant>();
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
