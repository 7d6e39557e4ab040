/*
 * Shows the rows DBHelper.selectShayari returns for the intent's cat_id as swipeable pages,
 * opening at the intent's index, and marks each page the user lands on as read in the database.
 */
package com.dalravik.shayariapp;

import DataBase.DBHelper;
import DataBase.DBTableShayari;

import adapters.CustomPageAdapter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Full view: the shayari of the category in "cat_id", one per page, opened at page "index". Each
 * page shown is marked as read.
 */
public class ViewActivity extends AppCompatActivity {
    DBHelper db;
    public ArrayList<DBTableShayari> itemList;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        this.db = new DBHelper(this);
        this.itemList = this.db.selectShayari(getIntent().getStringExtra("cat_id"));
        this.viewPager = findViewById(R.id.viewPager);
        this.viewPager.setAdapter(new CustomPageAdapter(this, this.itemList));
        int index = getIntent().getIntExtra("index", 0);
        // An index at or past the end of the list leaves the pager on its first page and marks
        // nothing read.
        if (index < this.itemList.size()) {
            this.viewPager.setCurrentItem(index, false);
            // The starting page is marked here because the listener below is added only after
            // setCurrentItem, so it never hears of this page.
            this.db.setRead(this.itemList.get(index).id);
        }
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ViewActivity.this.db.setRead(ViewActivity.this.itemList.get(position).id);
            }
        });
    }
}
