package app.data.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.rallefen.ihpatient.MApplication;

import app.ui.common.Logger2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Works like CommonDbHelper, but the open helper is static and bound to the current user's
 * database file.
 */
public abstract class UserDbHelper {

    public Context context;
    // Shared count of open users; the database is closed when it drops to zero
    public static AtomicInteger referenceCount = new AtomicInteger();
    public static UserOpenHelper helper;
    // Shared like the count, so every helper that acquires gets the handle the first one opened
    public static SQLiteDatabase database;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public UserDbHelper(Context context) {
        // One database file per user, named after the user's mid
        if (helper == null || !(MApplication.userInfo.getData().getMid() + ".db").equals(helper.getDatabaseName())) {
            // An empty mid leaves helper as it was. Context is stored only when a new helper is
            // built, so otherwise it stays null.
            if (TextUtils.isEmpty(MApplication.userInfo.getData().getMid())) {
                MediaSessionCompat.v2(context, "userId为null，加载数据库失败，请重新启动应用程序");
            } else {
                this.context = context;
                helper = new UserOpenHelper(this.context, MApplication.userInfo.getData().getMid() + ".db", null, 1);
                Logger2.logDebug("数据库名" + helper.getDatabaseName());
            }
        }
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public void releaseDatabase() {
        synchronized (UserDbHelper.class) {
            if(this.database != null) {
                // Only the release that brings the shared count back to zero closes the database.
                if(referenceCount.decrementAndGet() == 0) {
                    this.database.close();
                }
            }
        }
    }

    public SQLiteDatabase acquireDatabase() {
        // The first acquirer opens the file. With mid "42", that file is 42.db.
        synchronized (UserDbHelper.class) {
            if(referenceCount.incrementAndGet() == 1) {
                this.database = helper.getWritableDatabase();
            }
            return this.database;
        }
    }
}
