/*
 * Shows a customer's monitoring sites in a spinner above four tabs and keeps the chosen site's
 * code in shared preferences under PMonNum. Each onResume reloads member data through DBAdapter
 * and starts GO_MonData, which fetches an XML list on a background thread and passes it to
 * MonData_function on the UI thread. MonData_function fills the spinner, preselects the site
 * matching the custnumber extra, stores its code, and adds the tabs on the first load. Later picks
 * make the open tab activity reload, while 로딩여부 stops the first automatic pick from doing so.
 */
package belsavo.TakraCustomer;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CustMon extends TabActivity {
	
	TabHost tabHost;
	
	/**
	 * Starts as the custnumber extra, which may be null, and then follows each spinner pick, so a
	 * reload preselects the last chosen site.
	 */
	String SearchMoncode = "";
	boolean 로딩여부;
	ArrayList<MonData_Item> MonItem;
	ArrayList<CodeData> monitems;
	ProgressDialog dialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.e("NeoCustomer", "CustMon onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custmon);

        SearchMoncode = getIntent().getStringExtra("custnumber");
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	Log.e("NeoCustomer", "CustMon onStart()");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.e("NeoCustomer", "CustMon onResume()");
    	
    	// Reset on each resume so the first selection event after the spinner is refilled counts
    	// as initial and does not refresh a tab.
    	로딩여부 = false;
    	
    	try{
    		DBAdapter databaseHelper = new DBAdapter(getApplicationContext());
            databaseHelper.open();
            databaseHelper.setGlobalUserItem(); //회원정보 로딩
            databaseHelper.close();
    	}catch (Exception e) {
    		Log.d("NeoCustomer", "CustMon onResume error: "+ e.toString());
    	}
    	// A new task starts on every resume, so returning to this screen always fetches the list
    	// again.
    	new GO_MonData().execute();
    	
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	Log.e("NeoCustomer", "CustMon onPause()");
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	Log.e("NeoCustomer", "CustMon onStop()");
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	Log.e("NeoCustomer", "CustMon onRestart()");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.e("NeoCustomer", "CustMon onDestroy()");
    }
    
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Log.e("NeoCustomer", "CustMon Button.OnClickListener");
			startActivity(new Intent(getApplication(), Home.class));
			finish();
		}
	};
	
	private void TabAdd()
	{
		tabHost = getTabHost();

		tabHost.addTab(tabHost.newTabSpec("Tab01")
				.setIndicator("가입정보", getResources().getDrawable(R.drawable.user))
				.setContent(new Intent(this, MonSI.class)));
		tabHost.addTab(tabHost.newTabSpec("Tab02")
				.setIndicator("신호내역", getResources().getDrawable(R.drawable.list))
				.setContent(new Intent(this, MonSinho.class)));
		tabHost.addTab(tabHost.newTabSpec("Tab03")
				.setIndicator("이용안내", getResources().getDrawable(R.drawable.center))
				.setContent(new Intent(this, MonQuestion.class)));
		tabHost.addTab(tabHost.newTabSpec("Tab04")
				.setIndicator("원격지원", getResources().getDrawable(R.drawable.power))
				.setContent(new Intent(this, MonRemote.class)));

		//반응형 TAB 크기조절
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		for( int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tab = tabHost.getTabWidget().getChildTabViewAt(i);
			
			if (tab != null) {
				tab.getLayoutParams().height = (int) (dm.density * 60);
		 
				View tv = tab.findViewById(android.R.id.title);
				if (tv instanceof TextView) {
					TextView dw = (TextView) tv;
		 
					dw.setGravity(Gravity.CENTER);
					dw.setSingleLine(false);
					dw.setTextSize(12f);
				}
			}
		}

		findViewById(R.id.img_home).setOnClickListener(mClickListener);
	}
	
	private class GO_MonData extends AsyncTask<String, Integer, Long> {
		//diffgram 태그를 받았는지 여부 (응답 수신 확인용)
		boolean 조회완료여부 = false;
		/**
		 * Filled on the worker thread and read only after it finishes, in onPostExecute.
		 */
		ArrayList<MonData_Item> miItem;
		@Override
		protected void onPreExecute(){
			miItem = new ArrayList<MonData_Item>();
			super.onPreExecute();
		}
		
		//백그라운드로 처리하기 위한 작업을 여기서 구현함
		@Override
		protected Long doInBackground(String... params){
			InputStream 입력스트림 = null;
			try{		
				SharedPreferences sp = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
				// Syscode, the full monitoring number and the phone number saved in preferences
				// form the query, and any missing key becomes an empty parameter.
				String ls_pSyscode 		= sp.getString("PSyscode", "");
				
				String m_sConnectUrl = getString(R.string.customerpage)+"/moncustsearch" +"?syscode="+ls_pSyscode;
				m_sConnectUrl += "&monnum="+sp.getString("PMonNumAll", "").trim();
				m_sConnectUrl += "&phonecode="+sp.getString("PPhonenum", "").trim();
				Log.v("NeoCustomer", "CustMon GO_MonData m_sConnectUrl : "	+ m_sConnectUrl);
				
				//XML을 파싱
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				URL m_Url = new URL(m_sConnectUrl);
				
				입력스트림 = m_Url.openStream();
				xpp.setInput(입력스트림, "utf-8");
				
				int eventType = xpp.getEventType();
				String tag_name = "";
				String mongbn = "";
				String monnum = "";
				// ic_token is 1 only inside a 리턴관제마스터 element, so 관제관리번호 and 관제상호 text anywhere
				// else is ignored.
				int ic_token = 0;

				while(eventType != XmlPullParser.END_DOCUMENT){
					switch(eventType){
						case XmlPullParser.START_TAG:
							tag_name = xpp.getName();
							// Seeing diffgram marks that the server answered, which later tells an
							// empty result apart from a failed request.
							if (tag_name.compareTo("diffgram")== 0 ) 조회완료여부 = true;
							if (tag_name.equals("리턴관제마스터")){
								mongbn = "";
								monnum = "";
								ic_token = 1;
							}
							break;
						case XmlPullParser.TEXT:
							if (ic_token == 1){
								// tag_name holds the most recent start tag, so each text event is
								// matched to the element it sits in.
								if (tag_name.compareTo("관제관리번호" )== 0 ) monnum = xpp.getText().trim();
								if (tag_name.compareTo("관제상호")== 0 ) mongbn = xpp.getText().trim();
							}
							break;
						case XmlPullParser.END_TAG:
							tag_name = xpp.getName();
							if (tag_name.equals("리턴관제마스터")){
								// One item per closing 리턴관제마스터, and a record lacking a field keeps
								// the empty string set at its start tag.
								MonData_Item monItem = new MonData_Item(monnum, mongbn);
								miItem.add(monItem);
								
								ic_token = 0;
							}else{
								// Overwriting tag_name after any other end tag stops the
								// whitespace that follows from replacing the value just read with
								// an empty string.
								tag_name = "태그종료";
							}
							break;
					}
					eventType = xpp.next();
				}
			}catch(Exception e){
				// A reply cut off part way is a failed read: nothing is delivered and the network
				// error is shown.
				miItem.clear();
				조회완료여부 = false;
				Log.v("NeoCustomer", "GO_CodeSet Exception : "+e.toString());
			} finally {
				ServerUtilities.스트림닫기(입력스트림);
			}
			// The return value is constant, and the outcome travels in miItem and 조회완료여부.
			return 1L;
		}
		
		//작업이 진행될때마다 계속 호출되며 프로그레스바, 다이얼로그 같은것을 보여줄때 주로사용함 여기선안씀.
		@Override
		protected void onProgressUpdate(Integer... progress){
			
		}
		
		//작업을 종류되면 동작하는 메소드
		@Override
		protected void onPostExecute(Long result){
			// Runs on the UI thread, so MonData_function can touch views directly.
			MonData_function(miItem, 조회완료여부);	
		}
		
		@Override
		protected void onCancelled(){
			
		}
	}
	
	//관제조회
	public void MonData_function(ArrayList<MonData_Item> monitem, boolean 조회완료여부){
		try{
			// An empty list with diffgram seen means no matches, and without it the request
			// failed. Either way the method goes on and builds an empty spinner.
			if (monitem.size() == 0){
				if (조회완료여부){
					Toast.makeText(this, "검색건이 없습니다.", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요", Toast.LENGTH_SHORT).show();
				}
			}
			MonItem = monitem;
			
			int item_cnt = monitem.size();
		
			monitems = new ArrayList<CodeData>();
			ArrayList<String> monname = new ArrayList<String>();
			
			int cont = 0;
			while(cont < item_cnt){
				// position is the list index, so each CodeData lines up with the spinner row of
				// the same index.
				CodeData codeData = new CodeData(cont, monitem.get(cont).monnum, monitem.get(cont).monname);
				monitems.add(codeData);
				monname.add(monitem.get(cont).monname);

				cont ++;
			}
			
			Spinner spinner = (Spinner)findViewById(R.id.moncust_spinn);
			spinner.setPrompt("상호를 선택하세요.");
			// Adapter 생성
			SpinnerAdapter adapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, monname);
			// Spinner 의 Adapter 설정
			spinner.setAdapter(adapter);
			
						
			// ReturnCodeInt falls back to 0 when the code is absent, which selects the first site.
			int lin_pos = ReturnCodeInt(SearchMoncode, monitems);
			spinner.setSelection(lin_pos);
			
			SharedPreferences sp = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// With an empty list, get(0) throws. The catch logs the error and finally still adds
			// the tabs.
			editor.putString("PMonNum", monitems.get(lin_pos).getCode());
			editor.commit();
		
			// Spinner 항목 선택 Listener 연결
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected( AdapterView<?> parent, View view, int position, long id) {
					try{
						Log.v("NeoCustomer", "SearchMoncode : "+SearchMoncode);
						// Remembering the pick means the next resume reselects the same site after
						// the list is reloaded.
						SearchMoncode = monitems.get(position).getCode();
						SharedPreferences sp = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("PMonNum", monitems.get(position).getCode());
						editor.commit();
						
						Log.v("NeoCustomer", "선택차량 코드2 : "		+ monitems.get(position).getCode());
						Log.v("NeoCustomer", "선택차량 코드명2 : "	+ monitems.get(position).getCodeName());
						
						
						Log.v("NeoCustomer", "로딩여부 : "+로딩여부);
						// Tab 2 has no case, so it is not refreshed on a new pick.
						if(로딩여부){//관제가 선택되었을 경우 현재 열려있는 탭을 새로고침
							int Current_Tab = tabHost.getCurrentTab();		
							switch(Current_Tab){
							case 0:
								((MonSI) getCurrentActivity()).onResume();
								break;
							case 1:
								((MonSinho) getCurrentActivity()).onResume();
								break;
							case 3:
								((MonRemote) getCurrentActivity()).onResume();
								break;
							}
						}
						// Set after the check, so only picks after the first one refresh a tab.
						로딩여부 = true;
					}catch(Exception e){
						Log.d("NeoCustomer", "onItemSelected Exception : "+e);
					}
				}
				@Override
				public void onNothingSelected( AdapterView<?> arg0) {
				}
			});
		}catch(Exception e){
			Log.v("NeoCustomer", "ListAddManage Exception : "+e.toString());
		}finally{
			// In the normal path the tabs are added after PMonNum is stored, so the tab activities
			// find a code on the first load, and later reloads skip this because tabHost is then
			// set.
			if ( tabHost == null )
			{
				TabAdd();
			}
		}
	}

	class MonData_Item{
		String monnum;
		String monname;
		
		MonData_Item(String monnum, String monname){
			this.monnum = monnum;
			this.monname = monname;
		}
	}
	
	/**
	 * Searches the codes in order and returns the index of the first whose code equals pcode. It
	 * returns 0 when nothing matches, the list is empty, or pcode is null. For example, codes A,
	 * B, C with pcode "B" give 1.
	 */
	private int ReturnCodeInt(String pcode, ArrayList<CodeData> codes){
		
		int point = 0;
		int code_size = codes.size();
		
		if (pcode == null ) pcode = "";
		int i = 0;
		while ( i < code_size ){
			String code = codes.get(i).code;
			if(pcode.equals(code)){
				point = i;
				break;
			}
			i ++;
		}
		Log.v("NeoCustomer", "ReturnCodeInt : "+point);
		return point;
	}
}
