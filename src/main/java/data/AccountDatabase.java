/*
 * Opens account.db at version 1 through SQLiteOpenHelper, creates the account table the first time
 * the database is opened, and exposes an AccountRepository bound to this helper.
 */
package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The records' SQLite database; its dao reads and writes them. */
public class AccountDatabase extends SQLiteOpenHelper {
    /**
     * Built with the helper itself, so the database is opened only when a query first asks for it.
     */
    public final AccountRepository dao = new AccountRepository(this);

    public AccountDatabase(Context context) {
        // The application context keeps the helper from holding on to an activity.
        super(context.getApplicationContext(), "account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE account (id INTEGER PRIMARY KEY AUTOINCREMENT, book TEXT, isExpense INTEGER,"
                + " amount INTEGER, colorValue INTEGER, date INTEGER, typeCode TEXT, remark TEXT,"
                + " colorIndex INTEGER, dateString TEXT, iconColor INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
