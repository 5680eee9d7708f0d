// Stand-in for OkGo's database cookie store: cookies kept in SQLite, one row per name/domain/path.
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore extends SQLiteOpenHelper implements CookieStore {

    public DBCookieStore(Context context) {
        super(context, "okgo_cookie.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cookie (name TEXT, domain TEXT, path TEXT, url TEXT, cookie TEXT, PRIMARY KEY (name, domain, path))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = getWritableDatabase();
        for (Cookie c : cookies) {
            if (c.expiresAt() < System.currentTimeMillis()) {
                delete(db, c);
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("name", c.name());
            values.put("domain", c.domain());
            values.put("path", c.path());
            values.put("url", url.toString());
            values.put("cookie", c.toString());
            db.insertWithOnConflict("cookie", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        SQLiteDatabase db = getWritableDatabase();
        List<Cookie> list = new ArrayList<>();
        List<Cookie> expired = new ArrayList<>();
        try (Cursor cursor = db.query("cookie", new String[]{"url", "cookie"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // 用保存时的地址解析，保留 host-only 的域
                Cookie c = Cookie.parse(HttpUrl.get(cursor.getString(0)), cursor.getString(1));
                if (c == null) {
                    continue;
                }
                if (c.expiresAt() < System.currentTimeMillis()) {
                    expired.add(c);
                } else if (c.matches(url)) {
                    list.add(c);
                }
            }
        }
        for (Cookie c : expired) {
            delete(db, c);
        }
        return list;
    }

    private void delete(SQLiteDatabase db, Cookie c) {
        db.delete("cookie", "name=? AND domain=? AND path=?", new String[]{c.name(), c.domain(), c.path()});
    }
}
