/*
 * Writes rows straight into the download database, then opens the downloads screen. It checks that
 * the screen shows the storage summary, and that its video and novel entries each open a list
 * holding only downloads of their own type.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.activity.MyDownLoadActivity;
import com.veldania.souyue.download.DownloadDBHelper;
import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadsTest {

    @Test
    public void showsTheCardSpaceAndTheDownloadsOfEachKind() {
        // Rows go in through the app's own helper before the activity starts, and the database is
        // closed before the screen reads it.
        SQLiteDatabase db = new DownloadDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The type 0 row is the one the video list shows and the type 1 row the one the novel list
        // shows. cur_length and length are byte counts.
        db.insert("download_info", null, row("海边日落", 0, 1048576, 2097152));
        db.insert("download_info", null, row("三体", 1, 512000, 512000));
        db.close();

        MyDownLoadActivity a = Testing.launch(MyDownLoadActivity.class, new Intent());
        String space = ((TextView) a.findViewById(R.id.tv_circle_download_sdcard_space)).getText().toString();
        // Only the two label parts are checked, because the numbers depend on the host's storage.
        // space is the failure message.
        assertTrue(space, space.contains("占用空间：") && space.contains("可用空间："));

        Testing.click(a.findViewById(R.id.my_download_video));
        Activity videos = Testing.follow(a);
        // Sizes print in powers of ten after the name and two spaces: 1048576 bytes / 1000000 ≈
        // 1.05 MB, and 2097152 gives 2.10 MB.
        assertNotNull(Testing.findByText(videos, "海边日落  1.05 MB/2.10 MB"));
        // 512000 bytes prints as 512 kB, and that novel row must not appear in the video list.
        assertNull(Testing.findByText(videos, "三体  512 kB/512 kB"));

        Testing.click(a.findViewById(R.id.my_download_novel));
        Activity novels = Testing.follow(a);
        assertNotNull(Testing.findByText(novels, "三体  512 kB/512 kB"));
        assertNull(Testing.findByText(novels, "海边日落  1.05 MB/2.10 MB"));
    }

    private static ContentValues row(String name, int type, long done, long length) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("type", type);
        v.put("cur_length", done);
        v.put("length", length);
        return v;
    }
}
