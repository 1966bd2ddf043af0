/*
 * Keeps doctor records in docinfo.db, in one table of eleven text columns keyed by an
 * autoincrement id. Records are written one at a time or as a batch, through a compiled insert
 * statement inside a transaction. They are read back either by username, as a single DoctorInfo,
 * or by url, as a list. Results and errors go out through callbacks rather than return values.
 * clearAll wipes the rows, and onUpgrade drops the table.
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

import com.bratetor.zhongyujiaoyu.callback.DoctorActionCallback;
import com.bratetor.zhongyujiaoyu.callback.DoctorsLoadCallback;
import com.bratetor.zhongyujiaoyu.callback.MessageCallback;
import com.bratetor.zhongyujiaoyu.model.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance opens docinfo.db lazily, and onCreate runs only when the file is new.
 */
public class DocInfoDao extends SQLiteOpenHelper {
    // 数据库相关设置
    private static final String TAG = "DOCINFODAO";
    private static final String DB_NAME = "docinfo.db";
    private static final int DB_VERSION = 1;
    // 创建表SQL
    private static final String CREATE_TABLE_SQL =
            "create table docinfo" +
                    " (id integer primary key autoincrement," +
                    "docdp varchar(255),expenses varchar(255)," +
                    "grouptitle varchar(255),homevisitlist varchar(255)," +
                    "hos varchar(255),nickname varchar(255)," +
                    "notice varchar(255),title varchar(255)," +
                    "umid varchar(255),username varchar(255),url varchar(255))";

