/*
 * Caches one picture URL per umid in its own SQLite file, doccminfo.db. Inserts report back
 * through DocPicCallback and lookups through PairCallback. Rows are only ever appended, so one
 * umid can end up with several rows, and getPicUrl then reports the last one the query returns.
 * clearAll empties the table.
 */
package com.bratetor.zhongyujiaoyu.d;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bratetor.zhongyujiaoyu.callback.DocPicCallback;
import com.bratetor.zhongyujiaoyu.callback.PairCallback;
import com.bratetor.zhongyujiaoyu.model.DocCmPic;

public class DocCmPicDao extends SQLiteOpenHelper {
    // 数据库相关设置
    private static final String TAG = "DOCCMINFODAO";
    private static final String DB_NAME = "doccminfo.db";
    private static final int DB_VERSION = 1;
    // 创建表SQL
    private static final String CREATE_TABLE_SQL =
            "create table doccminfo" +
                    " (id integer primary key autoincrement," +
                    "umid varchar(255),picUrl varchar(255))";

    // 表名和表项名
    private static final String TABLE_NAME = "doccminfo";

    private static final String COLUMN_UMID = "umid";
    private static final String COLUMN_PIC_URL = "picUrl";
    /**
     * Recompiled on each insert, so it only holds the latest statement.
     */
    private SQLiteStatement insertStatement;//插入医生图片信息
    public DocCmPicDao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DocCmPicDao(Context context, String name, SQLiteDatabase.CursorFactory factory,
                       int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public DocCmPicDao(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops every cached URL.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
    /**
     * 插入信息
     * @param docCmPic 插入信息
     * @param callback 回调
     */
    public void insertDocCmPic(DocCmPic docCmPic, DocPicCallback callback){
        Log.e("inset","loading");

        // Each call compiles and runs one insert with no explicit transaction, then hands the same
        // object it was given back to the callback.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql =
                "insert into doccminfo(umid,picUrl) "
                        + "values(?,?)";
        insertStatement = db.compileStatement(sql);
        insertStatement.bindString(1, docCmPic.getUmid());
        insertStatement.bindString(2, docCmPic.getPicUrl());
        insertStatement.executeInsert();
        Log.i(TAG, "INSERT Item");
        callback.onDocPic(docCmPic);
    }

    /**
     * picUrl starts as the empty string, so a umid with no row is reported as "". With several
     * rows, the last one read wins.
     */
    public void getPicUrl(String umid,PairCallback pairCallback){
        String picUrl = "";
        String args[] = {umid};
        SQLiteDatabase db = this.getWritableDatabase();
        String sql =
                "select picUrl from doccminfo "
                        + "where umid=?";
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            picUrl = cursor.getString(0);
        }
        cursor.close();
        // Closes the shared connection; the next call reopens it.
        db.close();
        Log.e("picUrl",picUrl);
        pairCallback.onPair(umid,picUrl);
    }
    /**
     * Deletes every row but keeps the table and leaves the database open.
     */
    public void clearAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteSQL = "delete from doccminfo";
        db.execSQL(deleteSQL);
    }
}
