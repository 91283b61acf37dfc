/*
 * Opens the app's SQLite file taoShangPin.db and defines its schema, a user table and a
 * shopping-cart table. getInstance hands out one shared object whose public db field is opened in
 * the constructor and then used directly by ExecSql for every query. The framework calls onCreate
 * when the file is new and onUpgrade when VERSION is higher than the stored version, and both run
 * during the getWritableDatabase call inside the constructor. close releases db and leaves the
 * field null.
 */
package com.platform.maimaidian.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.platform.maimaidian.utils.MySettings;

/**
 * 数据库操作类
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
 
    /**
     * Opened once in the constructor and shared by every caller; stays null if opening fails, and
     * is set to null by close.
     */
    public SQLiteDatabase db; // 数据库操作对象

    /**
     * Second helper on the same file; its getWritableDatabase call is what creates or upgrades the
     * file and supplies db.
     */
    private SQLiteOpenHelper helper; // 数据库辅助对象
    private static DBHelper instance = null;
    /**
     * Raising this value makes the framework call onUpgrade on an existing file the next time it
     * is opened.
     */
    private static final int VERSION = MySettings.APP_NEW_VERSION; // 定义数据库版本

    private Context context;


    public DBHelper(Context context) {
        // Passes through to the framework constructor, which only records name and version;
        // nothing is opened yet.
        this(context, "taoShangPin.db", VERSION);
        this.context = context;
        try {
            helper = new DBHelper(context, "taoShangPin.db",VERSION);//创建DB数据库
            // Creates the file and runs onCreate on first use, or runs onUpgrade when the stored
            // version is lower than VERSION.
            db = helper.getWritableDatabase(); //opens/creates a database if it doesn't exists
            Log.d("System.out", "DBHelper|db path="+ (db==null ? "db is null!" : db.getPath()));
        }
        catch (Exception e) {
            // On failure db remains null, so later queries through db throw NullPointerException.
            Log.e("System.out", "DBHelper instance(单例模式错误)|error="+e);
        }

    }

    /**
     * DBHelper的单例模式
     *
     * @param context   上下文
     */
    public static DBHelper getInstance(Context context) {
        // The first context passed is kept for the life of the process; contexts passed later are
        // ignored.
        if (instance == null) {
            instance = new DBHelper(context);
        }

        return instance;
    }








    /** 创建数据库 参数1 为上下文环境 2 数据库名 3 null代表默认的游标工厂 4 版本 */




    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version)
    {
        super(context, name, factory, version);
    }

    public DBHelper(Context context, String name, int version)
    {
        this(context, name, null, version);
    }



    /** 创建数据库表 **/
    public void createTable(SQLiteDatabase mydb) {
        // Both statements share one try, so if t_user fails t_shopping is not attempted; the error
        // is logged and onCreate still returns. IF NOT EXISTS lets a repeat call leave existing
        // tables and data untouched, and UNIQUE(username) makes a second row for the same name
        // fail.
        try{

            // 表，存储过的信息（用户，密码，登入时间）
            mydb.execSQL("CREATE TABLE IF NOT EXISTS t_user(id INTEGER PRIMARY KEY autoincrement,"+
                    "username VARCHAR,"+
                    "userpwd VARCHAR,"+
                    "mobile VARCHAR,"+
                    "ischief VARCHAR,"+
                    "zfb VARCHAR,"+
                    "logintime VARCHAR,"+
                    "depID VARCHAR,"+
                    "depName VARCHAR,"+
                    "UNIQUE(username)"+ ");");
            Log.d("System.out", "DBHelper.initTablet_user ok");



            /**
             * 购物车数据库
             */
            mydb.execSQL("CREATE TABLE IF NOT EXISTS t_shopping(id INTEGER PRIMARY KEY autoincrement,"+
                    "shop_id VARCHAR,"+
                    "shop_name VARCHAR,"+
                    "product_id VARCHAR,"+
                    "product_name VARCHAR,"+
                    "product_standard VARCHAR,"+
                    "product_price VARCHAR,"+
                    "product_amount VARCHAR,"+
                    "product_image BLOB,"+
                    "create_time VARCHAR,"+
                    "product_spec VARCHAR"+ ");");
            Log.d("System.out", "DBHelper.initTable| t_shopping ok");




        } catch(Exception e) {
            Log.e("System.out", "DBHelper.initTable|error.");
            e.printStackTrace();
        }

    }



    /**
     * 删除多有数据
     *
     * @param tableName
     * @return true 删除成功
     */
    public boolean deleteAllData(String tableName) {
        boolean flg = false;
        try{
            // A null where clause removes every row but keeps the table; the result is true
            // whenever no exception occurs, even if the table was already empty.
            db.delete(tableName, null, null);
            flg = true;
        }
        catch (Exception e) {
            flg = false;
            Log.e("System.out", "DBHelper.deleteAllData|t_sc err:"+e);
        }
        return flg;
    }

    /** 关闭数据库 **/
    @Override
    public void close() {
        // getInstance keeps returning this object afterwards and nothing here reopens db, so later
        // queries see a null field.
        db.close();
        Log.d("System.out", "DBHelper.close|success");
        db=null;

    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Receives the handle being created by getWritableDatabase, so tables are built on it
        // rather than on the db field, which is not assigned yet at this point.
        createTable(db);
    }

    /** Called when the database needs to be upgraded */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // 如果信息不存在则添加字段
        if (oldVersion < newVersion) {

            // Adds columns that older schemas lacked; the check matters because ALTER TABLE ADD
            // COLUMN fails when the column already exists. Existing rows get NULL in the new
            // columns.
            if(!checkColumnExist(db, "t_user", "depID")){
                db.execSQL("ALTER TABLE t_user ADD  COLUMN depID VARCHAR;");
                Log.d("System.out", "DBHelper.alterTablet_user ok");
            }

            if(!checkColumnExist(db, "t_user", "depName")){
                db.execSQL("ALTER TABLE t_user ADD  COLUMN depName VARCHAR;");
                Log.d("System.out", "DBHelper.alterTablet_user ok");
            }

        }


    }




    /**
     * 判断列是否存在
     *
     * @param db SQLiteDatabase对象
     * @param tableName 表名
     * @param columnName 列名
     * @return true 存在  false 不存在
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName){
        boolean result = false ;
        Cursor cursor = null ;

        try{
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names,
            // which getColumnIndex searches; a missing table throws and the method returns false.
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null );
            result = cursor != null && cursor.getColumnIndex(columnName) != -1 ;
        }catch (Exception e){
            Log.e("System.out", "checkColumnExists..." + e.getMessage()) ;
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close();
            }
        }

        return result ;
    }

}