    // 表名和表项名
    private static final String TABLE_NAME = "docinfo";
    /**
     * These names match CREATE_TABLE_SQL, but the SQL strings below spell the column names inline
     * instead of using the constants, so renaming a column means editing both places.
     */
    private static final String COLUMN_DOCDP = "docdp";
    private static final String COLUMN_EXPENSES = "expenses";
    private static final String COLUMN_GROUPTITLE = "grouptitle";
    private static final String COLUMN_HOMEVISITLIST = "homevisitlist";
    private static final String COLUMN_HOS = "hos";
    private static final String COLUMN_NICKNAME = "nickname";
    private static final String COLUMN_NOTICE = "notice";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_UMID = "umid";
    private static final String COLUMN_USERNAME = "username";
    private static final String COLUMN_URL = "url";
    /**
     * Shared by both insert methods and recompiled on every call.
     */
    private SQLiteStatement insertStatement;//插入医生信息
    public DocInfoDao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DocInfoDao(Context context, String name, SQLiteDatabase.CursorFactory factory,
                      int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public DocInfoDao(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops every stored doctor record.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * 插入信息
     *
     * @param doctorInfos 插入信息集合
     * @param callback 回调
     */
    public void insertDoctorInfos(List<DoctorInfo> doctorInfos, MessageCallback callback) {
        // The whole list goes in one transaction, so any exception rolls back every row, is logged
        // under "sqlexce", and skips onEmpty. An empty list commits nothing and still calls
        // onEmpty. Null values in columns 1 to 10 are bound as empty strings, because bindString
        // does not accept null.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql =
                "insert into docinfo(docdp,expenses,grouptitle,homevisitlist," +
                        "hos,nickname,notice,title,umid,username,url) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?)";
        insertStatement = db.compileStatement(sql);
        // 开始插入事务
        db.beginTransaction();
        try {
            for (DoctorInfo doctorInfo : doctorInfos) {
                //设置字段值
                if (doctorInfo.getDocdp() != null) {
                    insertStatement.bindString(1, doctorInfo.getDocdp());
                } else {
                    insertStatement.bindString(1, "");
                }
                if (doctorInfo.getExpenses() != null) {
                    insertStatement.bindString(2, doctorInfo.getExpenses());
                } else {
                    insertStatement.bindString(2, "");
                }
                if (doctorInfo.getGrouptitle() != null) {
                    insertStatement.bindString(3, doctorInfo.getGrouptitle());
                } else {
                    insertStatement.bindString(3, "");
                }
                if (doctorInfo.getHomevisitlist() != null) {
                    insertStatement.bindString(4, doctorInfo.getHomevisitlist());
                } else {
                    insertStatement.bindString(4, "");
                }
                if (doctorInfo.getHos() != null) {
                    insertStatement.bindString(5, doctorInfo.getHos());
                } else {
                    insertStatement.bindString(5, "");
                }
                if (doctorInfo.getNickname() != null) {
                    insertStatement.bindString(6, doctorInfo.getNickname());
                } else {
                    insertStatement.bindString(6, "");
                }
                if (doctorInfo.getNotice() != null) {
                    insertStatement.bindString(7, doctorInfo.getNotice());
                } else {
                    insertStatement.bindString(7, "");
                }
                if (doctorInfo.getTitle() != null) {
                    insertStatement.bindString(8, doctorInfo.getTitle());
                } else {
                    insertStatement.bindString(8, "");
                }
                if (doctorInfo.getUmid() != null) {
                    insertStatement.bindString(9, doctorInfo.getUmid());
                } else {
                    insertStatement.bindString(9, "");
                }
                if (doctorInfo.getUsername() != null) {
                    insertStatement.bindString(10, doctorInfo.getUsername());
                } else {
                    insertStatement.bindString(10, "");
                }
                // url gets no fallback. A null here makes bindString throw, the Exception branch
                // below logs it, and the whole batch is rolled back.
                insertStatement.bindString(11, doctorInfo.getUrl());
                insertStatement.executeInsert();
            }
            Log.i(TAG, "INSERT Item");

            // 设置事务成功
            db.setTransactionSuccessful();
            // onEmpty runs before endTransaction commits.
            callback.onEmpty();
        } catch (SQLException e) {
            Log.e("sqlexce", String.valueOf(e));
            e.printStackTrace();
        } catch (Exception ex) {
            // Catches non-SQL failures, such as the IllegalArgumentException that bindString
            // throws on null. The transaction was never marked successful, so it rolls back, and
            // only the message is logged, without a stack trace.
            Log.e("sqlexce", String.valueOf(ex));
        } finally {
            // 结束事务
            db.endTransaction();
        }
    }

    /**
     * 插入信息
     *
     * @param doctorInfo 插入信息
     * @param callback   回调
     */
    public void insertDoctorInfo(DoctorInfo doctorInfo, MessageCallback callback) {
        // Single-record form of insertDoctorInfos. Here null fields are stored as "/" instead of
        // "", so rows from the two paths carry different placeholders, and a check for "" will not
        // match rows written by this method.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql =
                "insert into docinfo(docdp,expenses,grouptitle,homevisitlist," +
                        "hos,nickname,notice,title,umid,username,url) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?)";
        insertStatement = db.compileStatement(sql);
        // 开始插入事务
        db.beginTransaction();
        try {
            //设置字段值
            if (doctorInfo.getDocdp() != null) {
                insertStatement.bindString(1, doctorInfo.getDocdp());
            } else {
                insertStatement.bindString(1, "/");
            }
            if (doctorInfo.getExpenses() != null) {
                insertStatement.bindString(2, doctorInfo.getExpenses());
            } else {
                insertStatement.bindString(2, "/");
            }
            if (doctorInfo.getGrouptitle() != null) {
                insertStatement.bindString(3, doctorInfo.getGrouptitle());
            } else {
                insertStatement.bindString(3, "/");
            }
            if (doctorInfo.getHomevisitlist() != null) {
                insertStatement.bindString(4, doctorInfo.getHomevisitlist());
            } else {
                insertStatement.bindString(4, "/");
            }
            if (doctorInfo.getHos() != null) {
                insertStatement.bindString(5, doctorInfo.getHos());
            } else {
                insertStatement.bindString(5, "/");
            }
            if (doctorInfo.getNickname() != null) {
                insertStatement.bindString(6, doctorInfo.getNickname());
            } else {
                insertStatement.bindString(6, "/");
            }
            if (doctorInfo.getNotice() != null) {
                insertStatement.bindString(7, doctorInfo.getNotice());
            } else {
                insertStatement.bindString(7, "/");
            }
            if (doctorInfo.getTitle() != null) {
                insertStatement.bindString(8, doctorInfo.getTitle());
            } else {
                insertStatement.bindString(8, "/");
            }
            if (doctorInfo.getUmid() != null) {
                insertStatement.bindString(9, doctorInfo.getUmid());
            } else {
                insertStatement.bindString(9, "/");
            }
            // username gets no fallback here, although url does. A null username ends in the
            // Exception branch, and nothing is stored.
            insertStatement.bindString(10, doctorInfo.getUsername());
            if (doctorInfo.getUrl() != null) {
                insertStatement.bindString(11, doctorInfo.getUrl());
            } else {
                insertStatement.bindString(11, "/");
            }
            insertStatement.executeInsert();
            Log.i(TAG, "INSERT Item");
            // 设置事务成功
            db.setTransactionSuccessful();
            // Called only when the insert succeeded, just before the commit in finally.
            callback.onEmpty();
        } catch (SQLException e) {
            Log.e("sqlexce", String.valueOf(e));
            e.printStackTrace();
        } catch (Exception ex) {
            Log.e("sqlexce", String.valueOf(ex));
        } finally {
            // 结束事务
            db.endTransaction();
        }
    }

    /**
     * 根据username查询医生信息
     *
     * @param username 医生用户名
     * @param callback 回调
     */
    public void getDoctorInfoByUsername(String username, DoctorActionCallback callback) {
        // The match goes out through onDoctor. doctorInfo stays null when no row has that
        // username, so the callback can receive null. With several matching rows each loop pass
        // replaces the object, leaving the last one. Any exception goes to onText with its message
        // instead.
        String sql;
        String args[] = {username};
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            sql =
                    "select docdp,expenses,grouptitle,homevisitlist,hos," +
                            "nickname,notice,title,umid,username,url from docinfo " +
                            "where username=?";
            Cursor cursor = db.rawQuery(sql, args);
            DoctorInfo doctorInfo = null;
            while (cursor.moveToNext()) {
                doctorInfo = new DoctorInfo();
                doctorInfo.setDocdp(cursor.getString(0));
                doctorInfo.setExpenses(cursor.getString(1));
                doctorInfo.setGrouptitle(cursor.getString(2));
                doctorInfo.setHomevisitlist(cursor.getString(3));
                doctorInfo.setHos(cursor.getString(4));
                doctorInfo.setNickname(cursor.getString(5));
                doctorInfo.setNotice(cursor.getString(6));
                doctorInfo.setTitle(cursor.getString(7));
                doctorInfo.setUmid(cursor.getString(8));
                doctorInfo.setUsername(cursor.getString(9));
                doctorInfo.setUrl(cursor.getString(10));
            }
            cursor.close();
            // Closing here ends the shared connection; the next call reopens it.
            db.close();
            callback.onDoctor(doctorInfo);
        } catch (Exception ex) {
            Log.e("error", String.valueOf(ex));
            callback.onText(String.valueOf(ex));
        }
    }

    /**
     * 根据url获得医生信息列表
     *
     * @param url      查询用的url
     * @param callback 回调
     */
    public void getDoctorInfosByUrl(String url, DoctorsLoadCallback callback) {
        // The select leaves out the url column, so each result's url is set from the argument,
        // which equals the stored value because of the WHERE clause. No matches give an empty
        // list, still delivered through onDoctorsLoaded. There is no try block, so a query failure
        // reaches the caller.
        Log.e("1", url);
        String sql;
        List<DoctorInfo> results = new ArrayList<DoctorInfo>();
        String args[] = {url};
        SQLiteDatabase db = this.getWritableDatabase();
        sql =
                "select docdp,expenses,grouptitle,homevisitlist,hos," +
                        "nickname,notice,title,umid,username from docinfo " +
                        "where url=?";
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            DoctorInfo doctorInfo = new DoctorInfo();
            doctorInfo.setDocdp(cursor.getString(0));
            doctorInfo.setExpenses(cursor.getString(1));
            doctorInfo.setGrouptitle(cursor.getString(2));
            doctorInfo.setHomevisitlist(cursor.getString(3));
            doctorInfo.setHos(cursor.getString(4));
            doctorInfo.setNickname(cursor.getString(5));
            doctorInfo.setNotice(cursor.getString(6));
            doctorInfo.setTitle(cursor.getString(7));
            doctorInfo.setUmid(cursor.getString(8));
            doctorInfo.setUsername(cursor.getString(9));
            // Same value as the stored column, since only rows with this url were selected.
            doctorInfo.setUrl(url);
            results.add(doctorInfo);
        }
        Log.e("2", String.valueOf(results.size()));
        cursor.close();
        db.close();
        callback.onDoctorsLoaded(results);
    }

    /**
     * Removes every row but keeps the table and leaves the database open.
     */
    public void clearAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteSQL = "delete from docinfo";
        db.execSQL(deleteSQL);
    }
}
