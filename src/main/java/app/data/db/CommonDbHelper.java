/*
 * Reference-counts one writable handle to the common database, shared by every helper object. The
 * first acquireDatabase opens it through CommonOpenHelper, and the release that brings the count
 * to zero closes it.
 */
package app.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class CommonDbHelper {

    public Context context;
    // Shared count of open users; the database is closed when it drops to zero
    public static AtomicInteger referenceCount = new AtomicInteger();
    public CommonOpenHelper helper;
    public SQLiteDatabase database;
    // Handle shared by all instances while the shared count is above zero
    private static volatile SQLiteDatabase sharedDatabase;

    public CommonDbHelper(Context context) {
        if (helper == null) {
            this.context = context;
            helper = new CommonOpenHelper(this.context, "ihpatientcommon.db", 1);
        }
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Pair each call with one acquireDatabase. A helper that never acquired has a null database
     * and leaves the count alone.
     */
    public void releaseDatabase() {
        synchronized (CommonDbHelper.class) {
            if(this.database != null) {
                if(referenceCount.decrementAndGet() == 0) {
                    this.database.close();
                }
            }
        }
    }

    /**
     * Both methods lock the class, so the count and the handle change together. Only the call that
     * takes the count from 0 to 1 opens the handle; later callers get the same sharedDatabase.
     */
    public SQLiteDatabase acquireDatabase() {
        synchronized (CommonDbHelper.class) {
            if(referenceCount.incrementAndGet() == 1) {
                sharedDatabase = helper.getWritableDatabase();
            }
            this.database = sharedDatabase;
            return this.database;
        }
    }
}
