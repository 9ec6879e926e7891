/*
 * Shows a form where a customer picks one of their accounts from a spinner, sets a request date
 * and types a subject and content, then sends them as a new request to a web service. Every
 * onResume starts GO_YongData, which queries the service with the stored PYongNumAll value and
 * passes the parsed number and name pairs to YongData_function to fill the spinner. Choosing an
 * entry writes PYongNum to the TakraCustomer preferences and loads UserName from the local
 * database. The save button validates through 필수입력사항체크, asks for confirmation, and then
 * GO_NewInsert builds a GET URL from the form, the preferences and UserName.
 * newinsert_finish_function then reports the outcome.
 */
package belsavo.TakraCustomer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class YongAsk extends Activity {
	/**
	 * Holds the list last passed to newinsert_finish_function; it is replaced on each save result.
	 */
	public ArrayList<CodeData_Item> CodeItem;
	String syscode;
	Format formatter;
	ProgressDialog dialog;
	/**
	 * Request date, starting at the current time; the picker writes into it, and both the button
	 * label and the requestday parameter are derived from it.
	 */
	Calendar D요청일자 = Calendar.getInstance();
	/**
	 * Dialog id for the date picker; the other ids in onCreateDialog (5, 6, 7, 11) are literals,
	 * so this value must not collide with them.
	 */
	private static final int DATE_DIALOG_요청일자 = 1;
	
	/**
	 * Account list from the last GO_YongData run, replaced in YongData_function.
	 */
	ArrayList<YongData_Item> YongItem;
		
	/**
	 * One account parsed from a 리턴고객마스터 element: yongnum comes from its 고객번호 child and yongname
	 * from its 상호명 child, and either stays empty if that child is missing.
	 */
	class YongData_Item {//번호, 상호명
		String yongnum;
		String yongname;
		YongData_Item( String yongnum, String yongname) {
	    	this.yongnum = yongnum;	this.yongname = yongname;
	    }
	}
	
	/**
	 * In GO_NewInsert each closed string element becomes one of these, with its text in code and
	 * an empty codename.
	 */
	class CodeData_Item {
		String code;
		String codename;
		CodeData_Item( String scode, String scodename) {
	    	 code = scode; codename = scodename;
	    }
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.yongask);
                  
         findViewById(R.id.send_save).setOnClickListener(mClickListener); //저장버튼
         
         // The same pattern renders every date button label, and GO_NewInsert strips the dashes
         // from that label, so yyyy-MM-dd is sent as yyyyMMdd.
         formatter = new SimpleDateFormat ("yyyy-MM-dd");
         ((Button) findViewById(R.id.D요청일자)).setText(formatter.format(D요청일자.getTime()));
         findViewById(R.id.D요청일자).setOnClickListener(D요청일자_Listener);  
    }
    
    @Override
 	protected void onStart() {
 		super.onStart();
 		Log.e("NeoCustomer", "YongAsk onStart()");
 	}
 	
 	@Override
 	protected void onResume() {
 		super.onResume();
 		Log.e("NeoCustomer", "YongAsk onResume()");
 		// Runs on every resume, so returning from another screen fetches the account list again,
 		// rebuilds the spinner and rewrites PYongNum.
 		new GO_YongData().execute();
 	}
 	
 	@Override
 	protected void onPause() {
 		super.onPause();
 		Log.e("NeoCustomer", "YongAsk onPause()");
 	}
 	
 	@Override
 	protected void onStop() {
 		super.onStop();
 		Log.e("NeoCustomer", "YongAsk onStop()");
 	}
 	
 	@Override
 	protected void onRestart() {
 		super.onRestart();
 		Log.e("NeoCustomer", "YongAsk onRestart()");
 	}
 	
 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 		Log.e("NeoCustomer", "YongAsk onDestroy()");
 	}		
 	
 	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
 	
 // 요청일자 클릭리스너 입니다.
	View.OnClickListener D요청일자_Listener = new View.OnClickListener() {
		public void onClick(View v) {
			// showDialog caches dialogs per id, so onCreateDialog builds the picker once, with the
			// date as it is at that moment; later openings reuse that instance.
			showDialog(DATE_DIALOG_요청일자);
		}
	};	

	// 요청일자 처리함수입니다.
	DatePickerDialog.OnDateSetListener date_요청일자_Listener = new DatePickerDialog.OnDateSetListener() {
			// The picker's month is zero-based like Calendar.MONTH, so it is stored without
			// adjustment.
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				D요청일자.set(Calendar.YEAR, year);
				D요청일자.set(Calendar.MONTH, monthOfYear);
				D요청일자.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				((Button) findViewById(R.id.D요청일자)).setText(formatter.format(D요청일자.getTime()));
			}
	};	
	   
    View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(필수입력사항체크()) {			    
			    	 DialogSimple();
			} else {
				Log.v("NeoCustomer", "필수입력사항 false ");
			}
		}
		// Because setCancelable(false) is set, only Yes or No closes the confirmation. Yes starts
		// a fresh GO_NewInsert, because an AsyncTask instance can execute only once.
		private void DialogSimple() {
		    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(YongAsk.this);
		    alert_confirm.setMessage("저장하시겠습니까?").setCancelable(false).setPositiveButton("Yes",
		            new DialogInterface.OnClickListener() {    			
		    			public void onClick(DialogInterface dialog,int which) {// 'YES'
		    				new GO_NewInsert().execute();
		    			}
		            }).setNegativeButton("No",
		            new DialogInterface.OnClickListener() {                 			
		    			public void onClick(DialogInterface dialog,int whichButton) {// 'No'
		    				dialog.cancel();
		    			}
		    });
		    AlertDialog alert = alert_confirm.create();
		    alert.setTitle("알림");
		    alert.setIcon(R.drawable.logo);
		    alert.show();	
	}
    
    }; 
    
    @Override
   	protected Dialog onCreateDialog(int id) {
   		switch (id) {//일자선택
   		case DATE_DIALOG_요청일자:
   			return new DatePickerDialog(this, date_요청일자_Listener, D요청일자.get(Calendar.YEAR), D요청일자.get(Calendar.MONTH), D요청일자.get(Calendar.DAY_OF_MONTH));
   		// Ids 5, 6 and 7 come from 필수입력사항체크 for a missing account, subject and content; each is
   		// built once and reused on later showDialog calls.
   		case 5:
   			return new AlertDialog.Builder(YongAsk.this).
   			setTitle("알림").setMessage("먼저 고객을 선택하세요. ").
   			setIcon(R.drawable.icon).setPositiveButton("확인", null).create();
   		case 6:
   			return new AlertDialog.Builder(YongAsk.this).
   			setTitle("알림").setMessage("제목을 입력하세요. ").
   			setIcon(R.drawable.logo).setPositiveButton("확인", null).create();
   		case 7:
   			return new AlertDialog.Builder(YongAsk.this).
   			setTitle("알림").setMessage("내용을 입력하세요. ").
   			setIcon(R.drawable.logo).setPositiveButton("확인", null).create();
   		// Id 11 follows a save reply that held at least one string element. Closing it clears only
   		// the subject and content fields, so the date and account stay as they were.
   		case 11:
   			return new AlertDialog.Builder(YongAsk.this).
   			setTitle("알림").setMessage("저장 되었습니다.").
   			setIcon(R.drawable.logo).setPositiveButton("닫 기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					입력사항초기화();
				}
			}).create();
   		}
   		// For any other id showDialog gets null and shows nothing.
   		return null;
   	}
    
    /**
     * Checks account, then subject, then content, and stops at the first gap, so only one prompt
     * appears at a time; text of only spaces counts as empty because of trim.
     */
    private boolean 필수입력사항체크() {
		SharedPreferences pref = getSharedPreferences("TakraCustomer", Activity.MODE_PRIVATE);
		String E요청제목 = ((EditText) findViewById(R.id.E요청제목)).getText().toString().trim();
		String E요청내용 = ((EditText) findViewById(R.id.E요청내용)).getText().toString().trim();
		// PYongNum is written by YongData_function and by the spinner listener; it is empty
		// whenever the last loaded account list had no entries.
		String yyongcode = pref.getString("PYongNum", "").trim();
		
		if(yyongcode.trim().equals("")) {
			showDialog(5);
			return false;
		}
		if(E요청제목.equals("")) {
			showDialog(6);
			return false;
		}
		if(E요청내용.equals("")){
			showDialog(7);
			return false;
		}		
		return true;		
	}

    private void 입력사항초기화() {
		((EditText) findViewById(R.id.E요청제목)).setText("");
		((EditText) findViewById(R.id.E요청내용)).setText("");
	}
    
    private class GO_NewInsert extends AsyncTask<String, Integer, Long> {//신규 저장
    	ArrayList<CodeData_Item> miItem = new ArrayList<CodeData_Item>();
    	/**
    	 * Set when a diffgram start tag is seen, so newinsert_finish_function can tell an empty
    	 * reply from a request that never produced one.
    	 */
    	boolean 조회완료여부 = false;
    	@Override
    	protected void onPreExecute() { super.onPreExecute(); }
     
    	@Override
    	protected Long doInBackground(String... params) {
    		String string="";
    		InputStream 입력스트림 = null;
    		try {
    			SharedPreferences pref = getSharedPreferences("TakraCustomer", Activity.MODE_PRIVATE);
    			String syscode = pref.getString("PSyscode", "");		
    			// The label is the formatter's yyyy-MM-dd text, so removing the dashes gives the
    			// eight-digit requestday value.
    			String fromDate =((String)((Button) findViewById(R.id.D요청일자)).getText()).replaceAll("-", "");  
    			String 요청제목 = ((EditText) findViewById(R.id.E요청제목)).getText().toString().trim();
    			String 요청내용 = ((EditText) findViewById(R.id.E요청내용)).getText().toString().trim();			
    			//1. 페이지 설정
    			String str = getString(R.string.customerpage);
    			String m_sConnectUrl = str+"/customer_asnewinput?syscode="+syscode;
    			// UserName is filled only by the spinner listener from the local database; until a
    			// selection has been handled it is still the empty initial value.
    			m_sConnectUrl = m_sConnectUrl + "&custname="+URLEncoder.encode(UserName);//고객명
    			m_sConnectUrl = m_sConnectUrl + "&custtel="+pref.getString("PPhonenum","").trim();//전화번호
    			m_sConnectUrl = m_sConnectUrl + "&requestday="+fromDate;//요청일자
    			m_sConnectUrl = m_sConnectUrl + "&custnum="+URLEncoder.encode((pref.getString("PYongNum", "")).trim());//고객번호
    			// The subject gets a fixed bracketed prefix before encoding, so the server
    			// receives the prefix as part of requestsubject.
    			m_sConnectUrl = m_sConnectUrl + "&requestsubject="+URLEncoder.encode("[고객요청] "+요청제목);//요청제목
    			m_sConnectUrl = m_sConnectUrl + "&requestcontent="+URLEncoder.encode(요청내용);//요청내용
    			// receiptor, disposeday, disposecontent and disposer are sent empty, disposeyn is
    			// fixed at 0 and workdiv at 001.
    			m_sConnectUrl = m_sConnectUrl + "&receiptor=";//접수자정보
    			m_sConnectUrl = m_sConnectUrl + "&disposeyn=0";//정상처리여부
    			m_sConnectUrl = m_sConnectUrl + "&disposeday=";//처리일자
    			m_sConnectUrl = m_sConnectUrl + "&disposecontent=";//처리내용			
    			m_sConnectUrl = m_sConnectUrl + "&disposer=";//처리자정보
    			m_sConnectUrl = m_sConnectUrl + "&workdiv="+"001";
    			m_sConnectUrl = m_sConnectUrl + "&phonecode="+pref.getString("PPhonenum","").trim();
    			
    			Log.v("NeoCustomer", "m_sConnectUrl : "+m_sConnectUrl);
    			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    			factory.setNamespaceAware(true);
    			XmlPullParser xpp = factory.newPullParser();
    			// openStream performs a blocking GET, which is why this work runs in
    			// doInBackground rather than on the UI thread.
    			입력스트림 = new URL(m_sConnectUrl).openStream();
    			xpp.setInput(입력스트림, "utf-8");
    			int eventType = xpp.getEventType();
    			 
    			String tag="";
    			boolean inItem = false;            
    			// The text of every string element is collected. A reply with several string
    			// elements yields several items, and an empty string element still yields one item
    			// with an empty code.
    			while (eventType != XmlPullParser.END_DOCUMENT) {//파싱끝까지 반복
    				switch (eventType) {
    				case XmlPullParser.START_DOCUMENT: break;
    				case XmlPullParser.START_TAG:
    					tag = xpp.getName();//tag=발견된값을 가져옴
    					if(tag.compareTo("diffgram")==0) { 조회완료여부=true; }
    					if (tag.equals("string")) {
    						inItem = true;
    						string="";
    					}
    					break;
    				case XmlPullParser.TEXT:
    					Log.v("NeoCustomer", "tag.toString : "+tag.toString()); 
    					Log.v("NeoCustomer", "xpp.getText : "+xpp.getText().trim());
    					if (inItem){
    						if(tag.compareTo("string")==0) {
    							string = xpp.getText().trim();
    							Log.v("NeoCustomer", "string : "+string);
    						}
    					}
    					break;
    				case XmlPullParser.END_TAG:
    					tag = xpp.getName();//tag=닫힌값을 가져옴
    					if (tag.equals("string")) {//닫힌값이 결과값이면
    						inItem = false;
    						CodeData_Item CodeItemm = new CodeData_Item( string, "");//record 추가
    						miItem.add(CodeItemm);//리스트 추가
    					} else {
    						// Overwriting tag after any other closing tag keeps whitespace text
    						// between elements from matching the element that just closed.
    						tag = "태그종료";
    					}
    					break;
    				}
    				eventType = xpp.next();//다음번째 안읽었으면 계속 읽으러가자
    			}//while
       
    		} catch (Exception e) {
    			// Failures are only logged: items parsed before the error stay in miItem, and the
    			// diffgram flag keeps its value.
    			Log.v("NeoCustomer", "GO_Dispose Exception : " + e.toString());
    		} finally {
    			ServerUtilities.스트림닫기(입력스트림);
    		}
    		// The return value is constant; onPostExecute does not read it.
    		return 1L;
    	}
    	@Override
    	protected void onProgressUpdate(Integer... values) {}
    	@Override
    	protected void onPostExecute(Long result) {
    		newinsert_finish_function(miItem, 조회완료여부);	
    	}     
    	@Override
    	protected void onCancelled() {}
    }//신규 저장
    
    /**
     * Runs on the UI thread. An empty list shows one toast if a diffgram was seen and another if
     * it was not. A non-empty list hides the keyboard from the content field and opens dialog 11,
     * without examining the returned strings.
     */
    public void newinsert_finish_function(ArrayList<CodeData_Item> ParItem, boolean 조회완료여부) {
    	try {
	    	CodeItem = ParItem;
			if(ParItem.size() == 0) {//표시할 내용이 없다면  
				if(조회완료여부) {//조회는 되었으나 결과가 없으면
					Toast.makeText(this, "저장건이 없습니다.", Toast.LENGTH_SHORT).show();
				} else {//조회 자체가 실패했으면
					Toast.makeText(this, "네트워크 오류로 저장되지 않았습니다.", Toast.LENGTH_SHORT).show();
				}
			} else {
				//조회값 있음
				EditText ConractText = (EditText) findViewById(R.id.E요청내용);
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);	
				imm.hideSoftInputFromWindow(ConractText.getWindowToken(), 0);//키패드 닫기
				showDialog(11);
			}
    	} catch (Exception e) {
			Log.v("NeoCustomer", "dispose_finish_function Exception : "+e.toString());
	    }
    }//신규 저장
    
    /**
     * Parallel to the spinner: spinner position i is entry i here, which the listener and
     * ReturnCodeInt rely on.
     */
    ArrayList<CodeData> yongitems; 
    /**
     * Code of the last selected account. It survives GO_YongData runs so the spinner reselects it
     * after a refresh, and starts empty so the first load selects position 0.
     */
    String SearchYongcode = "";
    private class GO_YongData extends AsyncTask<String, Integer, Long> {//거래처리스트
    	ArrayList<YongData_Item> miItem = new ArrayList<YongData_Item>();
    	boolean 조회완료여부 = false;

    	@Override
    	protected void onPreExecute() { super.onPreExecute(); }
     
    	@Override
    	protected Long doInBackground(String... params) {
    		InputStream 입력스트림 = null;
    		try {
    			SharedPreferences pref = getSharedPreferences("TakraCustomer", Activity.MODE_PRIVATE);
    			String syscode = pref.getString("PSyscode", "");
    			String m_sConnectUrl = getString(R.string.customerpage) + "/yongcustsearch?syscode="+syscode;
    			// The stored PYongNumAll value is sent trimmed and URL-encoded as yongnum.
    			m_sConnectUrl = m_sConnectUrl + "&yongnum="+URLEncoder.encode((pref.getString("PYongNumAll", "")).trim());
    			m_sConnectUrl = m_sConnectUrl + "&phonecode="+pref.getString("PPhonenum","").trim();
    			Log.v("NeoCustomer", "CustYong GO_YongData m_sConnectUrl : "+m_sConnectUrl);
    			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    			factory.setNamespaceAware(true);
    			XmlPullParser xpp = factory.newPullParser();
    			입력스트림 = new URL(m_sConnectUrl).openStream();
    			xpp.setInput(입력스트림, "utf-8");
    			int eventType = xpp.getEventType();
    			 
    			String tag="";
    			boolean inState = false;
    			String MyCompNum = "";
    			String MyCompName = "";
    			
    			while (eventType != XmlPullParser.END_DOCUMENT) {
    				switch (eventType) {
    				case XmlPullParser.START_DOCUMENT: break;
    				case XmlPullParser.START_TAG:
    					tag = xpp.getName();
    					if(tag.compareTo("diffgram")==0) { 조회완료여부=true; }
    					// Each 리턴고객마스터 element is one account; both fields reset at its start so
    					// values never carry over from the previous account.
    					if (tag.equals("리턴고객마스터")) {
    						inState = true;
    						MyCompNum = ""; MyCompName = "";
    					}
    					break;
    				case XmlPullParser.TEXT:
    					if (inState){
    						// tag holds the name of the last start tag, so each text node is
    						// matched to the child element it sits in.
    						if(tag.compareTo("고객번호")==0) {
    							MyCompNum = xpp.getText().trim();
    						} else if(tag.compareTo("상호명")==0) {
    							MyCompName = xpp.getText().trim();
    						}
    					}                   
    					break;
    				case XmlPullParser.END_TAG:
    					tag = xpp.getName();
    					if (tag.equals("리턴고객마스터")) {
    						inState = false;
    						YongData_Item CodeItemm = new YongData_Item( MyCompNum, MyCompName);
		    				miItem.add(CodeItemm);
    					} else {
    						tag = "태그종료";
    					}
    					break;
    				}
    				eventType = xpp.next();
    			}//while
       
    		} catch (Exception e) {
    			// Unlike GO_NewInsert, a failure discards partial results and clears the flag, so
    			// the caller reports a network error instead of a short list.
    			miItem.clear();
    			조회완료여부 = false;
    			Log.v("NeoCustomer", "GO_CodeSet Exception : " + e.toString());
    		} finally {
    			ServerUtilities.스트림닫기(입력스트림);
    		}
    		return 1L;
    	}
    	@Override
    	protected void onProgressUpdate(Integer... values) {}
    	@Override
    	protected void onPostExecute(Long result) {
    		YongData_function(miItem, 조회완료여부);	
    	}     
    	@Override
    	protected void onCancelled() {}
    }//거래처리스트
    String UserName = "";
    /**
     * The empty-list toasts do not return early: the spinner is still rebuilt with an empty list
     * and PYongNum is set to empty.
     */
    public void YongData_function(ArrayList<YongData_Item> ParItem, boolean 조회완료여부) {
    	try {
			if(ParItem.size() == 0) {
				if(조회완료여부) {
					Toast.makeText(this, "검색건이 없습니다.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요", Toast.LENGTH_SHORT).show();
				}
			}
			YongItem = ParItem;
			int nSize = ParItem.size();
			yongitems = new ArrayList<CodeData>();
			ArrayList<String> list = new ArrayList<String>();
			int i=0;
			for(i=0; i<nSize;i++) {//레코드 추가
				// The position is passed as the first argument, keeping index, code and name
				// together in one entry.
				CodeData yongCodeItem = new CodeData( i, ParItem.get(i).yongnum, ParItem.get(i).yongname);
				yongitems.add(yongCodeItem);
				list.add(ParItem.get(i).yongname);
			}

			Spinner yongspin = (Spinner) findViewById(R.id.yongcust_spinn);
			yongspin.setPrompt("검색할 옵션을 선택하세요.");//(아래 보여지는 list에 나타나는 타이틀)
			SpinnerAdapter adapteryong = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, list);
		    yongspin.setAdapter(adapteryong);	
		    // Example: with codes A, B, C and SearchYongcode B, ReturnCodeInt gives 1; with no
		    // match or an empty list it gives 0.
		    int selection = ReturnCodeInt(SearchYongcode, yongitems);
		    yongspin.setSelection(selection);//기본설정
		    SharedPreferences pref = getSharedPreferences("TakraCustomer", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// The preselected customer is stored at once, so 필수입력사항체크 passes even if the user
			// never touches the spinner. With no customer shown, "" replaces an earlier one.
			editor.putString("PYongNum", yongitems.isEmpty() ? "" : yongitems.get(selection).getCode());
			editor.commit();
		    
			// SearchYongcode, PYongNum and UserName change only inside this callback once the
			// initial preselection has been stored.
			yongspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {                      
				public void onItemSelected(AdapterView<?> parent, View view, final int position, long id){
					try {
						// The log runs before the assignment, so it shows the previously selected
						// code.
						Log.v("NeoCustomer", "SearchYongcode : "+SearchYongcode);
						SearchYongcode = yongitems.get(position).getCode();
						SharedPreferences pref = getSharedPreferences("TakraCustomer", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("PYongNum", yongitems.get(position).getCode());
						editor.commit();//고객번호 선택
						// A new DBAdapter is opened and closed for each selection; if the lookup
						// throws, UserName keeps its earlier value.
						DBAdapter mDbHelper = new DBAdapter(getApplicationContext());
						try {
							mDbHelper.open();
							UserName = mDbHelper.getFieldDataY(SearchYongcode, "username");
						} catch(Exception e) {
							Log.d("NeoCustomer","onItemSelected db Exception : "+e);
						} finally {
							mDbHelper.close();
						}	
						Log.v("NeoCustomer", "선택차량 코드2 : "+yongitems.get(position).getCode());					
						Log.v("NeoCustomer", "선택차량 코드명2 : "+yongitems.get(position).getCodeName());
						Log.v("NeoCustomer", "로딩여부 : "+로딩여부);
						// Becomes true after the first handled selection and stays true from then
						// on.
						로딩여부 = true;
					} catch (Exception e) {
		    			Log.d("NeoCustomer","onItemSelected Exception : "+e);
		    		}
				}
				public void onNothingSelected(AdapterView<?> parent) {}
			});
    	} catch (Exception e) {Log.v("NeoCustomer", "ListAddManage Exception : "+e.toString());}
    }
    
    /**
     * Linear search for the first entry whose code field equals scode. Duplicate codes resolve to
     * the earliest index, and no match returns 0, which is also the first entry's index.
     */
    private int ReturnCodeInt (String scode, ArrayList<CodeData> codeitem) {
    	int nReturncode = 0;
    	int nSize= codeitem.size();
    	for (int i = 0;i < nSize; i++) {
			if(scode.equals(codeitem.get(i).code)) {
				nReturncode = i;
				break;
			}	
		}
    	Log.v("NeoCustomer", "ReturnCodeInt : "+nReturncode);
    	return nReturncode;
	}
    
    boolean 로딩여부;
}
