/*
 * Runs the splash only to capture the service intent it starts. It then runs DownloadDicService by
 * hand with that intent and waits until a stopped service is recorded. Afterwards it reads the sex
 * and family-relation dictionaries and the version table through BasicDataDao. In that table three
 * dictionary tables are fetched at version 2, while the title table is kept at 1.
 */
package com.rallefen.ihpatient.main.service;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.rallefen.ihpatient.LocalServer;
import com.rallefen.ihpatient.common.dao.bean.BasicDataItem;
import com.rallefen.ihpatient.main.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import db.local.dao.BasicDataDao;

import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The dictionary sync that the splash starts, into the common database. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDicServiceTest {

    @Rule
    public LocalServer local = new LocalServer();

    /**
     * Joins each item's name and code, so a code of 1 is appended as 1. A null code adds nothing,
     * which is how uncoded relations appear in the expected lists.
     */
    private static List<String> names(List<BasicDataItem> items) {
        List<String> names = new ArrayList<>();
        for (BasicDataItem item : items) names.add(item.getDicName() + (item.getDicCode() == null ? "" : item.getDicCode()));
        return names;
    }

    @Test
    public void newerDictionariesAreFetchedAndRead() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(DownloadDicService.class.getName(), sync.getComponent().getClassName());
        // Robolectric only records the start, so create() and startCommand(0, 1) run the service's
        // own lifecycle with the captured intent.
        Robolectric.buildService(DownloadDicService.class, sync).create().startCommand(0, 1);
        AtomicReference<Intent> stopped = new AtomicReference<>();
        // getNextStoppedService removes its entry, so updateAndGet keeps the first one found
        // instead of losing it on a later poll.
        await(() -> stopped.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStoppedService()) != null);

        BasicDataDao dao = new BasicDataDao(app);
        assertEquals(Arrays.asList("男1", "女2", "未说明9"), names(dao.querySexItems()));
        // relations without a sex keep none (MineFragment leaves their sexId out)
        assertEquals(Arrays.asList("父亲1", "母亲2", "配偶", "儿子1", "女儿2", "祖父母", "其他"), names(dao.queryFamilyRelations()));
        List<String> versions = new ArrayList<>();
        // Columns 0 and 2 form the label, and a zero in column 3 marks the row as kept rather than
        // fetched, as in T_HA_DIC_TITLE 1 kept.
        Cursor cursor = dao.acquireDatabase().rawQuery("select * from T_HA_SETUP_SVNDIC order by SVNDIC_CODE", null);
        while (cursor.moveToNext()) {
            versions.add(cursor.getString(0) + " " + cursor.getString(2) + (cursor.getLong(3) == 0 ? " kept" : " fetched"));
        }
        dao.closeCursor(cursor);
        // another reader while this one still holds the shared database
        assertEquals(Arrays.asList("男1", "女2", "未说明9"), names(new BasicDataDao(app).querySexItems()));
        dao.releaseDatabase();
        assertEquals(Arrays.asList("T_HA_DIC_FAMILY_REL 2 fetched", "T_HA_DIC_INHOS_SERVICETYPE 2 fetched",
                "T_HA_DIC_SEX 2 fetched", "T_HA_DIC_TITLE 1 kept"), versions);
    }
}
