/*
 * Stores address records in the SQLite file address.db, in one table whose defadd column marks the
 * default row as the string "1" and all other rows as "0". Inserts run a compiled statement inside
 * a transaction. Updates, deletes and reads call the helper's writable database directly and
 * report completion through a MessageCallback or CountCallback. The default flag is changed one
 * row at a time by setDefaultAddress and clearDefaultAddress, so keeping a single default row
 * depends on callers pairing those two calls. The read and update methods close the database when
 * done, and the next getWritableDatabase call reopens it.
 */
package com.bratetor.zhongyujiaoyu.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bratetor.zhongyujiaoyu.callback.CountCallback;
import com.bratetor.zhongyujiaoyu.callback.MessageCallback;
import com.bratetor.zhongyujiaoyu.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance opens its database lazily on the first getWritableDatabase call, and
 * SQLiteOpenHelper runs onCreate only when the file does not exist yet.
 */
public class AddressDao extends SQLiteOpenHelper {
    // 数据库相关设置
    private static final String TAG = "ADDRESSDAO";
    /**
     * The one-argument constructor passes these to SQLiteOpenHelper; raising DB_VERSION makes
     * onUpgrade run on the next open.
     */
    private static final String DB_NAME = "address.db";
    private static final int DB_VERSION = 1;
    // 创建表SQL
    private static final String CREATE_TABLE_SQL =
            "create table address" +
                    " (id integer primary key autoincrement," +
                    "name varchar(255),phone varchar(255),address varchar(255)," +
                    "postcode varchar(255),defadd varchar(255))";

    // 表名和表项名
    private static final String TABLE_NAME = "address";

    /**
     * Both insert methods share this field and recompile it on every call, so it only ever holds
     * the statement from the most recent insert.
     */
    private SQLiteStatement insertStatement;//插入地址

