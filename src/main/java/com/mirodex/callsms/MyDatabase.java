/*
 * Keeps scheduled alarms in one SQLite table, one row per alarm keyed by its id, so they can be
 * listed and removed later. Rows of type "Call" fill the name, number and photo columns; other
 * types fill the title, text and two icon columns; the group a row does not use is blanked. Each
 * write opens the database, runs one statement and closes it.
 */
package com.mirodex.callsms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MyDatabase extends SQLiteOpenHelper {

    private static final String TABLE="receiver";
    private static final String DATABASE_NAME="database.db";
    private static final String COLUMN_ID="id";
    private static final String COLUMN_TYPE="type";
    private static final String COLUMN_NAME="name";
    private static final String COLUMN_NUMBER="number";
    private static final String COLUMN_PHOTO="photo";
    /**
     * For two columns the Java constant names and the SQL column names differ. All SQL here is
     * built from the constants, so a rename must go through them.
     */
    private static final String COLUMN_SMALL_ICON="smallicon";
    private static final String COLUMN_LARGE_ICON="fulldate";
    private static final String COLUMN_TEXT="halfdate";
    private static final String COLUMN_TITLE="title";
    private static final String COLUMN_TIME="time";
    /**
     * Raising this runs onUpgrade, which discards every stored alarm.
     */
    private static final int DATABASE_VERSION=1;

    public MyDatabase(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // id is an INTEGER PRIMARY KEY, so it is the rowid and must be unique.
        String CREATE_TABLE="CREATE TABLE "+TABLE+"("+COLUMN_ID+" INTEGER PRIMARY KEY,"+COLUMN_NAME+" TEXT,"+COLUMN_NUMBER+" TEXT,"+COLUMN_PHOTO+" TEXT,"+COLUMN_SMALL_ICON+" INTEGER,"+COLUMN_LARGE_ICON+" TEXT,"+COLUMN_TEXT+" TEXT,"+COLUMN_TIME+" TEXT,"+COLUMN_TITLE+" TEXT,"+COLUMN_TYPE+" TEXT)";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String DROP_TABLE="DROP TABLE IF EXISTS "+TABLE;
        // Drops the table and creates it again, empty.
        sqLiteDatabase.execSQL(DROP_TABLE);
        onCreate(sqLiteDatabase);
    }

    public void addAlarm(Alarm alarm) {
        ContentValues values=new ContentValues();
        values.put(COLUMN_ID, alarm.getId());
        values.put(COLUMN_TYPE, alarm.getType());
        // type must not be null, since equals is called on it.
        if(alarm.getType().equals("Call")){
            values.put(COLUMN_TITLE,"");
            values.put(COLUMN_TEXT,"");
            values.put(COLUMN_LARGE_ICON,"");
            // Call rows store 1 as the small icon.
            values.put(COLUMN_SMALL_ICON,1);
            values.put(COLUMN_NAME, alarm.getName());
            values.put(COLUMN_NUMBER, alarm.getNumber());
            values.put(COLUMN_PHOTO, alarm.getPhoto());
        }
        else{
            values.put(COLUMN_TITLE, alarm.getTitle());
            values.put(COLUMN_TEXT, alarm.getText());
            values.put(COLUMN_LARGE_ICON, alarm.getLargeIcon());
            values.put(COLUMN_SMALL_ICON, alarm.getSmallIcon());
            values.put(COLUMN_NAME,"");
            values.put(COLUMN_NUMBER,"");
            values.put(COLUMN_PHOTO,"");
        }
        values.put(COLUMN_TIME, alarm.getTime());
        SQLiteDatabase db=getWritableDatabase();
        // With a duplicate id, the insert fails on the primary key, returns -1 and adds nothing,
        // without throwing.
        db.insert(TABLE, null, values);
        db.close();
    }

    public void deleteAlarm(int id) {
        SQLiteDatabase db=getWritableDatabase();
        // The id is bound as a string argument; an id with no row deletes nothing.
        db.delete(TABLE,COLUMN_ID+" = ?",new String[]{Integer.toString(id)});
        db.close();
    }

    public int getNumbers() {
        SQLiteDatabase db=getReadableDatabase();
        // Counts every row, of any type.
        return (int) DatabaseUtils.queryNumEntries(db,TABLE);
    }

    public List<Alarm> getAllAlarms() {
        List<Alarm> alarms=new ArrayList<>();
        SQLiteDatabase db=getWritableDatabase();
        // Columns are listed in the order the cursor indexes below expect
        String query="SELECT "+COLUMN_ID+","+COLUMN_TYPE+","+COLUMN_TITLE+","+COLUMN_TEXT+","+COLUMN_LARGE_ICON+","+COLUMN_SMALL_ICON+","+COLUMN_NAME+","+COLUMN_NUMBER+","+COLUMN_PHOTO+","+COLUMN_TIME+" FROM "+TABLE;
        Cursor cursor=db.rawQuery(query,null);
        cursor.moveToFirst();
        // An empty table skips the loop and yields an empty list.
        if(cursor.moveToFirst()){
            do{
                Alarm alarm=new Alarm();
                // Every column is read for every row, so a Call alarm comes back with empty title,
                // text and large icon and a small icon of 1.
                alarm.setId(cursor.getInt(0));
                alarm.setType(cursor.getString(1));
                alarm.setTitle(cursor.getString(2));
                alarm.setText(cursor.getString(3));
                alarm.setLargeIcon(cursor.getString(4));
                alarm.setSmallIcon(cursor.getInt(5));
                alarm.setName(cursor.getString(6));
                alarm.setNumber(cursor.getString(7));
                alarm.setPhoto(cursor.getString(8));
                alarm.setTime(cursor.getString(9));
                alarms.add(alarm);
            }
            while(cursor.moveToNext());
        }
        cursor.close();
        return alarms;
    }
}
