/*
 * Robolectric tests of the data and background parts of the framework. They cover an async service
 * that transforms an intent extra and stops itself, binding that service through ServiceConnector,
 * a SQLite table with a savable item, the file helpers, UTF-8 reading across a buffer boundary,
 * and a looping fragment pager adapter. The nested classes are the small subclasses each framework
 * base needs for these tests.
 */
package com.fenritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.support.v4.app.CustomLoopFragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenritor.FwScreens.HostActivity;
import com.fenritor.FwScreens.TextScreen;
import com.fenritor.android.task.BaseAsyncTask;
import com.fenritor.db.DBTable;
import com.fenritor.db.DBTransaction;
import com.fenritor.db.IDBSavable;
import com.fenritor.model.base.BaseItem;
import com.fenritor.network.util.IOUtil;
import com.fenritor.sdcard.file.FileUtils;
import com.fenritor.service.BaseAsyncService;
import com.fenritor.service.BaseService;
import com.fenritor.service.ServiceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Framework jobs F11 (services), F14 (SQLite), F15 (files), F17 (looping pager). */
@RunWith(RobolectricTestRunner.class)
public class FwDataTest {

    /**
     * The background step upper-cases the "text" extra, and the result callback stores it in
     * result, which the test polls.
     */
    public static class UpperService extends BaseAsyncService {
        String result;

        @Override
        public Object onDoInBackgroundTask(BaseAsyncTask task, Intent intent) {
            // Needs the "text" extra. toUpperCase uses the default locale, turning "xe số 7" into
            // "XE SỐ 7".
            return intent.getStringExtra("text").toUpperCase();
        }

        @Override
        public void onBackgroundTaskResult(BaseAsyncTask task, Intent intent, Object result) {
            this.result = (String) result;
        }
    }