    public AddressDao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public AddressDao(Context context, String name, SQLiteDatabase.CursorFactory factory,
                      int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Uses the default cursor factory; the file is not touched until a method asks for the
     * database.
     */
    public AddressDao(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored address is dropped before the empty table is rebuilt, so any version bump
        // loses all rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // 插入新的item到数据库
    public void insertAddresses(List<Address> addresses,MessageCallback callback) {
        // The whole list goes in one transaction. If any executeInsert throws SQLException,
        // endTransaction rolls back every row of the batch, the trace is printed and the callback
        // is not called. An empty list commits nothing and still calls onEmpty.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "insert into address(name,phone,address,postcode,defadd) values(?,?,?,?,?)";
        insertStatement = db.compileStatement(sql);
        // 开始插入事务
        db.beginTransaction();
        try {
            for (Address address:addresses){
                insertStatement.bindString(1, address.getName());
                insertStatement.bindString(2, address.getPhone());
                insertStatement.bindString(3, address.getAddress());
                insertStatement.bindString(4, address.getPostcode());
                // A null or empty defadd is stored as "0", so rows inserted this way never match
                // the defadd='1' queries below.
                if (address.getDefadd() == null||address.getDefadd().equals("")){
                    insertStatement.bindString(5, "0");
                }else{
                    insertStatement.bindString(5, address.getDefadd());
                }
                insertStatement.executeInsert();
            }
            Log.i(TAG, "INSERT Item");

            // 设置事务成功
            db.setTransactionSuccessful();
            // onEmpty runs after the transaction is marked successful but before endTransaction
            // actually commits it.
            callback.onEmpty();
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            // 结束事务
            db.endTransaction();
        }
    }
    // 插入新的item到数据库
    public void insertAddress(Address address, MessageCallback callback) {
        // This is the single-row form of insertAddresses with the same rollback rules, and it also
        // logs the SQLException text under its own tag.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "insert into address(name,phone,address,postcode,defadd) values(?,?,?,?,?)";
        insertStatement = db.compileStatement(sql);

        // 开始插入事务
        db.beginTransaction();
        try {
            insertStatement.bindString(1, address.getName());
            insertStatement.bindString(2, address.getPhone());
            insertStatement.bindString(3, address.getAddress());
            insertStatement.bindString(4, address.getPostcode());
            if (address.getDefadd() == null||address.getDefadd().equals("")){
                insertStatement.bindString(5, "0");
            }else{
                insertStatement.bindString(5, address.getDefadd());
            }

            insertStatement.executeInsert();
            Log.i(TAG, "INSERT Item");

            // 设置事务成功
            db.setTransactionSuccessful();
            callback.onEmpty();
        } catch (SQLException e){
            Log.e("sqlerror",String.valueOf(e));
            e.printStackTrace();
        } finally {
            // 结束事务
            db.endTransaction();
        }
    }
    /**
     * Deletes by primary key. An id that matches no row deletes nothing, yet onEmpty is still
     * called, and this method leaves the database open.
     */
    public void deleteAddress(String id, MessageCallback callback){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, "id=?", new String[]{id});
        Log.i(TAG, "DELETE Item");
        callback.onEmpty();
    }

    /**
     * There is no ORDER BY, so the row order is whatever SQLite returns; an empty table yields an
     * empty list.
     */
    public List<Address> getAllAddresses(){
        List<Address> results = new ArrayList<Address>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select id,name,phone,address,postcode,defadd" +
                        " from address"
                , null);
        while (cursor.moveToNext()) {
            Address address = new Address();
            // The cursor indexes 0 to 5 follow the order of the select list, not the table
            // definition.
            address.setId(cursor.getInt(0));
            address.setName(cursor.getString(1));
            address.setPhone(cursor.getString(2));
            address.setAddress(cursor.getString(3));
            address.setPostcode(cursor.getString(4));
            address.setDefadd(cursor.getString(5));
            results.add(address);
        }
        cursor.close();
        // This closes the helper's shared connection, and a later getWritableDatabase call opens a
        // new one.
        db.close();
        return results;
    }
    /**
     * Overwrites all five data columns of the row whose id is address.getId(). A null defadd is
     * stored as NULL here rather than the "0" that the inserts use.
     */
    public void updateAddress(Address address,MessageCallback callback){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("defadd", address.getDefadd());
        values.put("name", address.getName());
        values.put("phone", address.getPhone());
        values.put("address", address.getAddress());
        values.put("postcode", address.getPostcode());
        Log.e("getid",String.valueOf(address.getId()));
        db.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(address.getId())});
        db.close();
        callback.onEmpty();
    }
    /**
     * Sets one row's defadd to "1" without touching any other row; calling clearDefaultAddress on
     * the previous default first keeps the single-default rule.
     */
    public void setDefaultAddress(String id, MessageCallback callback){
        Log.e("this.id", id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("defadd", "1");
        db.update(TABLE_NAME, values, "id=?", new String[]{id});
        db.close();
        callback.onEmpty();
    }
    /**
     * Reports the default row's id through onCount. If several rows hold "1", the loop keeps the
     * last one read. If none do, the reported id is whatever a freshly constructed Address holds.
     */
    public void findDefaultAddressId(CountCallback countCallback){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select id from address where defadd=?", new String[] {"1"});
        Address address = new Address();
        while (cursor.moveToNext()) {
            address.setId(cursor.getInt(0));
            Log.e("iddddd",String.valueOf(cursor.getInt(0)));
        }
        cursor.close();
        db.close();
        countCallback.onCount(address.getId());
    }
    /**
     * Resets the row's defadd to "0". An unknown id changes nothing, and onEmpty is still called.
     */
    public void clearDefaultAddress(String id, MessageCallback callback){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("defadd", "0");
        db.update(TABLE_NAME, values, "id=?",new String[]{id});
        db.close();
        callback.onEmpty();
    }
    /**
     * Returns the row with defadd "1", or the last one read if there are several. With no match it
     * returns an empty new Address rather than null, so callers have to inspect its fields.
     */
    public Address getDefaultAddress(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select id,name,phone,address,postcode,defadd from address where defadd=?", new String[] {"1"});
        Address address = new Address();
        while (cursor.moveToNext()) {
            address.setId(cursor.getInt(0));
            address.setName(cursor.getString(1));
            address.setPhone(cursor.getString(2));
            address.setAddress(cursor.getString(3));
            address.setPostcode(cursor.getString(4));
            address.setDefadd(cursor.getString(5));
        }
        cursor.close();
        db.close();
        return address;
    }
    /**
     * Returns the row with the smallest id; for example, ids 3, 7 and 9 give row 3. LIMIT 1 makes
     * the loop run at most once, and an empty table yields an empty new Address.
     */
    public Address getFirstAddress(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select id,name,phone,address,postcode,defadd from address order by id limit 1", null);
        Address address = new Address();
        while (cursor.moveToNext()) {
            address.setId(cursor.getInt(0));
            address.setName(cursor.getString(1));
            address.setPhone(cursor.getString(2));
            address.setAddress(cursor.getString(3));
            address.setPostcode(cursor.getString(4));
            address.setDefadd(cursor.getString(5));
        }
        cursor.close();
        db.close();
        return address;
    }
    /**
     * The id arrives as text, and SQLite's integer affinity on the id column converts it, so "5"
     * matches row 5. No match yields an empty new Address.
     */
    public Address getAddressById(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select id,name,phone,address,postcode,defadd from address where id=?", new String[] {id});
        Address address = new Address();
        while (cursor.moveToNext()) {
            address.setId(cursor.getInt(0));
            address.setName(cursor.getString(1));
            address.setPhone(cursor.getString(2));
            address.setAddress(cursor.getString(3));
            address.setPostcode(cursor.getString(4));
            address.setDefadd(cursor.getString(5));
        }
        cursor.close();
        db.close();
        return address;
    }
}
