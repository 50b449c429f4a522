/*
 * Wraps each read and write of the account table in a Single built with fromCallable, so nothing
 * touches the database until a subscriber runs it, on whatever scheduler it subscribes on. Entry
 * lists go through entries, which maps every column back into an AccountEntry ordered by date,
 * newest first. The total queries go through totals, which groups SUM(amount) by a key expression.
 * Writes use the writable database and return the new id or the number of rows deleted.
 */
package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Single;
import model.AccountItem;

/** The records' queries; each runs when its Single is subscribed to. */
public class AccountRepository {
    private final SQLiteOpenHelper helper;

    public AccountRepository(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Records of one book and kind (isExpense "0" or "1") whose date begins with prefix, newest first. */
    public Single<List<AccountEntry>> queryEntries(String book, String isExpense, String prefix) {
        // Appending % makes a starts-with match, so a year-month prefix picks one month. An empty
        // prefix matches every row with a non-null dateString.
        return entries("book = ? AND isExpense = ? AND dateString LIKE ?", book, isExpense, prefix + "%");
    }

    public Single<List<AccountEntry>> allEntries() {
        // With a null where clause the query has no filter, and the empty args array is passed as
        // null.
        return entries(null);
    }

    /** Inserts the record, or replaces the stored one with its id; gives the id. */
    public Single<Long> update(AccountEntry entry) {
        return Single.fromCallable(() -> {
            ContentValues values = new ContentValues();
            // With id 0 the column is left out, so AUTOINCREMENT assigns one. With a stored id,
            // CONFLICT_REPLACE deletes the old row and inserts this one under the same id.
            if (entry.id != 0) values.put("id", entry.id);
            values.put("book", entry.book);
            values.put("isExpense", entry.isExpense ? 1 : 0);
            values.put("amount", entry.amount);
            values.put("colorValue", entry.colorValue);
            values.put("date", entry.date);
            values.put("typeCode", entry.typeCode);
            values.put("remark", entry.remark);
            values.put("colorIndex", entry.colorIndex);
            values.put("dateString", entry.dateString);
            values.put("iconColor", entry.iconColor);
            // insertWithOnConflict returns the row id, or -1 on failure, and that value is written
            // back into entry.id too.
            entry.id = helper.getWritableDatabase().insertWithOnConflict("account", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            return entry.id;
        });
    }

    public Single<Integer> delete(AccountEntry entry) {
        // Returns the number of rows removed: 1 for a stored record, 0 for a record whose id is
        // not in the table.
        return Single.fromCallable(() -> helper.getWritableDatabase()
                .delete("account", "id = ?", new String[]{String.valueOf(entry.id)}));
    }

    /** Sums of one kind per period, the first length characters of the date (4 a year, 7 a month), within prefix. */
    public Single<List<AccountItem>> periodTotals(boolean expense, int length, String prefix) {
        // length is bound as a query parameter inside substr. With length 7 each key is a
        // year-month, and because the keys sort as text the rows come out in date order.
        return totals("substr(dateString, 1, ?)", expense, prefix, String.valueOf(length));
    }

    /** Sums of one kind per type code within the dates that begin with prefix. */
    public Single<List<AccountItem>> categoryTotals(boolean expense, String prefix) {
        return totals("typeCode", expense, prefix);
    }

    /** keyArgs are bound to the parameters of key, which stand before those of the WHERE clause. */
    private Single<List<AccountItem>> totals(String key, boolean expense, String prefix, String... keyArgs) {
        // The order of args must follow the placeholders in the SQL text: first keyArgs for the
        // key, then isExpense, then the LIKE pattern. For periodTotals that is {length, "1" or
        // "0", prefix + "%"}.
        return Single.fromCallable(() -> {
            List<AccountItem> items = new ArrayList<>();
            List<String> args = new ArrayList<>(Arrays.asList(keyArgs));
            Collections.addAll(args, expense ? "1" : "0", prefix + "%");
            // key goes into the SQL text itself rather than in as a parameter, so only the fixed
            // expressions from the methods above are passed. Groups come out in ascending key
            // order.
            try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT " + key + " AS k, SUM(amount) FROM account"
                            + " WHERE isExpense = ? AND dateString LIKE ? GROUP BY k ORDER BY k",
                    args.toArray(new String[0]))) {
                while (c.moveToNext()) items.add(new AccountItem(c.getString(0), c.getLong(1)));
            }
            return items;
        });
    }

    private Single<List<AccountEntry>> entries(String where, String... args) {
        return Single.fromCallable(() -> {
            List<AccountEntry> list = new ArrayList<>();
            // try-with-resources closes the cursor even if reading a column throws.
            try (Cursor c = helper.getReadableDatabase().query("account", null, where, args.length == 0 ? null : args,
                    null, null, "date DESC")) {
                while (c.moveToNext()) {
                    AccountEntry e = new AccountEntry();
                    // getColumnIndexOrThrow throws when a column is missing, so the table must
                    // keep every column name created in onCreate.
                    e.id = c.getLong(c.getColumnIndexOrThrow("id"));
                    e.book = c.getString(c.getColumnIndexOrThrow("book"));
                    e.isExpense = c.getInt(c.getColumnIndexOrThrow("isExpense")) != 0;
                    e.amount = c.getLong(c.getColumnIndexOrThrow("amount"));
                    e.colorValue = c.getInt(c.getColumnIndexOrThrow("colorValue"));
                    e.date = c.getLong(c.getColumnIndexOrThrow("date"));
                    e.typeCode = c.getString(c.getColumnIndexOrThrow("typeCode"));
                    e.remark = c.getString(c.getColumnIndexOrThrow("remark"));
                    e.colorIndex = c.getInt(c.getColumnIndexOrThrow("colorIndex"));
                    e.dateString = c.getString(c.getColumnIndexOrThrow("dateString"));
                    e.iconColor = c.getInt(c.getColumnIndexOrThrow("iconColor"));
                    list.add(e);
                }
            }
            return list;
        });
    }
}
