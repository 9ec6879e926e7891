/*
 * Startup screen that first secures write access to external storage on API 23 and above. It shows
 * the Authority_Notice screen, then the system permission request. Once access is granted, two
 * timed tasks run: at 500 ms a progress dialog opens, and at 2000 ms the installed version is read
 * and stored, the dialog is closed, and the app moves on to SMS_Certification or Home. Declining
 * at either step finishes the activity.
 */
package belsavo.TakraCustomer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

public class intro extends Activity 
{  
	private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;// 권한변수
	private final int MY_REQUEST_AUTHORITY_NOTICE = 3;// 권한 안내화면
	// 변수 선언부////
	String newAPKurl;  
	String currentVersion, newVersion, deviceType, lastUpdate, apkFileName, apkSize, forceDownload;
	String localDirectoryPath;
	String localFilePath;
	// 팝업창에 출력할 프로그레스바
	ProgressDialog dialog;
	////////////////////
	
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.intro);	
		
		// Below API 23, permissions are granted at install time, so the timed steps start at once.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)//마쉬멜로 미만은 권한 요청 없이 진행
		{
			Handler handler = new Handler();
			// Both delays count from the same moment, so the dialog created at 500 ms exists
			// before updateHandler dismisses it at 2000 ms.
			handler.postDelayed(new delayHandler(),500);
			handler.postDelayed(new updateHandler(),2000);
		}
		else 
		{ 
			//쓰기권한 요청            

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {  

				// The notice screen comes first; the flow continues in onActivityResult.
				startActivityForResult(new Intent(this, Authority_Notice.class), MY_REQUEST_AUTHORITY_NOTICE);

			}
			else
			{
				Handler handler = new Handler();
				handler.postDelayed(new delayHandler(),500);
				handler.postDelayed(new updateHandler(),2000);
			}
		}
	}
	
	// 권한 안내 확인 후 쓰기권한 요청
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MY_REQUEST_AUTHORITY_NOTICE) {
			// data is only read when resultCode is RESULT_OK, so a cancelled notice with no Intent
			// finishes the activity without touching it.
			if (resultCode == RESULT_OK && data.getBooleanExtra("result", false)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);  
			}
			else {
				this.finish();
			}
		}
	}

	//쓰기 권한 요청 후  
	//설정한 요청 코드          
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		//쓰기권한 요청 시           
		case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
			//결과 값이 넘어오고           
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //권한있음             
				Handler handler = new Handler();
				handler.postDelayed(new delayHandler(),500);
				handler.postDelayed(new updateHandler(),2000);
			}
			else 
			{
				//권한 없음             

				this.finish();
			}
			return;
		}
		}       
	}     
	
	private void DialogProgress(String status)
	{
		dialog = ProgressDialog.show(this,"" , status,true);
		Log.v("NeoCustomer", "ProgressDialog 실행");
	}

 	class updateHandler implements Runnable
	{
 		public void run()
 		{
 			Boolean check = false;
 			// A failed version read only shows a toast; navigation still goes ahead.
 			if (loadCurrentVersion() == false)
 			{
 				Toast.makeText(intro.this, "현재 설치어플 버전 읽기 실패", Toast.LENGTH_SHORT).show();
 			}
 			// 성공해도 다음 화면으로 가기 전에 진행 대화상자를 닫는다
 			dialog.dismiss();
 				
			if (check == false)
			{
		    	   	SharedPreferences pref = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
		    	   	// The stored phone number picks the next screen: empty goes to
		    	   	// SMS_Certification, otherwise to Home. intro finishes either way, so Back
		    	   	// does not return to it.
		    	   	String m_sPhoneNum = pref.getString("PPhonenum", "").trim();
		    	   	      	
		    		if ("".equals(m_sPhoneNum))
		    		{
		    			startActivity(new Intent(intro.this.getApplication(), SMS_Certification.class));
		    			intro.this.finish();
		    		}
		    		else
		    		{
		    			startActivity(new Intent(intro.this.getApplication(), Home.class));
		    			intro.this.finish();
		    		}
			}
	    }
	} 
	
	class delayHandler implements Runnable
	{
		public void run() 
		{
			DialogProgress("버전 확인중...");
		}
	}

	/**
	 * Accepts a versionName of at least five characters: "1.0.3" passes and "1.0" fails. A null
	 * name throws inside the try and returns false. On success, the version goes to global and,
	 * through a synchronous commit, to the "PCurrentVersion" preference.
	 */
	public boolean loadCurrentVersion() {
       	boolean ret = true;
       	try {
       		// (1) 매니페스트에 설정된 버전 얻기
       		String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
       		
       		// (2) 버전의 유효성 검사 및 멤버변수로 설정
       		if (version.length() >= 5) {
       			currentVersion = version;
       			Log.v("NeoCustomer", "현재설치 버전 : " + currentVersion);
       			global.SetCurrentVersion(currentVersion);
       			SharedPreferences.Editor edit = getSharedPreferences("TakraCustomer", MODE_PRIVATE).edit();
       			   //현재 설치 버전을 세팅값으로 저장
       		      edit.putString("PCurrentVersion", currentVersion);
       		      edit.commit();
       		} else {
       			ret = false;
       			Log.e("NeoCustomer", "Failed to load package version,");
       		}
       	} catch (Exception e) {
       		ret = false;
       		Log.e("NeoCustomer", "패키지 버전을 가져오는데 실패:" + e.getMessage());
       	}

       	return ret;
       }
}
