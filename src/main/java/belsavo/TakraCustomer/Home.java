/*
 * Drives the customer home screen. It stores the system code, clears the local DBAdapter table
 * and, if a phone number is saved, runs a chain of AsyncTasks that fetch XML and pass their lists
 * to *_function callbacks: GO_Setting, GO_Login, GO_MonData, then GO_CurrentState from the spinner
 * selection. The steps share state through the "TakraCustomer" preferences, so each request must
 * follow the step that writes the keys it reads. After each state result, StateUpdateThread and
 * mHandler start another GO_CurrentState until onDestroy sets mQuit. A sent remote request stores
 * its time, which keeps the request button disabled for five minutes.
 */
package belsavo.TakraCustomer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Home extends Activity {
	// Progress dialog shown by GO_Setting.onPreExecute. It stays up through the setting, login and
	// monitoring steps and is dismissed by Setting_function, Login_function or MonData_function,
	// whichever step ends the chain.
	ProgressDialog dialog;
	// Trimmed phone number read from PPhonenum in onCreate; when it is empty the screen closes
	// instead of loading.
	String p_indopt = ""; 
	// Monitoring code to preselect in the spinner. It starts as the "custnumber" intent extra,
	// which may be null, and is replaced by the code of each spinner selection.
	String SearchMoncode = "";
	// Value of the remotealertyn DB field for the selected monitoring code; CurrentState_function
	// enables remote requests only when it equals "true".
	String RemoteAlertYN = "";
	// Sent trimmed and URL-encoded as requestreason by GO_RemoteRequest.
	String RequestReason = "";
	// Each callback replaces its list with the one its task built, rather than merging into the
	// previous one.
	ArrayList<MonData_Item> MonItem;
	ArrayList<Login_Item> LoginItem;
	ArrayList<Setting_Item> SettingItem;
	// Spinner entries built by MonData_function in the same order as the adapter data, so a
	// spinner position indexes this list directly.
	ArrayList<CodeData> monitems;
	
	// Result of the latest state query; item 0's code picks the state image.
	ArrayList<CodeData_Item> CodeDataItem;
	// Result strings of the last remote request, one per string element in the answer.
	ArrayList<CodeData_Item> RemoteItem;
	// Result strings of the last registration id update.
	public ArrayList<CodeData_Item> CodeItem;
	
	// Rebuilt empty in Setting_function and Login_function, then filled from the login rows and
	// passed to global.SetUserItem.
	ArrayList<UserData> UserItem;
	
	// 상태 갱신 스레드가 읽으므로 volatile 로 둔다
	private volatile boolean StateReceive = false;
	// Set in onDestroy. StateUpdateThread checks it once per loop pass and is not interrupted, so
	// it can finish a sleep of up to 3000 ms before stopping.
	private volatile boolean mQuit;
	
	private final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		Intent intent = getIntent();
		// May be null when the extra is absent; ReturnCodeInt treats null as empty and falls back
		// to position 0.
		SearchMoncode = intent.getStringExtra("custnumber");
		// Registers this activity with ProcessManager; the exit confirmation in onBackPressed
		// calls allEndActivity on the same instance.
		ProcessManager.getInstance().addActivity(this);
		
		try {
			// The listeners are fields initialized while the activity is constructed, so they
			// already exist when they are attached here.
			findViewById(R.id.remote_Request).setOnClickListener(Remote_Listener);
			findViewById(R.id.ControlRoom_Call).setOnClickListener(Call_Listener);
			findViewById(R.id.image1).setOnClickListener(mClickListener1);
			findViewById(R.id.image2).setOnClickListener(mClickListener2);
			findViewById(R.id.image3).setOnClickListener(mClickListener3);
			findViewById(R.id.image4).setOnClickListener(mClickListener4);
			findViewById(R.id.btn_support).setOnClickListener(Support_Listener);
			
			SharedPreferences settings = getSharedPreferences("TakraCustomer",MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			// Saved as PSyscode because every request task reads the system code back from
			// preferences rather than from resources.
			String syscode = getString(R.string.syscode);
			editor.putString("PSyscode", syscode);
			editor.commit();
			
			// 이전 등록한 내역 삭제
			DBAdapter db = new DBAdapter(getApplicationContext());
			// Clears the stored entries before Login_function inserts this session's rows, so rows
			// from earlier sessions do not remain.
			db.open();
			db.deleteEntryAll();
			db.close();
			
			// A missing key yields "", and trimming turns an all-space value into "" as well, so
			// both take the finish branch below.
			p_indopt = settings.getString("PPhonenum", "").trim();
			
			Log.v("NeoCustomer","p_indopt :"+p_indopt);
			if(p_indopt == null || p_indopt.equals("")){
				// 화면이 곧 닫히므로 대화상자 대신 토스트로 알린다
				Toast.makeText(this, "휴대전화 번호를 알수 없습니다.", Toast.LENGTH_SHORT).show();
				// finish() does not return from onCreate, so the push registration and polling
				// thread below still start; onDestroy later sets mQuit to stop the thread.
				finish();
			}
			else{
				// The trimmed number goes to global and is written back, so every later request
				// reads the trimmed form from PPhonenum.
				global.SetPhonenum(p_indopt);
				editor.putString("PPhonenum", p_indopt);
				editor.commit();
				
				// Starts the load chain; each later step is started from the previous step's
				// callback, not from here.
				new GO_Setting().execute();
			}
			
			try {
				
				// Topic subscription and token lookup sit in their own try, so a failure here does
				// not keep the polling thread below from starting.
				FirebaseMessaging.getInstance().subscribeToTopic("news");
				String regId = FirebaseInstanceId.getInstance().getToken();
				Log.v("NeoCustomer","regId : "+regId);
				
	            if (regId.equals("")){
	            	Log.v("NeoCustomer","regId is blank");
	            }
	            else{
	            	// Only a nonempty token is passed to ServerUtilities.register.
	            	ServerUtilities.register(this, regId);
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	Log.v("NeoCustomer","Exception :"+e.toString());
	        }
			
			try {
				// The thread idles until the first state result sets StateReceive, so polling
				// begins only after a spinner selection has run GO_CurrentState once.
				Thread thread = new StateUpdateThread(this, mHandler);
				thread.start();
			} catch ( Exception ex ) {
				Log.d("NeoCustomer", "onStartCommand Exception : "+ex);
			}
		} catch ( Exception ex ) {
			// A failure anywhere in setup is logged, and the screen stays open with whatever was
			// set up before it.
			Log.d("NeoCustomer", "Home onCreate Exception : "+ex);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		Log.e("NeoCustomer","Home onStart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Log.e("NeoCustomer","Home onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		Log.e("NeoCustomer","Home onPause()");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		Log.e("NeoCustomer","Home onStop()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		Log.e("NeoCustomer","Home onRestart()");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.e("NeoCustomer","Home onDestroy()");
		// Stops StateUpdateThread on its next loop pass rather than at once.
		mQuit = true;
	}

	@Override
	public void onBackPressed() {

		Log.e("NeoCustomer","Home onBackPressed()");
		// Non-cancelable dialog, so only its two buttons close it.
		AlertDialog.Builder ab = new AlertDialog.Builder(Home.this);
		ab.setMessage("프로그램을 종료하시겠습니까 ?").setCancelable(
				false).setPositiveButton("확인" ,
						new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichBtn) {
				
				// Closes the activities ProcessManager holds, then this one.
				ProcessManager.getInstance().allEndActivity();
				finish();  // 프로그램 종료
				
			}
		}).setNegativeButton("취소" , new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichBtn) {
				// 'No'
				dialog.cancel();
			}
		});
		AlertDialog alert = ab.create();
		alert.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids used with showDialog: 1 confirms a sent remote request from RemoteRequest_function,
		// and 2 reports from Login_function that no customer is registered for the phone. Any
		// other id gives null.
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this)
			.setMessage("원격지원을 요청하였습니다. ")
			.setPositiveButton("확인", null)
			.setIcon(R.drawable.logo).create();
		case 2:

			return new AlertDialog.Builder(this).setMessage("접속한 휴대전화번호로 등록된 \r\n고객이 없습니다.")
					.setPositiveButton("닫 기", new DialogInterface.OnClickListener() {
						// Empty handler: the button only dismisses the dialog, which AlertDialog
						// does after any button click.
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create();
		}
		return null;
	}

	// Shows an indeterminate progress dialog and keeps it in dialog so the later callbacks can
	// dismiss it.
	private void DialogProgress() {
		dialog = ProgressDialog.show(Home.this, "", "잠시만 기다려 주세요 ...", true);
	}

	// The listener has no guard of its own; repeated sends are held back by Login_function and
	// CurrentState_function disabling the button.
	View.OnClickListener Remote_Listener = new View.OnClickListener() {
		public void onClick(View v) {
			   new GO_RemoteRequest().execute();
		}
	};

	View.OnClickListener Call_Listener = new View.OnClickListener() {
		public void onClick(View v) {
			// PCenterCallNumber is written by Setting_function, and before that it is "", so the
			// dialer opens with no number. ACTION_DIAL only opens the dialer and does not place
			// the call.
			SharedPreferences settings = Home.this.getSharedPreferences("TakraCustomer",MODE_PRIVATE);
			
			String PCenterCallNumber = settings.getString("PCenterCallNumber", "");
			Toast.makeText(Home.this, "전화걸기로 연결합니다", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ PCenterCallNumber));
			startActivity(intent);
		}
	};

	// Opens a store page through a market: URI.
	View.OnClickListener Support_Listener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.midassoft.ezmobile"));
			startActivity(intent);
		}
	};

	// The four image tiles each start one screen with no extras.
	View.OnClickListener mClickListener1 = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(getApplication(), CustMon.class));
		}
	};
	
	View.OnClickListener mClickListener2 = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(getApplication(), Notice.class));
		}
	};

	View.OnClickListener mClickListener3 = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(getApplication(), CustYong.class));
		}
	};

	View.OnClickListener mClickListener4 = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(getApplication(), Community.class));
		}
	};
	
	
	// Fetches the settings rows for the saved syscode and phone number and parses each 리턴스마트설정마스터
	// element into a Setting_Item. The parse pattern is repeated in each task: a record's start
	// tag resets its fields, text is kept only for the tag last opened inside a record, and the
	// record's end tag adds the item.
	private class GO_Setting extends AsyncTask<String, Integer, Long> {
		/**
		 * Set when a diffgram tag appears and cleared with the list on any exception, so false
		 * with an empty list means the request failed, while true with an empty list means the
		 * answer had no rows.
		 */
		boolean 조회완료여부 = false;
		ArrayList<Setting_Item> miItem = new ArrayList<Setting_Item>();
		
		/**
		 * Runs on the UI thread before the request, so the progress dialog is up for the whole
		 * chain.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 프로그래스 다이얼로그
			DialogProgress();
		}
		
		@Override
		protected Long doInBackground(String... sUrl) {
			InputStream 입력스트림 = null;
			try {
				SharedPreferences settings = Home.this.getSharedPreferences("TakraCustomer", MODE_PRIVATE);
				String syscode = settings.getString("PSyscode", "");

				String m_sConnectUrl = Home.this.getString(R.string.customerpage) +
					"/searchsetting?syscode="+syscode;
				// 휴대폰번호
				m_sConnectUrl = m_sConnectUrl +"&phonecode=" +
						settings.getString("PPhonenum", "").trim();
				
				Log.v("NeoCustomer","Home GO_Setting m_sConnectUrl : "+m_sConnectUrl);
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        factory.setNamespaceAware(true);
		        XmlPullParser xpp = factory.newPullParser();
		        // openStream blocks on the network, which is why this runs in doInBackground. The
		        // stream is closed in finally through ServerUtilities.스트림닫기, whether or not
		        // parsing finished.
		        입력스트림 = new URL(m_sConnectUrl).openStream();
		        xpp.setInput(입력스트림, "utf-8");
		            		    
		        String tag = "";
		        boolean tagchk = false;
		        int parserEvent = xpp.getEventType();
		        
		        String 고객센터전화번호="";
		        String 조회가능고객상태="";
				// The loop ends at END_DOCUMENT; a malformed document throws instead and lands in
				// the catch.
				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent)
					{
						//시작 태그를 만나면 비교하여 적당한 처리를 해준다.
						case XmlPullParser.START_TAG:
							tag = xpp.getName();	//태그 이름 얻어오기
							// A diffgram tag marks a well-formed answer even when it carries no
							// records.
							if (tag.compareTo("diffgram") == 0) {
								조회완료여부 = true;
							}
							if (tag.equals("리턴스마트설정마스터")) {
								// XML이 새로운 항목의 경우 변수 초기화
								고객센터전화번호 = "";
								조회가능고객상태 = "";
								tagchk = true;
							}
							break;
							
						case XmlPullParser.TEXT:
							// Text counts only inside a record and only for the last opened tag.
							// Whitespace after a closed field is skipped because END_TAG sets tag
							// to "태그종료".
							if (tagchk) {
								if (tag.compareTo("고객센터전화번호") == 0){
									고객센터전화번호 = xpp.getText();
								}
								else if (tag.compareTo("조회가능고객상태") == 0){
									조회가능고객상태 = xpp.getText();
								}
							}
							break;
							
						case XmlPullParser.END_TAG:
							//tag name 얻어오기
							tag = xpp.getName();
							// Closing the record adds one item with the fields gathered since its
							// start tag; a field absent from the record stays "".
							if (tag.compareTo("리턴스마트설정마스터") == 0)
							{
								Setting_Item info = new Setting_Item(고객센터전화번호, 조회가능고객상태);
								miItem.add(info);
								tagchk = false;
							}
							else {
								// 닫힌 태그 뒤의 텍스트는 무시
								tag = "태그종료";
							}
							break;
					}
					
					parserEvent = xpp.next();
				}
			} catch ( Exception ex ) {
				// On any exception the partial results are dropped and the flag cleared, so the
				// callback shows the network error message.
				miItem.clear();
				조회완료여부 = false;
				Log.d("NeoCustomer", "GO_Setting doInBackground Exception : "+ex);
			} finally {
				ServerUtilities.스트림닫기(입력스트림);
			}
			
			// The return value is not used; the results travel to the callback in miItem and
			// 조회완료여부.
			return 1L;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Long result) {
			// Runs on the UI thread after doInBackground, so the callback can touch views and the
			// dialog.
			Setting_function(miItem, 조회완료여부);
		}
	}

	// Stores the settings list and either ends the chain or continues it. With no rows it
	// dismisses the progress dialog and shows a no-results toast when SearchOK is true, or a
	// network toast when it is false. Otherwise only row 0 is used: its values go to
	// PCenterCallNumber and PSearchPossibleState, which Call_Listener and GO_Login read. GO_Login
	// starts after the commit, so it sees them.
	public void Setting_function(ArrayList<Setting_Item> miItem, boolean SearchOK) {
		SettingItem = miItem;
		
		UserItem = new ArrayList<UserData>();
		
		if ( SettingItem.size() == 0 ) {
			dialog.dismiss();
			if (SearchOK) {
				Toast.makeText(this, "환경설정 검색건이 없습니다.", Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(this, "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			SharedPreferences settings = getSharedPreferences("TakraCustomer",MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putString("PCenterCallNumber",SettingItem.get(0).mi_고객센터전화번호);
			editor.putString("PSearchPossibleState",SettingItem.get(0).mi_조회가능고객상태);
			
			editor.commit();	
			
			new GO_Login().execute();
		}
	}
	
	// Fetches the customer rows for the syscode, PSearchPossibleState and phone number, turning
	// each 리턴로그인마스터 element into a Login_Item with the same parse pattern as GO_Setting.
	private class GO_Login extends AsyncTask<String, Integer, Long> {
		boolean 조회완료여부 = false;
		ArrayList<Login_Item> miItem = new ArrayList<Login_Item>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Long doInBackground(String... sUrl) {
			InputStream 입력스트림 = null;
			try {
				SharedPreferences settings = Home.this.getSharedPreferences("TakraCustomer", MODE_PRIVATE);
				String syscode = settings.getString("PSyscode", "");
	
				// 로그인 하기
				String m_sConnectUrl = Home.this.getString(R.string.customerpage) +
					"/searchcustomer?syscode="+syscode;
				// 조회가능고객상태
				m_sConnectUrl = m_sConnectUrl +"&searchpossiblestate=" +
				settings.getString("PSearchPossibleState", "").trim();
				// 휴대폰번호
				m_sConnectUrl = m_sConnectUrl +"&phonecode=" +
				settings.getString("PPhonenum", "").trim();

				Log.v("NeoCustomer","Home GO_Login m_sConnectUrl : "+m_sConnectUrl);
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        factory.setNamespaceAware(true);
		        XmlPullParser xpp = factory.newPullParser();
		        입력스트림 = new URL(m_sConnectUrl).openStream();
		        xpp.setInput(입력스트림, "utf-8");
		            		    
		        String tag = "";
		        String 관제번호R = "";
		        String 영업번호R = "";
		        String 폰번호R = "";
		        String 사용자이름R = "";
		        String 원격지원가능여부R = "";
		        String 원격지원해제여부R = "";
		        String 등록일자R = "";

		        boolean tagchk = false;
		        int parserEvent = xpp.getEventType();
		        
				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent)
					{
						//시작 태그를 만나면 비교하여 적당한 처리를 해준다.
						case XmlPullParser.START_TAG:
							tag = xpp.getName();	//태그 이름 얻어오기
							if (tag.compareTo("diffgram") == 0) {
								조회완료여부 = true;
							}
							if (tag.equals("리턴로그인마스터")) {
								// XML이 새로운 항목의 경우 변수 초기화
								관제번호R="";
								영업번호R="";
								폰번호R="";
								사용자이름R="";
								원격지원가능여부R="";
								원격지원해제여부R="";
								등록일자R="";
							
								tagchk = true;
							}
							break;
							
						case XmlPullParser.TEXT:
							if (tagchk) {
								if (tag.compareTo("관제관리번호") == 0){
									관제번호R = xpp.getText();
								}
								else if (tag.compareTo("영업관리번호") == 0){
									영업번호R = xpp.getText();
								}
								else if (tag.compareTo("휴대폰번호") == 0){
									폰번호R = xpp.getText();
								}
								else if (tag.compareTo("사용자이름") == 0){
									사용자이름R = xpp.getText();
								}
								else if (tag.compareTo("원격경계여부") == 0){
									// The 원격경계여부 element fills 원격지원가능여부R, and 원격해제여부 fills
									// 원격지원해제여부R; Login_Item receives them in those positions.
									원격지원가능여부R = xpp.getText();
								}
								else if (tag.compareTo("원격해제여부") == 0){
									원격지원해제여부R = xpp.getText();
								}
								else if (tag.compareTo("등록일자") == 0){
									등록일자R = xpp.getText();
								}
							}
							break;
							
						case XmlPullParser.END_TAG:
							//tag name 얻어오기
							tag = xpp.getName();
							if (tag.compareTo("리턴로그인마스터") == 0)
							{
								Login_Item info = new Login_Item(관제번호R,영업번호R,폰번호R,사용자이름R,
										원격지원가능여부R,원격지원해제여부R,등록일자R);
								miItem.add(info);
								tagchk = false;
							}
							else {
								// 닫힌 태그 뒤의 텍스트는 무시
								tag = "태그종료";
							}
							break;
					}
					
					parserEvent = xpp.next();
				}
			} catch ( Exception ex ) {
				miItem.clear();
				조회완료여부 = false;
				Log.d("NeoCustomer", "GO_Login doInBackground Exception : "+ex);
			} finally {
				ServerUtilities.스트림닫기(입력스트림);
			}
			
			return 1L;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Long result) {
			Login_function(miItem, 조회완료여부);
		}
	}

	// Turns the login rows into the stored customer list. With no rows it dismisses the progress
	// dialog and shows dialog 2 only for a well-formed answer. It also blanks PMonNumAll,
	// PYongNumAll, PMonNum and PYongNum and disables the remote button. Otherwise each row goes to
	// UserItem and DBAdapter, and the codes are joined with "/": rows (A1, Y1) and (B2, Y2) give
	// PMonNumAll "A1/B2" and PYongNumAll "Y1/Y2". Row 0 becomes PMonNum, PYongNum and the global
	// values, then GO_MonData starts.
	public void Login_function(ArrayList<Login_Item> miItem, boolean SearchOK) {
		LoginItem = miItem;
		
		UserData info;
		UserItem = new ArrayList<UserData>();
		
		if ( LoginItem.size() == 0 ) {
			dialog.dismiss();
			if (SearchOK) {
				Toast.makeText(this, "로그인 검색건이 없습니다.", Toast.LENGTH_SHORT).show();
				showDialog(2);
			}
			else {
				Toast.makeText(this, "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요", Toast.LENGTH_SHORT).show();
			}

			SharedPreferences settings = getSharedPreferences("TakraCustomer",MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("PMonNumAll", "");
			editor.putString("PYongNumAll", "");
			
			editor.putString("PMonNum", "");
			editor.putString("PYongNum", "");
			
			editor.commit();	
			
			Button btn_Request = (Button)findViewById(R.id.remote_Request);
			btn_Request.setText("원격지원 불가");
			btn_Request.setEnabled(false);
		}
		else {
			
			DBAdapter db = new DBAdapter(getApplicationContext());
			db.open();
			String MonNumAll = "";
			String YongNumAll = "";
			for (int i=0; i < miItem.size();i++)
			{	
				info = new UserData(LoginItem.get(i).mi_관제관리번호, "",
							LoginItem.get(i).mi_영업관리번호, "",
							LoginItem.get(i).mi_휴대폰번호, LoginItem.get(i).mi_사용자이름,
							LoginItem.get(i).mi_원격경계여부, LoginItem.get(i).mi_원격해제여부);
				UserItem.add(info);
				
				// The insert result is only logged, so a failed insert does not stop the loop or
				// the chain.
				long result = db.insertNewEntry(LoginItem.get(i).mi_관제관리번호, "", 
											LoginItem.get(i).mi_영업관리번호, "",
											LoginItem.get(i).mi_휴대폰번호, LoginItem.get(i).mi_사용자이름,
											LoginItem.get(i).mi_원격경계여부, LoginItem.get(i).mi_원격해제여부);
				Log.w("NeoCustomer",Long.toString(result));
				
				if (MonNumAll.equals("")){
					MonNumAll = LoginItem.get(i).mi_관제관리번호;
				}
				else{
					MonNumAll = MonNumAll +"/"+ LoginItem.get(i).mi_관제관리번호;
				}
				
				if (YongNumAll.equals("")){
					YongNumAll = LoginItem.get(i).mi_영업관리번호;
				}
				else{
					YongNumAll = YongNumAll +"/"+ LoginItem.get(i).mi_영업관리번호;
				}
			}
			db.close();
			
			global.SetUserItem(UserItem);

			SharedPreferences settings = getSharedPreferences("TakraCustomer",MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("PMonNumAll", MonNumAll);
			editor.putString("PYongNumAll", YongNumAll);
			
			editor.putString("PMonNum", LoginItem.get(0).mi_관제관리번호);
			editor.putString("PYongNum", LoginItem.get(0).mi_영업관리번호);
			
			editor.commit();
			
			global.SetMonNum(LoginItem.get(0).mi_관제관리번호);
			global.SetYongNum(LoginItem.get(0).mi_영업관리번호);
			
			new GO_MonData().execute();
		}
	}

	// Fetches the monitoring rows for every code in PMonNumAll in one request and turns each
	// 리턴관제마스터 element into a MonData_Item, trimming each text value. It relies on Login_function
	// having committed PMonNumAll before starting it.
	private class GO_MonData extends AsyncTask<String, Integer, Long> {
		boolean 조회완료여부 = false;
		ArrayList<MonData_Item> miItem = new ArrayList<MonData_Item>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Long doInBackground(String... sUrl) {
			InputStream 입력스트림 = null;
			try {
				SharedPreferences settings = Home.this.getSharedPreferences("TakraCustomer", MODE_PRIVATE);
				String syscode = settings.getString("PSyscode", "");
	
				// monnum carries the slash-joined list as stored, for example "A1/B2".
				String m_sConnectUrl = Home.this.getString(R.string.customerpage) +
					"/moncustsearch?syscode="+syscode;
				// 관제번호
				m_sConnectUrl = m_sConnectUrl +"&monnum=" + 
						settings.getString("PMonNumAll", "").trim();
			
				// 휴대폰번호
				m_sConnectUrl = m_sConnectUrl +"&phonecode=" +
						settings.getString("PPhonenum", "").trim();
			
				Log.v("NeoCustomer","CustMon GO_MonData m_sConnectUrl : "+m_sConnectUrl);
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        factory.setNamespaceAware(true);
		        XmlPullParser xpp = factory.newPullParser();
		        입력스트림 = new URL(m_sConnectUrl).openStream();
		        xpp.setInput(입력스트림, "utf-8");
		            		    
		        String tag = "";
		        String 사용회선종류R = "";
		        String 관제관리번호R = "";
		        String 관제상호R = "";

		        boolean tagchk = false;
		        int parserEvent = xpp.getEventType();
		        
				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent)
					{
						//시작 태그를 만나면 비교하여 적당한 처리를 해준다.
						case XmlPullParser.START_TAG:
							tag = xpp.getName();	//태그 이름 얻어오기
							if (tag.compareTo("diffgram") == 0) {
								조회완료여부 = true;
							}
							if (tag.equals("리턴관제마스터")) {
								// XML이 새로운 항목의 경우 변수 초기화
								사용회선종류R="";
								관제관리번호R="";
								관제상호R="";
							
								tagchk = true;
							}
							break;
							
						case XmlPullParser.TEXT:
							if (tagchk) {
								if (tag.compareTo("관제관리번호") == 0){
									관제관리번호R = xpp.getText().trim();
								}
								else if (tag.compareTo("관제상호") == 0){
									관제상호R = xpp.getText().trim();
								}
								else if (tag.compareTo("사용회선종류") == 0){
									사용회선종류R = xpp.getText().trim();
								}
							}
							break;
							
						case XmlPullParser.END_TAG:
							//tag name 얻어오기
							tag = xpp.getName();
							if (tag.compareTo("리턴관제마스터") == 0)
							{
								MonData_Item info = new MonData_Item(관제관리번호R,관제상호R,사용회선종류R);
								miItem.add(info);
								tagchk = false;
							}
							else {
								// 닫힌 태그 뒤의 텍스트는 무시
								tag = "태그종료";
							}
							break;
					}
					
					parserEvent = xpp.next();
				}
			} catch ( Exception ex ) {
				miItem.clear();
				조회완료여부 = false;
				Log.v("NeoCustomer", "GO_MonData Exception : "+ex.toString());
			} finally {
				ServerUtilities.스트림닫기(입력스트림);
			}
			
			return 1L;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Long result) {
			MonData_function(miItem, 조회완료여부);
		}
	}

	// Ends the load chain: it dismisses the progress dialog, toasts on an empty or failed answer,
	// then fills the spinner with the monitoring names. The spinner is built even from an empty
	// list, which leaves nothing to select, so no state query or polling starts. monitems and
	// arData are built in the same order, so one spinner position indexes both.
	public void MonData_function(ArrayList<MonData_Item> miItem, boolean SearchOK) {
		try {
			dialog.dismiss();
		
			if ( miItem.size() == 0 ) {
				if (SearchOK) {	
					Toast.makeText(this, "관제데이터 검색건이 없습니다.", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(this, "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요", Toast.LENGTH_SHORT).show();
				}
			}
			
			MonItem = miItem;
			
			int size = miItem.size();
			monitems = new ArrayList<CodeData>();
			ArrayList<String> arData = new ArrayList<String>();
			
			for (int i = 0; i < size; i++) {
				CodeData code = new CodeData(i, miItem.get(i).monnum, miItem.get(i).monname);
				monitems.add(code);
				arData.add(miItem.get(i).monname);		
			}
				
			Spinner spin = (Spinner) findViewById(R.id.moncust_spinn);
			spin.setPrompt("상호를 선택하세요.");
			SpinnerAdapter adapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, arData);
			spin.setAdapter(adapter);
			// ReturnCodeInt gives the position of SearchMoncode, or 0 when it is null or not in
			// the list, so the first entry is the default.
			spin.setSelection(ReturnCodeInt(SearchMoncode, monitems));
			// GO_CurrentState is started only here and from mHandler, and mHandler fires only
			// after a state result, so this listener is what starts the polling.
			spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						// SearchMoncode and PMonNum are updated before the query, so
						// GO_CurrentState sends the newly chosen code.
						SearchMoncode = monitems.get(position).getCode();
					
						SharedPreferences settings = getSharedPreferences("TakraCustomer",MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("PMonNum", monitems.get(position).getCode());
						
						editor.commit();
						
						DBAdapter dbAdapter = new DBAdapter(getApplicationContext());
						// RemoteAlertYN is read for each selected code; if the DB read throws, it
						// keeps the previous code's value.
						try {
							dbAdapter.open();
							RemoteAlertYN = dbAdapter.getFieldDataM(SearchMoncode,"remotealertyn");
						} catch ( Exception ex ) {
							Log.d("NeoCustomer", "onItemSelected db Exception : "+ex);
						} finally {
							dbAdapter.close();
						}
					
						Log.v("NeoCustomer","선택차량 코드2 : "+monitems.get(position).getCode());
						Log.v("NeoCustomer","선택차량 코드명2 : "+monitems.get(position).getCodeName());
						
						new GO_CurrentState().execute();
					} catch ( Exception ex ) {
						Log.d("NeoCustomer", "onItemSelected Exception : "+ex);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} catch ( Exception ex ) {
			Log.v("NeoCustomer","MonData_function Exception : "+ex.toString());
		}
	}

	// Linear search for the first entry whose code equals Code, with null counted as "". For list
	// codes [A1, B2], "B2" gives 1, while "Z9" or null gives 0, the same as a match on the first
	// entry.
	private int ReturnCodeInt(String Code, ArrayList<CodeData> list) {
		int returnValue = 0;
		int size = list.size();
		if (Code == null) Code = "";
		for (int i = 0; i < size; i++) {
			if (Code.equals(list.get(i).code)) {
				returnValue = i;
				break;
			}
		}
		Log.v("NeoCustomer","ReturnCodeInt : "+returnValue);
		return returnValue;
	}

	// Queries the current state of the PMonNum code and turns each 리턴상태마스터 element into a
	// CodeData_Item, with 현재상태 as code and 사용회선종류 as codename. It runs once per spinner selection
	// and once per poll from mHandler.
	private class GO_CurrentState extends AsyncTask<String, Integer, Long> {
		boolean 조회완료여부 = false;
		ArrayList<CodeData_Item> miItem = new ArrayList<CodeData_Item>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// StateReceive is raised again only by CurrentState_function, so the next poll is
			// normally scheduled after this result arrives.
			StateReceive = false;
		}
		
		@Override
		protected Long doInBackground(String... sUrl) {
			InputStream 입력스트림 = null;
			try {
				SharedPreferences settings = Home.this.getSharedPreferences("TakraCustomer", MODE_PRIVATE);
				String syscode = settings.getString("PSyscode", "");
					
				String m_sConnectUrl = Home.this.getString(R.string.customerpage) +
					"/moncuststatesearch?syscode="+syscode;
				m_sConnectUrl = m_sConnectUrl +"&monnum=" +
					URLEncoder.encode(settings.getString("PMonNum", "").trim());
				m_sConnectUrl = m_sConnectUrl +"&phonecode=" +
					settings.getString("PPhonenum", "").trim();
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        factory.setNamespaceAware(true);
		        XmlPullParser xpp = factory.newPullParser();
		        입력스트림 = new URL(m_sConnectUrl).openStream();
		        xpp.setInput(입력스트림, "utf-8");
		            		    
		        String tag = "";
		        String 현재상태R = "";
		        String 사용회선종류R = "";

		        boolean tagchk = false;
		        int parserEvent = xpp.getEventType();
		        
				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent)
					{
						//시작 태그를 만나면 비교하여 적당한 처리를 해준다.
						case XmlPullParser.START_TAG:
							tag = xpp.getName();	//태그 이름 얻어오기
							if (tag.compareTo("diffgram") == 0) {
								조회완료여부 = true;
							}
							if (tag.equals("리턴상태마스터")) {
								// XML이 새로운 항목의 경우 변수 초기화
								사용회선종류R="";
								현재상태R="";
								
								tagchk = true;
							}
							break;
							
						case XmlPullParser.TEXT:
							if (tagchk) {
								if (tag.compareTo("현재상태") == 0){
									현재상태R = xpp.getText().trim();
								}
								else if (tag.compareTo("사용회선종류") == 0){
									사용회선종류R = xpp.getText().trim();
								}
							}
							break;
							
						case XmlPullParser.END_TAG:
							//tag name 얻어오기
							tag = xpp.getName();
							if (tag.compareTo("리턴상태마스터") == 0)
							{
								CodeData_Item info = new CodeData_Item(현재상태R,사용회선종류R);
								miItem.add(info);
								tagchk = false;
							}
							else {
								// 닫힌 태그 뒤의 텍스트는 무시
								tag = "태그종료";
							}
							break;
					}
					
					parserEvent = xpp.next();
				}
			} catch ( Exception ex ) {
				miItem.clear();
				조회완료여부 = false;
				Log.d("NeoCustomer", "GO_CurrentState doInBackground Exception : "+ex);
			} finally {
				ServerUtilities.스트림닫기(입력스트림);
			}
			
			return 1L;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Long result) {
			CurrentState_function(miItem, 조회완료여부);
		}
	}

	// Shows the latest state and sets the remote button. StateReceive is raised first, even for an
	// empty or failed answer, so polling continues in every case. Item 0 decides the image: a code
	// equal to "경계", ignoring case, shows home_alert, and any other value shows home_release. The
	// button is enabled only when RemoteAlertYN is "true" and no request was saved less than five
	// minutes ago.
	public void CurrentState_function(ArrayList<CodeData_Item> miItem, boolean SearchOK) {
		CodeDataItem = miItem;
		
		StateReceive = true;
		
		if ( CodeDataItem.size() == 0 ) {
			if (SearchOK) {
				Toast.makeText(this, "관제상태 검색건이 없습니다.", Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(this, "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			
			Bitmap bmAlertImg = BitmapFactory.decodeResource(getResources(), R.drawable.home_alert);
			Bitmap bmReleaseImg = BitmapFactory.decodeResource(getResources(), R.drawable.home_release);
			
			ImageView ImgState = (ImageView) findViewById(R.id.image_state);
			
			if ("경계".equalsIgnoreCase(CodeDataItem.get(0).code)){
				ImgState.setImageBitmap(bmAlertImg);
			}
			else{
				ImgState.setImageBitmap(bmReleaseImg);
			}
			
			Button btn_Request = (Button)findViewById(R.id.remote_Request);
			if(RemoteAlertYN.equals("true"))
			{
				findViewById(R.id.remote_Request).setEnabled(true);
				
				// Rebuilding the time from formatted fields drops the milliseconds, so nowTime is
				// the current local time to the second, built the same way RemoteRequest_function
				// builds the time it stores.
				int nowYear   = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
				int nowMonth   = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
				int nowDay   = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
				int nowHour   = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
				int nowMinute   = Integer.parseInt(new SimpleDateFormat("mm").format(new Date()));
				int nowSecond   = Integer.parseInt(new SimpleDateFormat("ss").format(new Date()));
		        
		        Calendar nowDate = Calendar.getInstance();
		        nowDate.set(nowYear,nowMonth - 1,nowDay,nowHour,nowMinute,nowSecond); // Calendar 의 월은 0부터
				long nowTime = nowDate.getTimeInMillis();
				SharedPreferences settings1 = getSharedPreferences("TakraCustomer",MODE_PRIVATE);
				
				long savedTime = settings1.getLong("RemoteRequestTime", 0);
				boolean savedRequest = settings1.getBoolean("RemoteRequestYN", false);
				
				// Whole minutes since the saved request. Saved at 10:00:00 and now 10:03:30 gives
				// 210000 / 60000 = 3, so the button stays disabled; at 10:05:00 it gives 5 and the
				// button is enabled again.
				long lDate = (nowTime - savedTime)/60000;
				
				// RemoteRequestYN is not cleared here; after five minutes the time check alone
				// re-enables the button.
				if(savedRequest)
				{
					if (lDate < 5){
						btn_Request.setText("원격지원 요청중");
						btn_Request.setEnabled(false);
					}
					else{
						btn_Request.setText("원격지원 요청");
						btn_Request.setEnabled(true);
					}
				}
				else{
					btn_Request.setText("원격지원 요청");
					btn_Request.setEnabled(true);
				}
			}
			else{
				btn_Request.setText("원격지원 불가");
				btn_Request.setEnabled(false);
			}
		}
	}
	
	
	// Sends a remote request for PMonNum with the chosen state, reason and phone number, and
	// collects the text of every string element as a CodeData_Item code for
	// RemoteRequest_function.
	private class GO_RemoteRequest extends AsyncTask<String, Integer, Long> {
		boolean 조회완료여부 = false;
		ArrayList<CodeData_Item> miItem = new ArrayList<CodeData_Item>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@SuppressLint("WrongThread") 
		@Override
		protected Long doInBackground(String... sUrl) {
			InputStream 입력스트림 = null;
			try {
				String state = "";
				
				RadioButton RB_Allert = (RadioButton)findViewById(R.id.R경계);
				RadioButton RB_Release = (RadioButton)findViewById(R.id.R해제);
				// State "0" is sent only when R해제 is checked; R경계 checked or neither checked sends
				// "1".
				if (RB_Allert.isChecked()){
					state = "1";
			    }
				else if (RB_Release.isChecked()){
					state = "0";
			    }
				else{
					state = "1";
				}
					
								
				SharedPreferences settings = getSharedPreferences("TakraCustomer",MODE_PRIVATE);
				String syscode = settings.getString("PSyscode", "");

				String m_sConnectUrl = Home.this.getString(R.string.customerpage) +
					"/remoterequest?syscode="+syscode;
				m_sConnectUrl = m_sConnectUrl +"&monnum=" +
					settings.getString("PMonNum", "").trim();
				m_sConnectUrl = m_sConnectUrl +"&state=" + state;
				m_sConnectUrl = m_sConnectUrl +"&requestreason=" +
					URLEncoder.encode(RequestReason.trim());
				m_sConnectUrl = m_sConnectUrl +"&phonecode=" +
					settings.getString("PPhonenum", "").trim();
				
				Log.v("NeoCustomer","m_sConnectUrl : "+m_sConnectUrl);
				
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        factory.setNamespaceAware(true);
		        XmlPullParser xpp = factory.newPullParser();
		        입력스트림 = new URL(m_sConnectUrl).openStream();
		        xpp.setInput(입력스트림, "utf-8");
		            		    
		        String tag = "";
		        String result = "";
		        boolean tagchk = false;
		        int parserEvent = xpp.getEventType();
		        
				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent)
					{
						//시작 태그를 만나면 비교하여 적당한 처리를 해준다.
						case XmlPullParser.START_TAG:
							tag = xpp.getName();	//태그 이름 얻어오기
							if (tag.compareTo("diffgram") == 0) {
								조회완료여부 = true;
							}
							if (tag.equals("string")) {
								// XML이 새로운 항목의 경우 변수 초기화
								result = "";
								tagchk = true;
							}
							break;
							
						case XmlPullParser.TEXT:
							Log.v("NeoCustomer","tag.toString : "+tag.toString());
							Log.v("NeoCustomer","xpp.getText : "+xpp.getText().trim());
							// Only text inside an open string element is kept, while the log lines
							// above print every text event.
							if (tagchk && tag.compareTo("string") == 0) {
								result = xpp.getText().trim();
								Log.v("NeoCustomer","string : "+result);
							}
							break;
							
						case XmlPullParser.END_TAG:
							//tag name 얻어오기
							tag = xpp.getName();
							if (tag.equals("string"))
							{
								// Each string element yields one item, so a nonempty list means
								// the server returned at least one result string.
								CodeData_Item item = new CodeData_Item(result, "");
								miItem.add(item);
								tagchk = false;
							}
							else {
								// 닫힌 태그 뒤의 텍스트는 무시
								tag = "태그종료";
							}
							break;
					}
					
					parserEvent = xpp.next();
				}
			} catch ( Exception ex ) {
				Log.v("NeoCustomer", "GO_RemoteRequest Exception : "+ex.toString());
			} finally {
				ServerUtilities.스트림닫기(입력스트림);
			}
			
			return 1L;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Long result) {
			RemoteRequest_function(miItem, 조회완료여부);
		}
	}

	// On a nonempty answer it stores RemoteRequestYN as true with the current time to the second,
	// then shows dialog 1. The button changes on the next CurrentState_function, a few seconds
	// later. An empty answer only toasts and leaves the saved request as it was.
	public void RemoteRequest_function(ArrayList<CodeData_Item> miItem, boolean SearchOK) {
		try {
			RemoteItem = miItem;
		
			if ( RemoteItem.size() == 0 ) {
				if (SearchOK) {
					Toast.makeText(this, "저장건이 없습니다.", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(this, "네트워크 오류로 저장되지 않았습니다.", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				int nowYear   = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
				int nowMonth   = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
				int nowDay   = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
				int nowHour   = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
				int nowMinute   = Integer.parseInt(new SimpleDateFormat("mm").format(new Date()));
				int nowSecond   = Integer.parseInt(new SimpleDateFormat("ss").format(new Date()));
		        
		        Calendar nowDate = Calendar.getInstance();
		        nowDate.set(nowYear,nowMonth - 1,nowDay,nowHour,nowMinute,nowSecond); // Calendar 의 월은 0부터
				long savedTime = nowDate.getTimeInMillis();
			
				SharedPreferences settings1 = getSharedPreferences("TakraCustomer",MODE_PRIVATE);
				SharedPreferences.Editor editor = settings1.edit();
				editor.putBoolean("RemoteRequestYN", true);
				editor.putLong("RemoteRequestTime", savedTime);
				
				editor.commit();
				
				showDialog(1);
			}
		} catch ( Exception ex ) {
			Log.v("NeoCustomer","RemoteRequest_function Exception : "+ex.toString());
		}
	}
	
	// Created as a field while the activity is constructed on the main thread, so it is bound to
	// the main looper and starts GO_CurrentState on the UI thread, as AsyncTask.execute expects.
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Only what 0, which StateUpdateThread sends, is handled; other messages are
				// ignored.
				if (msg.what == 0) {
					new GO_CurrentState().execute();
				}
			} catch ( Exception ex ) {
				Log.d("NeoCustomer", "handleMessage Exception1 : "+ex);
			}
		}
	};
	
	// Polling loop: once StateReceive is set, it waits 3000 ms, clears the flag and posts message
	// 0, and while the flag is clear it rechecks every 3000 ms. A result that lands just after a
	// check waits about 6000 ms for the next query; one that lands just before a check waits about
	// 3000 ms. As an inner class it reads Home's volatile fields directly.
	class StateUpdateThread extends Thread {
  		Home mParent;
  		Handler mHandler;

  		public StateUpdateThread(Home parent, Handler handler) {
  			mParent = parent;
  			mHandler = handler;
  		}

  		public void run() {
  			for (;;) {
  				if (mQuit) break;

  				if(StateReceive)
  				{
  					try {
  					    Thread.sleep(3000);
  					    
  						// Cleared before posting, so the next pass does not post again until
  						// GO_CurrentState's result raises the flag.
  						StateReceive = false;
  				    	
  						Message msg = new Message();
						msg.what = 0;
						
						msg.obj = "";

						mHandler.sendMessage(msg);
						// continue skips the idle sleep below, so mQuit is checked right after
						// posting.
						continue;
  					}
  					catch (Exception e) {
  						// If the sleep throws before the flag is cleared, the flag stays set and
  						// the post is retried on the next pass.
  						e.printStackTrace();
  						Log.v("NeoCustomer","StateUpdateThread StateReceive == true Exception : "+e.toString());
  						continue;
  					}
  				}

  				try {
					Thread.sleep(3000);
  				}
  				catch (InterruptedException e) {
  					e.printStackTrace();
  					Log.v("NeoCustomer","StateUpdateThread StateReceive == false Exception : "+e.toString());
  				}
  			}
  		}
  	}
	
	// Device and manifest checks are each logged and ignored on failure. An empty stored id starts
	// GCMRegistrar.register; otherwise the id is sent with ServerUtilities.register, whether or
	// not GCMRegistrar reports it as registered on the server.
	public void requestRegistrationId() throws Exception {
		
		try {
			GCMRegistrar.checkDevice(this);
		}catch (Exception e1) {
			Log.v("NeoCustomer","Home requestRegistrationId Exception : "+e1.toString());
		}
		try {
			GCMRegistrar.checkManifest(this);
		}catch (Exception e1) {
			Log.v("NeoCustomer","Home requestRegistrationId Exception : "+e1.toString());
		}
    
		final String regId = GCMRegistrar.getRegistrationId(this);
        Log.v("NeoCustomer","regId : "+regId);
        if (regId.equals("")){
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            Log.v("NeoCustomer","regId is blank");
        }
        else{
        	if (GCMRegistrar.isRegisteredOnServer(this)){
            	Log.v("NeoCustomer","regId already_registered");
            	ServerUtilities.register(this, regId);
        	}else{
            	Log.v("NeoCustomer","regId not already_registered");
            	ServerUtilities.register(this, regId);
        	}
        }
	}
	
	// Sends the registration_id preference, URL-encoded, with the syscode and phone number to
	// registrationidupdate, and collects each string element's text with the same parse as
	// GO_RemoteRequest.
	private class GO_RegistrationIDUpdate extends AsyncTask<String, Integer, Long> {
		boolean 조회완료여부 = false;
		
		ArrayList<CodeData_Item> miItem = new ArrayList<CodeData_Item>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... sUrl) {
			InputStream 입력스트림 = null;
			try {	
				SharedPreferences settings = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
				String syscode = settings.getString("PSyscode", "");
				
				final String regId = settings.getString("registration_id", null);

				final String m_sConnectUrl = Home.this.getString(R.string.customerpage) +
						"/registrationidupdate?syscode="+syscode;
				
				// 등록ID
				String m_sConnectUrl1 = m_sConnectUrl +"&RegistrationID="+ URLEncoder.encode(regId);
				
				m_sConnectUrl1 = m_sConnectUrl1 +"&phonecode=" +
						settings.getString("PPhonenum", "").trim();
				
				Log.v("NeoCustomer","m_sConnectUrl : "+m_sConnectUrl1);
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        factory.setNamespaceAware(true);
		        XmlPullParser xpp = factory.newPullParser();
		        입력스트림 = new URL(m_sConnectUrl1).openStream();
		        xpp.setInput(입력스트림, "utf-8");
		            		    
		        String tag = "";
		        String result = "";
		        boolean tagchk = false;
		        int parserEvent = xpp.getEventType();
		        
				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent)
					{
						//시작 태그를 만나면 비교하여 적당한 처리를 해준다.
						case XmlPullParser.START_TAG:
							tag = xpp.getName();	//태그 이름 얻어오기
							if (tag.compareTo("diffgram") == 0) {
								조회완료여부 = true;
							}
							if (tag.equals("string")) {
								// XML이 새로운 항목의 경우 변수 초기화
								result = "";
								tagchk = true;
							}
							break;
							
						case XmlPullParser.TEXT:
							if (tagchk && tag.compareTo("string") == 0) {
								result = xpp.getText().trim();
							}
							break;
							
						case XmlPullParser.END_TAG:
							//tag name 얻어오기
							tag = xpp.getName();
							if (tag.equals("string"))
							{
								CodeData_Item item = new CodeData_Item(result, "");
								miItem.add(item);
								tagchk = false;
							}
							else {
								// 닫힌 태그 뒤의 텍스트는 무시
								tag = "태그종료";
							}
							break;
					}
					
					parserEvent = xpp.next();
				}
			} catch ( Exception ex ) {
				Log.v("NeoCustomer", "GO_RegistrationIDUpdate Exception : "+ex.toString());
			} finally {
				ServerUtilities.스트림닫기(입력스트림);
			}
			
			return 1L;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onCancelled() {
		}
		
		@Override
		protected void onPostExecute(Long result) {
			RegistrationIDUpdate_finish_function(miItem, 조회완료여부);
		}
	}

	// Keeps the update result in CodeItem and toasts only when the answer is empty, with SearchOK
	// choosing between the no-rows and network messages; a nonempty answer shows nothing.
	public void RegistrationIDUpdate_finish_function(ArrayList<CodeData_Item> miItem, boolean SearchOK) {
		try {
			CodeItem = miItem;
		
			if ( CodeItem.size() == 0 ) {
				if (SearchOK) {
					Toast.makeText(this, "저장건이 없습니다.", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(this, "네트워크 오류로 저장되지 않았습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		} catch ( Exception ex ) {
			Log.v("NeoCustomer","RegistrationIDUpdate_finish_function Exception : "+ex.toString());
		}
	}

	// One customer row from GO_Login. Each field holds the text of the matching XML element, or ""
	// when that element was absent from the record.
	class Login_Item{
		String mi_관제관리번호; //관제관리번호
		String mi_영업관리번호; // 영업관리번호
		String mi_휴대폰번호; //휴대폰번호
		String mi_사용자이름; //사용자이름
		String mi_원격경계여부; //원격경계여부
		String mi_원격해제여부; //원격해제여부
		String mi_등록일자; //등록일자
		
		Login_Item(String 관제관리번호, String 영업관리번호, String 휴대폰번호, String 사용자이름, String 원격경계여부,
				String 원격해제여부, String 등록일자)
		{
			mi_관제관리번호 = 관제관리번호;
			mi_영업관리번호 = 영업관리번호;
			mi_휴대폰번호 = 휴대폰번호;
			mi_사용자이름 = 사용자이름;
			mi_원격경계여부 = 원격경계여부;
			mi_원격해제여부 = 원격해제여부;
			mi_등록일자 = 등록일자;
		}
	}
	
	// One settings row from GO_Setting; Setting_function uses only row 0.
	class Setting_Item{
		String mi_고객센터전화번호; 		// 고객센터전화번호
		String mi_조회가능고객상태; 	 	// 조회가능고객상태
		
		Setting_Item(String 고객센터전화번호, String 조회가능고객상태)
		{
			mi_고객센터전화번호 = 고객센터전화번호;
			mi_조회가능고객상태 = 조회가능고객상태;
		}
	}
	
	// Pair of strings shared by several tasks: GO_CurrentState stores the current state and line
	// type, while GO_RemoteRequest and GO_RegistrationIDUpdate store a result string with an empty
	// codename.
	class CodeData_Item{
		String code;
		String codename;
		
		CodeData_Item(String code1, String codename1){
			code = code1;
			codename = codename1;
		}
	}
	
	// One monitoring row from GO_MonData: the code, the name shown in the spinner, and the line
	// type.
	class MonData_Item{
		String monnum;
		String monname;
		String monlinecode;
		
		MonData_Item(String monnum1, String monname1, String monlinecode1){
			monnum = monnum1;
			monname = monname1;
			monlinecode = monlinecode1;
		}
	}
}
