/*
 * Holds shared static values for the whole process: the current version, phone number, user list
 * and two numbers. Callers set them and read them back later with no synchronization. The two *All
 * methods join one field from every user in the list with "/".
 */
package belsavo.TakraCustomer;

import java.util.ArrayList;

public class global {
	private static ArrayList<UserData>  UserItem;
	private static String mCurrentVersion;
	private static String mPhoneNum;
	private static String mMonNum;
	private static String mYonNum;
	
	public static void SetCurrentVersion(String name) {
    	mCurrentVersion = name;
    }
	
	public static String GetCurrentVersion() {
	      return mCurrentVersion;
	}
	
	public static void SetPhonenum(String name) {
		mPhoneNum = name;
    }
	
	public static String GetPhonenum() {
	      return mPhoneNum;
	}
	
	public static void SetUserItem(ArrayList<UserData> list) {
		UserItem = list;
    }
	
	public static ArrayList<UserData> GetUserItem() {
	      return UserItem;
	}
	
	public static void SetMonNum(String mon) {
		mMonNum = mon;
    }
	
	public static String GetMonNum() {
	      return mMonNum;
	}
	
	public static void SetYongNum(String yon) {
		mYonNum = yon;
	}
	
	public static String GetYongNum() {
	      return mYonNum;
	}

	/**
	 * Requires SetUserItem to have run first, since UserItem is read without a null check. For
	 * example, A, B, C gives "A/B/C", an empty list gives "", and "", B gives "B", because an
	 * empty first entry leaves mon empty.
	 */
	public static String GetMonNumAll() {
	    String mon = "";
	    for(int i = 0; i < UserItem.size(); i++)
	    {
	    	if (mon.equals("")) {
	    		mon = UserItem.get(i).mi_관제관리번호;
	    	}
	    	else {
	    		mon = mon + "/"+UserItem.get(i).mi_관제관리번호;
	    	}
	    }
	    
	    return mon;
	}
	
	public static String GetYongNumAll() {
	    String mon = "";
	    for(int i = 0; i < UserItem.size(); i++)
	    {
	    	if (mon.equals("")) {
	    		mon = UserItem.get(i).mi_영업관리번호;
	    	}
	    	else {
	    		mon = mon + "/"+UserItem.get(i).mi_영업관리번호;
	    	}
	    }
	    
	    return mon;
	}
}
