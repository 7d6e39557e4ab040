/*
 * Keeps the app's SQLite store of two tables: sharies, whose rows arrive in JSON batches and carry
 * favorite and read flags, and posts, whose post_id values are read back as a favorite id list.
 * Each read method opens the database, walks a cursor into model objects, closes the cursor and
 * then the database, and returns a list that is empty when nothing matches. If an error stops the
 * walk, the list holds only the rows read before it. Writes run inside a transaction that commits
 * only when every step succeeds; insert and insertBulkPost also close the database once the
 * transaction ends.
 */
package DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import config.API;

import dataset.PostList;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = DBHelper.class.getSimpleName();
    private static final String DATABASE_NAME = API.PREF_NAME;

    public Context mContext;

    /**
     * Raising this number makes the framework call onUpgrade on an existing database, which
     * re-runs onCreate.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Only records the name and version; the database file is opened or created on the first
     * getWritableDatabase or getReadableDatabase call, and that is when onCreate or onUpgrade
     * runs.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run again from onUpgrade without failing on tables that are
        // already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS posts (id INTEGER PRIMARY KEY AUTOINCREMENT,post_id TEXT,name TEXT,content TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS sharies (id INTEGER PRIMARY KEY, cat_id INTEGER, content TEXT, favorite INTEGER)");
        // readstatus is added by ALTER rather than in the CREATE so that an existing sharies table
        // without it gains the column when onUpgrade re-runs this method. If the column already
        // exists, SQLite throws a duplicate-column error, which is only logged. Rows get 0,
        // meaning unread, unless set otherwise.
        try {
            db.execSQL("ALTER TABLE sharies ADD COLUMN readstatus INTEGER default 0");
        }catch (SQLiteException s){
            Log.w(TAG, "Altering sharies: "+s.getMessage());
        }
        Log.d(TAG, "Database tables created");
    }

    /**
     * Current time in whole seconds since the epoch, as text: milliseconds are divided by 1000
     * with integer truncation, so 12,345 ms gives "12".
     */
    public String getDateTime() {
        Date date = new Date();
        long longd = date.getTime()/1000;
        String time = Long.toString(longd);
        return time;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // re-run table creation; existing tables are kept
        onCreate(db);
    }

    /**
     * Function to insert data in tables.
     * */
    public long insert(String table, ContentValues values){
        // Stays -1 when insertOrThrow throws, which is what the caller sees on failure.
        long id = -1;

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // insertOrThrow raises on a failed insert, so the catch skips setTransactionSuccessful
            // and endTransaction rolls the insert back.
            id = db.insertOrThrow(table, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to add record- "+e.getMessage());
        } finally {
            db.endTransaction();
        }
        //close db connection
        db.close();

        //return newly inserted row id
        return id;
    }

    /**
     * Method to insert a batch of shayari rows in db.
     */
    public void insertBulkPost(JSONArray arr) {
        SQLiteDatabase db = this.getWritableDatabase();
        // All rows share one transaction. If any element lacks id, cat_id or content, or its id
        // repeats an existing primary key, the exception jumps past setTransactionSuccessful and
        // endTransaction rolls back the whole batch, so nothing from the array is kept. An empty
        // array commits nothing.
        db.beginTransaction();
        try {
            try {
                for(int i=0; i<arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    // JSON values go in as strings; the INTEGER column affinity stores numeric
                    // text such as "42" as the integer 42, and the JSON id becomes the row's
                    // primary key.
                    values.put("id", obj.getString("id"));
                    values.put("cat_id", obj.getString("cat_id"));
                    values.put("content", obj.getString("content"));
                    // Each imported row starts as not favorite; readstatus is left at its column
                    // default of 0.
                    values.put("favorite", "0");

                    db.insertOrThrow("sharies", null, values);
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d(TAG, "Error while trying to add record- "+e.getMessage());
            }
        } finally {
            db.endTransaction();
        }
        //close db connection
        db.close();
    }


    /**
     * Method to clean table data.
     */
    public void delete(String table, String condition) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // condition is a raw WHERE clause with no bound arguments; null removes every row of
            // the table.
            db.delete(table, condition, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while delete"+e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * query is run as given and must return post_id, content and name columns. Every row read is
     * marked fav_status true, whatever the query selects.
     */
    public ArrayList<PostList> selectPosts(String query) {
        ArrayList<PostList> list = new ArrayList<>();
        SQLiteDatabase db= this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {

                do {
                    PostList mod = new PostList();

                    mod.id = cursor.getString(cursor.getColumnIndex("post_id"));
                    mod.post = cursor.getString(cursor.getColumnIndex("content"));
                    mod.name = cursor.getString(cursor.getColumnIndex("name"));
                    mod.fav_status = true;
                    list.add(mod);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get posts from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();
        return list;
    }

    /**
     * catID "0" and "" both mean all categories, and catID must not be null because the first call
     * on it would throw. Example: "7" binds to cat_id=? and returns that category's rows, newest
     * id first, while "0" returns the whole table in the same order.
     */
    public ArrayList<DBTableShayari> selectShayari(String catID) {
        if(catID.equalsIgnoreCase("0")) {
            catID = "";
        }
        ArrayList<DBTableShayari> list = new ArrayList<>();
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor cursor;
        if(!catID.isEmpty()) {
            cursor = db.rawQuery("SELECT * FROM sharies WHERE cat_id=? ORDER BY id DESC", new String[]{catID});
        } else {
            cursor = db.rawQuery("SELECT * FROM sharies ORDER BY id DESC", null);
        }
        Log.e("DB SIZE", catID + "-" + cursor.getCount());
        try {
            if (cursor.moveToFirst()) {

                do {
                    DBTableShayari mod = new DBTableShayari();

                    mod.id = cursor.getInt(cursor.getColumnIndex("id"));
                    mod.cat_id = cursor.getInt(cursor.getColumnIndex("cat_id"));
                    mod.content = cursor.getString(cursor.getColumnIndex("content"));
                    mod.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                    mod.readstatus = cursor.getInt(cursor.getColumnIndex("readstatus"));

                    list.add(mod);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get posts from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();
        return list;
    }

    /**
     * Same row mapping as selectShayari, limited to rows that setFavorite marked "1", newest id
     * first.
     */
    public ArrayList<DBTableShayari> selectFavoriteShayari() {
        ArrayList<DBTableShayari> list = new ArrayList<>();
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor cursor;

        cursor = db.rawQuery("SELECT * FROM sharies WHERE favorite='1' ORDER BY id DESC", null);

        try {
            if (cursor.moveToFirst()) {

                do {
                    DBTableShayari mod = new DBTableShayari();

                    mod.id = cursor.getInt(cursor.getColumnIndex("id"));
                    mod.cat_id = cursor.getInt(cursor.getColumnIndex("cat_id"));
                    mod.content = cursor.getString(cursor.getColumnIndex("content"));
                    mod.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                    mod.readstatus = cursor.getInt(cursor.getColumnIndex("readstatus"));

                    list.add(mod);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get posts from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();
        return list;
    }

    /**
     * status is written as given; PostAdapter passes "1" or "0". An id with no matching row
     * updates nothing and still commits.
     */
    public void setFavorite(String status, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("favorite", status);
            db.update("sharies", values, "id=?", new String[]{id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while delete"+e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets readstatus to 1 on the row with this id; no method here sets it back to 0, and
     * PostAdapter shows its tick icon when it is 1.
     */
    public void setRead(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("readstatus", 1);
            db.update("sharies", values, "id="+id, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while update read"+e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the post_id of every row in posts, not the sharies favorite flags; PostAdapter keeps
     * this list in its favorites field for isFavorite lookups.
     */
    public ArrayList<String> getFavoriteIDS() {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db= this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT post_id FROM posts", null);

        try {
            if (cursor.moveToFirst()) {

                do {
                    list.add(cursor.getString(cursor.getColumnIndex("post_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get posts from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();
        return list;
    }

    // Close database
    public void destroy() {
        // getReadableDatabase returns the helper's connection or opens one, which is then closed.
        SQLiteDatabase db = this.getReadableDatabase();
        if(db.isOpen()) {
            db.close();
        }
    }
}
