package com.veldania.souyue.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.activity.MyDownLoadActivity;
import com.veldania.souyue.download.DownloadDBHelper;
import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDownLoadTest {

    private static void download(SQLiteDatabase db, String name, int type) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("type", type);
        v.put("length", 2048);
        v.put("cur_length", 1024);
        db.insert("download_info", null, v);
    }

    @Test
    public void showsSpaceAndOpensTheNovelDownloads() {
        SQLiteDatabase db = new DownloadDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        download(db, "Trip.mp4", 0);
        download(db, "Book.txt", 1);
        db.close();
        Activity a = Testing.launch(MyDownLoadActivity.class, new Intent());
        String space = ((android.widget.TextView) a.findViewById(R.id.tv_circle_download_sdcard_space)).getText().toString();
        assertTrue(space, space.contains("占用空间：") && space.contains("可用空间："));
        Testing.tap(a, "我下载的小说");
        Activity list = Testing.follow(a);
        List<String> rows = Testing.texts(list);
        assertTrue(rows.toString(), rows.toString().contains("Book.txt") && !rows.toString().contains("Trip.mp4"));
    }
}
