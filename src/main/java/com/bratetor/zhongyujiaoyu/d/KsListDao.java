/*
 * Holds the current list of entries, each an officeimage string and a doctorlist string, in
 * kslist.db. replaceKsList swaps the whole table contents in one transaction, and getKsList reads
 * them back, so the table matches the last replace that committed.
 */
package com.bratetor.zhongyujiaoyu.d;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bratetor.zhongyujiaoyu.callback.MessageCallback;
import com.bratetor.zhongyujiaoyu.model.DocListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens kslist.db lazily, and onCreate runs only when the file is new.
 */
public class KsListDao extends SQLiteOpenHelper{
    // 数据库相关设置
    private static final String TAG = "KSLISTDAO";
    private static final String DB_NAME = "kslist.db";
    private static final int DB_VERSION = 1;
    // 创建表SQL
    private static final String CREATE_TABLE_SQL =
            "create table kslist" +
                    " (id integer primary key autoincrement," +
                    "officeimage varchar(255),doctorlist varchar(255))";

    // 表名和表项名
    private static final String TABLE_NAME = "kslist";

    private static final String COLUMN_OFFICEIMAGE = "officeimage";
    private static final String COLUMN_DOCTORLIST = "doctorlist";

    /**
     * Recompiled on every replace, so it is valid only for the latest call.
     */
    private SQLiteStatement insertStatement;//插入科室医生信息
    public KsListDao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public KsListDao(Context context, String name, SQLiteDatabase.CursorFactory factory,
                       int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public KsListDao(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops the stored list.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
    /**
     * 先清空再插入信息
     * @param docListInfos 要插入的科室列表
     * @param callback 回调
     */
    public void replaceKsList(List<DocListInfo> docListInfos, MessageCallback callback){
        // The insert is compiled before the transaction begins. For example, old rows A and B plus
        // a new list C, D, E end as exactly C, D, E. If the third insert throws SQLException, A
        // and B remain and onMessage receives the error text instead of onEmpty being called. An
        // empty list simply clears the table.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql =
                "insert into kslist(officeimage,doctorlist) " +
                        "values(?,?)";
        insertStatement = db.compileStatement(sql);
        // 开始插入事务
        db.beginTransaction();
        try {
            db.execSQL("delete from kslist");// 清空也在事务里，插入失败时旧列表还在
            for (DocListInfo docListInfo:docListInfos){
                // A null field makes bindString throw IllegalArgumentException, which this method
                // does not catch. finally still ends the transaction unmarked, so it rolls back,
                // and the exception reaches the caller.
                insertStatement.bindString(1, docListInfo.getOfficeimage());
                insertStatement.bindString(2, docListInfo.getDoctorlist());
                insertStatement.executeInsert();
            }
            Log.i(TAG, "INSERT Item");
            // 设置事务成功
            db.setTransactionSuccessful();
            callback.onEmpty();
        } catch (SQLException e){
            e.printStackTrace();
            callback.onMessage(String.valueOf(e));
        } finally {
            // 结束事务
            db.endTransaction();
        }
    }
    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite returns. An empty table
     * gives an empty list, and the database is closed after the read.
     */
    public List<DocListInfo> getKsList(){
        List<DocListInfo> results = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql =
                "select officeimage,doctorlist from kslist ";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DocListInfo docListInfo = new DocListInfo();
            docListInfo.setOfficeimage(cursor.getString(0));
            docListInfo.setDoctorlist(cursor.getString(1));
            results.add(docListInfo);
        }
        cursor.close();
        db.close();
        return results;
    }
}