    @Test
    public void asyncServiceWorksThenStopsAndConnectorBindsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpperService service = Robolectric.buildService(UpperService.class, new Intent().putExtra("text", "xe số 7"))
                .create().startCommand(0, 1).get();
        // Waits for the background result to reach the field; waitFor returns false if it never
        // does.
        assertTrue(FwScreens.waitFor(() -> service.result != null));
        assertEquals("XE SỐ 7", service.result);
        // After delivering its result, the service is expected to have stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // onBind is called directly with a local bind type. Its binder is registered with the
        // shadow application, so bindService for this component returns that binder and the
        // connector gets the same service instance.
        Intent bind = new Intent(app, UpperService.class).putExtra(BaseService.KEY_BIND_TYPE, BaseService.BIND_LOCAL);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpperService.class), service.onBind(bind));
        List<UpperService> connected = new ArrayList<>();
        ServiceConnector<UpperService> connector = new ServiceConnector<>(app, UpperService.class);
        connector.bindService(new ServiceConnector.IServiceConnectorCallback<UpperService>() {
            public void onServiceConnected(UpperService s) { connected.add(s); }
            public void onServiceDisconnected(UpperService s) { }
            public void onBindServiceError(Exception e) { }
        });
        // Idling lets the connection callback, which is posted to the main looper, reach
        // onServiceConnected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(service), connected);
        assertTrue(connector.isBoundService());
    }

    /**
     * Declares the table "drivers" and supplies its own open helper for database "fw.db" at
     * version 1. The helper's onCreate calls create, so the table exists the first time the
     * database is opened.
     */
    static class DriversTable extends DBTable {
        DriversTable() {
            super("drivers");
        }

        @Override
        public void create(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE drivers (_id INTEGER PRIMARY KEY, name TEXT)");
        }

        /**
         * The version is fixed at 1, so no step runs on upgrade.
         */
        @Override
        public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public SQLiteOpenHelper createSQLiteOpenHelper(Context ctx) {
            return new SQLiteOpenHelper(ctx, "fw.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    create(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    upgrade(db, oldVersion, newVersion);
                }
            };
        }
    }

    /**
     * A BaseItem with two columns, registered in the onCreate hook. Rows are matched by _id, and
     * getId supplies the where argument.
     */
    public static class Driver extends BaseItem implements IDBSavable {
        @Override
        protected void onCreate() {
            addColumnName("_id");
            addColumnName("name");
        }

        @Override
        public String getPrimaryKey() {
            return "_id";
        }

        @Override
        public String getWhereClause() {
            return "_id=?";
        }

        @Override
        public String[] getWhereArgs() {
            return new String[]{getId()};
        }
    }

    @Test
    public void tableStoresItemsOnceAndReadsThemBack() {
        DBTransaction tx = new DriversTable().beginTransaction(RuntimeEnvironment.getApplication());
        Driver lan = new Driver();
        lan.putValue("_id", 7);
        lan.putValue("name", "Lan");

        // SQLite uses an INTEGER PRIMARY KEY as the row id, so the insert reports 7.
        assertEquals(7, tx.insert(lan));
        // A second insert with the same _id conflicts; the test expects -1 from insertOrIgnore.
        assertEquals(-1, tx.insertOrIgnore(lan));
        Cursor cursor = tx.findListAll();
        assertTrue(cursor.moveToFirst());
        Driver read = new Driver();
        read.initFromCursor(cursor);
        // The cursor is closed before the transaction ends.
        cursor.close();
        tx.endTransaction();

        assertEquals("Lan", read.getStringValue("name", null));
        // _id was stored as the int 7 and comes back from getId as the string "7".
        assertEquals("7", read.getId());
    }

    @Test
    public void filesAreWrittenReadAndDeletedWithFolders() {
        // Both folder levels are new, so writeFile is expected to create the missing parent
        // folders.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/2024");
        String path = FileUtils.writeFile("cuốc 1\ncuốc 2", new File(folder, "trips.txt").getPath());

        assertNotNull(path);
        assertEquals("cuốc 1\ncuốc 2", FileUtils.readStringFromFile(path));
        // The extension is the part after the last dot, without the dot.
        assertEquals("txt", FileUtils.getFileExtension(path));
        // Deleting the parent removes the nested folder and the file along with it.
        FileUtils.deleteFolder(folder.getParent());
        assertFalse(new File(path).exists());
    }

    @Test
    public void aLetterAcrossTheReadBufferIsReadWhole() {
        // "ộ" is three bytes: the first at byte 8191, the last two in the next read
        String text = "a".repeat(8191) + "ộ tiếp";
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Each helper gets a fresh stream, since reading consumes it.
        assertEquals(text, IOUtil.readStringWithLine(new ByteArrayInputStream(bytes), true));
        assertEquals(text, FileUtils.readStringWithLine(new ByteArrayInputStream(bytes), true));
    }

    /**
     * Has three real pages. Titles and fragments are produced for real page numbers.
     */
    public static class PagesAdapter extends CustomLoopFragmentPagerAdapter {
        PagesAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        protected String onGetPageTitle(int position) {
            return "Page " + position;
        }

        @Override
        protected Fragment onCreateFragmentPageAt(int i) {
            return new TextScreen();
        }

        @Override
        protected int onGetTotalPage() {
            return 3;
        }
    }

    @Test
    public void loopingPagerFoldsPositionsOntoRealPages() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager needs a view id, because fragment pager adapters add their pages into the
        // container by its id.
        pager.setId(0x7f0c1234);
        activity.setContentView(pager);
        PagesAdapter adapter = new PagesAdapter(activity.getSupportFragmentManager());
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        // The test expects 3000 positions over 3 real pages. Position 4 folds to 4 mod 3 = 1,
        // which gives "Page 1".
        assertEquals(3000, adapter.getCount());
        assertEquals("Page 1", adapter.getPageTitle(4));
        // After idling, the pager has already created the fragment for real page 1.
        Fragment page1 = adapter.getFragmentAt(1);
        assertNotNull(page1);
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Moving to position 4 must reuse page 1's fragment instance and mark it as the visible
        // page.
        assertSame(page1, adapter.getFragmentAt(4));
        assertTrue(page1.getUserVisibleHint());
    }
}
