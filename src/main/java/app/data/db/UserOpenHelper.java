/*
 * Creates and upgrades a per-user database by running numbered SQL scripts from the app's assets,
 * each in its own transaction. onCreate and onUpgrade choose the script numbers, and
 * executeScriptInTransaction wraps each run. executeSqlFile reads the asset line by line and hands
 * each gathered statement to execSQL.
 */
package app.data.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class UserOpenHelper extends SQLiteOpenHelper {
    public Context context;

    public UserOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
        this.context = context;
    }

    // Runs the asset script sql/<filename>; a statement ends at a line ending with ';'
    public final void executeSqlFile(SQLiteDatabase db, String filename) {
        AssetManager assetManager = this.context.getAssets();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String statement = "";

        String line;
        try {
            inputStreamReader = new InputStreamReader(assetManager.open("sql/" + filename));
            bufferedReader = new BufferedReader(inputStreamReader);
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined as they are, so 'CREATE TABLE t (' and 'id INTEGER);' become
                // 'CREATE TABLE t (id INTEGER)' once every ';' is stripped. The script's last
                // statement must also end its line with ';' to run.
                statement = statement + line;
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.replace(";", ""));
                    statement = "";
                }
            }
        } catch (IOException var19) {
            // A read error is logged and passed on, so the caller's transaction rolls back the
            // statements already run.
            Log.e("db-error", var19.toString());
            throw new RuntimeException(var19);
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }

                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException var18) {
                Log.e("db-error", var18.toString());
            }

        }

    }

    public final void executeScriptInTransaction(SQLiteDatabase db, String filename) {
        try {
            // Any exception skips setTransactionSuccessful, so endTransaction rolls back the whole
            // script. The exception goes no further than this catch.
            db.beginTransaction();
            this.executeSqlFile(db, filename);
            db.setTransactionSuccessful();
        } catch (Exception var8) {
            var8.getMessage();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        int largestFileNumber = 1;

        // The body bumps i before using it: i goes from 0 to 1 and user_patient1.sql runs, then i
        // becomes 2 and the loop stops, so exactly one script runs.
        for(int i = 0; i < largestFileNumber; ++i) {
            ++i;
            this.executeScriptInTransaction(db, "user_patient" + i + ".sql");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            // Runs scripts oldVersion+1 through newVersion in order, one transaction each: going
            // from 1 to 3 runs user_patient2.sql, then user_patient3.sql.
            for(int i = oldVersion; i < newVersion; ++i) {
                ++oldVersion;
                this.executeScriptInTransaction(db, "user_patient" + oldVersion + ".sql");
            }
        }
    }
}
