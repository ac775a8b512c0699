package doPost.Network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/** The app's SQLite database: it keeps the signed-in user's row in the table login. */
public class DBController extends SQLiteOpenHelper {

    public DBController(Context context) {
        super(context, "doPost.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE login (id INTEGER PRIMARY KEY AUTOINCREMENT, login1 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS login");
        onCreate(db);
    }

    public void insertlogin(HashMap<String, String> queryValues) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("login1", queryValues.get("login1"));
        db.insert("login", null, values);
        db.close();
    }

    /** The stored sign-in text, or null when nobody is signed in. */
    public String getLogin() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("login", new String[]{"login1"}, null, null, null, null, "id DESC", "1");
        String login = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return login;
    }

    public void logoutdelete() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("login", null, null);
        db.close();
    }
}
