/*
 * Wraps one SQLite table, "customer", that stores a row per customer/phone/user combination. The
 * constructor only creates the open helper; open() must be called before any query or insert,
 * since every method uses the database handle it sets. Rows are added one at a time, cleared all
 * at once, read back as a cursor, loaded into global state as UserData, or queried for one column
 * by monnum or yonnum.
 */
package belsavo.TakraCustomer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBAdapter {
	private static final String DATABASE_NAME = "takradata_customer.db";
	/**
	 * Raising this number triggers onUpgrade, which drops the table and recreates it, deleting
	 * every stored row.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_TABLE = "customer";

	private static final String DATABASE_TABLE_CREATE =
			"CREATE TABLE " + DATABASE_TABLE +" (id INTEGER PRIMARY KEY AUTOINCREMENT, monnum TEXT NOT NULL," +
					"monname TEXT NOT NULL,yonnum TEXT NOT NULL,yonname TEXT NOT NULL,phonenumber TEXT NOT NULL,username TEXT NOT NULL,remotealertyn TEXT NOT NULL,remotereleaseyn TEXT NOT NULL);";
	private static final String DATABASE_TABLE_DROP = "DROP TABLE IF EXISTS "+ DATABASE_TABLE ;

	private SQLiteDatabase mdb;
	private Context contexts;
	private DatabaseHelper mDbHelper;

	// 초기화
	public DBAdapter(Context contexts) {
		this.contexts = contexts;
		mDbHelper = new DatabaseHelper(this.contexts, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// DB 를 얻어오고 또한 없는 경우 업데이트 처리
	public DBAdapter open() throws SQLException {
		// Creates the table through DatabaseHelper.onCreate on first use, or rebuilds it through
		// onUpgrade if the stored version is older.
		mdb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Fails if open() was never called, since mdb is still null.
	 */
	public void close() {
		mdb.close();
	}
	
	// 레코드 하나 추가 하는 함수
	public long insertNewEntry(String monnum,String monname,String yonnum,String yonname,String phonenumber,String username,String remotealertyn,String remotereleaseyn) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("monnum", monnum);
		initialValues.put("monname", monname);
		initialValues.put("yonnum", yonnum);
		initialValues.put("yonname", yonname);
		initialValues.put("phonenumber", phonenumber);
		initialValues.put("username", username);
		initialValues.put("remotealertyn", remotealertyn);
		initialValues.put("remotereleaseyn", remotereleaseyn);
		// All eight columns are NOT NULL, so a null argument makes this insert fail;
		// SQLiteDatabase.insert then returns -1 instead of the new row id.
		return mdb.insert(DATABASE_TABLE, null, initialValues);
	}

	 // 레코드 모두 삭제

	 public int deleteEntryAll(){
		 // A null where clause deletes every row; the return value is the number of rows removed.
		 return mdb.delete(DATABASE_TABLE, null, null);
	 }


	public Cursor getAllEntries () {
		String[] columns = new String[] {"monnum",
				"monname",
				"yonnum",
				"yonname",
				"phonenumber",
				"username",
				"remotealertyn",
				"remotereleaseyn"};
		// Sorting by the AUTOINCREMENT id returns rows in insertion order.
		return mdb.query (DATABASE_TABLE, columns, null, null, null, null,"id ASC");
	} 

	/**
	 * Reads every row, sorted by monnum rather than insertion order, into a new UserData list and
	 * replaces the global list with it through global.SetUserItem.
	 */
	public void setGlobalUserItem () {
		String[] columns = new String[] {"monnum",
				"monname",
				"yonnum",
				"yonname",
				"phonenumber",
				"username",
				"remotealertyn",
				"remotereleaseyn"};
		Cursor cursor=mdb.query (DATABASE_TABLE, columns, null, null, null, null,"monnum ASC");
		int iCol0 =cursor.getColumnIndex("monnum");
		int iCol1 = cursor.getColumnIndex("monname");
		int iCol2 = cursor.getColumnIndex("yonnum");
		int iCol3 = cursor.getColumnIndex("yonname");
		int iCol4 = cursor.getColumnIndex("phonenumber");
		int iCol5 = cursor.getColumnIndex("username");
		int iCol6 = cursor.getColumnIndex("remotealertyn");
		int iCol7 = cursor.getColumnIndex("remotereleaseyn");
		
		ArrayList <UserData> UserItem= new ArrayList<UserData>();
		
		if (cursor != null) {
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) 
		    {
		    	UserItem.add(new UserData(
		    			cursor.getString(iCol0),
		    			cursor.getString(iCol1), 
		    			cursor.getString(iCol2), 
		    			cursor.getString(iCol3), 
		    			cursor.getString(iCol4), 
		    			cursor.getString(iCol5), 
		    			cursor.getString(iCol6), 
		    			cursor.getString(iCol7)));
		        cursor.moveToNext();
		    }
		}
		cursor.close();
		global.SetUserItem(UserItem); 
	}
	 
	/**
	 * Returns the named column from the first row whose monnum matches. At least one row must
	 * match: with none, moveToFirst leaves no current row and getString throws.
	 */
	public String getFieldDataM (String targetmoncode,String tagname) {
		String strextfield ="";
		String[] columns = new String[] {tagname};
		Cursor cursor=mdb.query (DATABASE_TABLE, columns, "monnum=?", new String[]{targetmoncode}, null, null,null);
		int iCol = cursor.getColumnIndex(tagname); 
		cursor.moveToFirst();
		strextfield=cursor.getString(iCol);
		cursor.close();
		return strextfield;
	} 
	/**
	 * Same lookup as getFieldDataM but keyed on yonnum, with the same need for a matching row.
	 */
	public String getFieldDataY (String targetyoncode,String tagname) {
		String strextfield ="";
		String[] columns = new String[] {tagname};
		Cursor cursor=mdb.query (DATABASE_TABLE, columns, "yonnum=?", new String[]{targetyoncode}, null, null,null);
		int iCol = cursor.getColumnIndex(tagname); 
		cursor.moveToFirst();
		strextfield=cursor.getString(iCol);
		cursor.close();
		return strextfield;
	} 
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			// The name, factory and version arguments are ignored; the class constants are always
			// passed to the superclass.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Exceptions from table creation are only logged, so open() can still succeed with no
		 * table present.
		 */
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(DATABASE_TABLE_CREATE);
				Log.d("NeoCustomer", "DBAdapter onCreate");
			} catch (Exception e) {
				Log.d("NeoCustomer", "DBAdapter onCreate Exception : "+e);
			}
		}

		/**
		 * Every upgrade path discards existing data: the table is dropped, then recreated by
		 * onCreate.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				Log.d("NeoCustomer", "DBAdapter onUpgrade Upgradeing DB from version " + oldVersion + " to " + newVersion + " destory old data");
				db.execSQL(DATABASE_TABLE_DROP);
				onCreate(db);
			}catch (Exception e) {
				Log.d("NeoCustomer", "DBAdapter onUpgrade Exception : "+e);
			}
		}
	}

}
