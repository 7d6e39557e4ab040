/*
 * Checks DBHelper directly against the database file named API.PREF_NAME: generic insert, select
 * and delete on the posts table, the all-or-nothing batch insert of sharies rows, and opening a
 * file left at version 1.
 */
package com.dalravik.shayariapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import config.API;

import dataset.PostList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class DBHelperTest extends AppTestBase {
    @Test
    public void postsInsertSelectFavoriteIdsAndDelete() {
        ContentValues values = new ContentValues();
        values.put("post_id", "p7");
        values.put("name", "Pyaar");
        values.put("content", "dil");
        assertTrue(db.insert("posts", values) > 0);
        // Inserting into a table that does not exist returns -1 rather than throwing.
        assertEquals(-1, db.insert("missing", values));

        ArrayList<PostList> posts = db.selectPosts("SELECT * FROM posts");
        assertEquals(1, posts.size());
        assertEquals("p7", posts.get(0).id);
        assertEquals("dil", posts.get(0).post);
        assertEquals("Pyaar", posts.get(0).name);
        // selectPosts maps post_id to id and content to post, reports a newly inserted post as a
        // favorite, and getFavoriteIDS lists its post_id.
        assertTrue(posts.get(0).fav_status);
        assertEquals(Arrays.asList("p7"), db.getFavoriteIDS());

        db.delete("posts", null);
        db.destroy();
        assertEquals(0, db.selectPosts("SELECT * FROM posts").size());
    }

    @Test
    public void batchWithARepeatedIdStoresNothing() throws Exception {
        rows(1, 1, "a");
        // The second batch repeats id 1, so row 2 is refused along with it and the first batch's
        // content stays.
        rows(2, 1, "b", 1, 1, "again");
        assertEquals(1, db.selectShayari("").size());
        assertEquals("a", db.selectShayari("").get(0).content);
    }

    @Test
    public void upgradeFromVersion1AddsReadstatusAndKeepsRows() {
        File path = app.getDatabasePath(API.PREF_NAME);
        path.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(path, null);
        // A version 1 file is written straight to disk with no readstatus column; DBHelper is then
        // expected to add that column while keeping row 4 and its favorite flag.
        v1.execSQL("CREATE TABLE sharies (id INTEGER PRIMARY KEY, cat_id INTEGER, content TEXT, favorite INTEGER)");
        v1.execSQL("INSERT INTO sharies VALUES (?, ?, ?, ?)", new Object[] {4, 1, "purani", 1});
        v1.setVersion(1);
        v1.close();

        db.setRead(4);
        assertEquals(1, db.selectShayari("").get(0).readstatus);
        assertEquals("purani", db.selectFavoriteShayari().get(0).content);
    }
}
