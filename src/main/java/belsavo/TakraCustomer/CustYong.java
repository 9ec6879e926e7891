/*
 * Loads the customer entries for the stored login in the background, shows them in a spinner and
 * builds a three-tab screen. On creation, GO_YongData builds a request URL from SharedPreferences,
 * reads the XML reply into number/name pairs and hands them to YongData_function on the UI thread.
 * That method fills the spinner, writes the chosen entry's number to the "PYongNum" preference and
 * adds the tabs once. After the spinner's first selection callback, picking another entry rewrites
 * PYongNum and calls onResume on the activity in the current tab.
 */
package belsavo.TakraCustomer;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CustYong extends TabActivity {
	TabHost tabHost; 
	ProgressDialog dialog;
	/**
	 * Stays false until the spinner's first selection callback has run; only after that does a
	 * selection reload the current tab.
	 */
	boolean 로딩여부;
	/**
	 * Code of the most recently selected entry; ReturnCodeInt looks it up to choose the spinner
	 * position when the list is filled.
	 */
	String SearchYongcode="";
	ArrayList<YongData_Item> YongItem;
	/**
	 * Index-aligned with YongItem and with the spinner's labels, so a spinner position maps
	 * directly to an entry code.
	 */
	ArrayList<CodeData> yongitems; 
	/**
	 * Opens Home and finishes this activity, so going back from Home does not return to this
	 * screen.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener(){
		public void onClick(View v){
			startActivity(new Intent(getApplication(),Home.class)); 
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custyong);
		
		// Tabs are not added here; YongData_function adds them in its finally block once the
		// background result arrives.
		GO_YongData GYD = new GO_YongData() ;
		GYD.execute();
	}//		onCreate END
	/**
	 * Each tab hosts its own activity, added in the order 0 = YongSI, 1 = YongCharge, 2 = YongTax;
	 * the tab-switch in the selection listener relies on this order.
	 */
	private void TabAdd(){
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("Tab01").setIndicator("가입정보", getResources().getDrawable(R.drawable.user)).setContent(new Intent(this, YongSI.class)));
		tabHost.addTab(tabHost.newTabSpec("Tab02").setIndicator("청구내역", getResources().getDrawable(R.drawable.list)).setContent(new Intent(this, YongCharge.class)));
		tabHost.addTab(tabHost.newTabSpec("Tab03").setIndicator("계산서", getResources().getDrawable(R.drawable.power)).setContent(new Intent(this, YongTax.class)));

		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
			// The height is in pixels and is set on the layout params of every indicator view
			// already added.
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height=110;
		} 
    	findViewById(R.id.img_home).setOnClickListener(mClickListener);
	}
	/**
	 * Called only from onPostExecute, so it runs on the UI thread. bResult tells the two empty
	 * cases apart: true means the reply was read but held no records, false means parsing stopped
	 * early.
	 */
	public void YongData_function(ArrayList<YongData_Item> arrItem,boolean bResult){
		try{
			if(arrItem.size()==0){
				if(bResult){
					Toast.makeText(CustYong.this, "검색건이 없습니다.", Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(CustYong.this, "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요", Toast.LENGTH_SHORT).show();
				}
			}
	//    	상호명 세팅
			YongItem=arrItem;

			int icodeCnt=YongItem.size();
			yongitems= new ArrayList<CodeData>();
			ArrayList<String> yongdata = new ArrayList<String>();
			// Builds the two lists in step: for items ("101","A"), ("102","B") this gives
			// CodeData(0,"101","A"), CodeData(1,"102","B") and labels ["A","B"].
			for(int i=0;i<icodeCnt;i++)
			{ 
				CodeData temp = new CodeData(i, YongItem.get(i).yongnum,YongItem.get(i).yongname);
				yongitems.add(temp); 
				yongdata.add(YongItem.get(i).yongname);
			} 
			Spinner spiner_yong=((Spinner)findViewById(R.id.yongcust_spinn));
			spiner_yong.setPrompt("검색할 옵션을 선택하세요."); 

			SpinnerAdapter adapter_code = 
					new SpinnerAdapter(this,android.R.layout.simple_spinner_item, yongdata);
			spiner_yong.setAdapter(adapter_code); 
			// Picks the position of the entry whose code equals SearchYongcode, or 0 when none
			// matches.
			int setyong=ReturnCodeInt(SearchYongcode,yongitems);
			spiner_yong.setSelection(setyong);
			
			SharedPreferences pref = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			
			
			// Stores the initial entry's code before any user selection, so PYongNum is set as
			// soon as the list shows. When the list is empty, get(0) throws here and the catch
			// below takes over: no listener is attached, but the finally block still adds the
			// tabs.
			edit.putString("PYongNum", yongitems.get(setyong).getCode());
			edit.commit();
	        
			spiner_yong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {				
				public void onNothingSelected(AdapterView<?> parent) {
				}				
				public void onItemSelected(AdapterView<?> spineradapter, View selectedView,
						int selectedIndex, long id) {
					try{
						// Logged before the assignment below, so it shows the previous code.
						Log.v("NeoCustomer", "SearchYongcode : "+SearchYongcode);
						
						SearchYongcode=yongitems.get(selectedIndex).getCode();
						SharedPreferences pref = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						
						
						edit.putString("PYongNum", yongitems.get(selectedIndex).getCode());
						edit.commit();
						Log.v("NeoCustomer", "선택차량 코드2 : "+yongitems.get(selectedIndex).getCode());
						Log.v("NeoCustomer", "선택차량 코드명2 : "+yongitems.get(selectedIndex).getCodeName());
						Log.v("NeoCustomer", "로딩여부 : "+로딩여부);
						// 첫 선택 이후부터는 현재 탭 화면을 다시 조회한다.
						if(로딩여부){
							// Casts rely on the tab order set in TabAdd; each case reruns the
							// hosted activity's onResume after PYongNum has been committed.
							switch(tabHost.getCurrentTab())
							{
								case 0: ((YongSI)getCurrentActivity()).onResume(); 
										break;
								case 1:		((YongCharge)getCurrentActivity()).onResume(); 
											break;
								case 2: 	((YongTax)getCurrentActivity()).onResume(); 
											break;
							}
						}
						로딩여부=true;
						
					}
					catch(Exception e){
						Log.d("NeoCustomer", "onItemSelected Exception : "+e);
					}
				}
			});
			 
		}
		catch (Exception e) {
			Log.v("NeoCustomer", "ListAddManage Exception : "+e.toString());
		}
		finally {
			// tabHost is null only until the first TabAdd call, so the tabs are added once; being
			// in finally, this also runs when the body threw.
			if(tabHost==null){
				TabAdd();
			}
		}
	}
	/**
	 * Fetches and parses the entry list off the UI thread. miItem collects parsed records, and
	 * 조회완료여부 records whether the reply's diffgram element was reached; both are handed to
	 * YongData_function in onPostExecute.
	 */
	private class GO_YongData extends AsyncTask<String, Integer, Long>  { 
		ArrayList<YongData_Item> miItem;
		boolean 조회완료여부=false;
		@Override
		protected void onPreExecute() {
		    // The list is created on the UI thread before doInBackground starts adding to it.
		    miItem= new ArrayList<YongData_Item>(); 
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... arg0) {
			InputStream instream = null;
			try{
				SharedPreferences pref = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
				String Psyscode=pref.getString("PSyscode", "");
				// Gives base +
				// "/yongcustsearch?syscode=<PSyscode>&yongnum=<PYongNumAll>&phonecode=<PPhonenum>".
				// Only yongnum is URL-encoded; the other two values are appended as stored, and
				// phonecode is trimmed.
				String m_sConnectUrl= getString(R.string.customerpage)+"/yongcustsearch?syscode="+Psyscode;
				m_sConnectUrl=m_sConnectUrl+"&yongnum="+ URLEncoder.encode(pref.getString("PYongNumAll", "").trim());
				m_sConnectUrl=m_sConnectUrl+"&phonecode="+pref.getString("PPhonenum", "").trim();
				Log.v("NeoCustomer","CustYong GO_YongData m_sConnectUrl : "+m_sConnectUrl);
	 
		    	// XMLPullParserFactory를 생성하는 부분
				 
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			    factory.setNamespaceAware(true);

			    // Pull Parser는 XmlPullParser를 이용해서 생성한다.
			    XmlPullParser parser = factory.newPullParser();
			    
			    URL url = new URL(m_sConnectUrl);
			    instream = url.openStream();

			    // 파서는 UTF-8 형식으로 하고 입력 스트림은 inputStream으로 했을 경우(웹에서 문서를 가져온다면 url.openStream()에 의해 inputStream을 생성하면 된다.
			    parser.setInput(instream, "utf-8"); 
			    int eventType = parser.getEventType();
			    String sElement = "";
			    int iIsItemData=0;
			    
			    String 고객번호="";


			    String 상호명="";
			    while(eventType!=XmlPullParser.END_DOCUMENT){
			        switch(eventType){
			            case XmlPullParser.START_DOCUMENT:
			                break;
			            case XmlPullParser.START_TAG:
			            	sElement = parser.getName();
			            	// Seeing this tag is what marks the reply as read, so an empty list
			            	// then means no results rather than a failure.
			            	if(sElement.compareTo("diffgram")==0)
			            	{
			            		조회완료여부=true;
			            	}
			                // 리턴고객마스터 태그가 시작되면 항목 데이터를 새로 읽는다.
			            	if(sElement.equals("리턴고객마스터"))
			                {
			            		// Clears both fields at each new record, so a record missing a
			            		// field does not inherit the previous record's value.
			            		상호명 = "";
			            		
			                	고객번호 = "";

			                	iIsItemData=1;
			                }
			                break;
			            case XmlPullParser.END_TAG:
			            	sElement = parser.getName();
			            	if(sElement.equals("리턴고객마스터"))
			                {
		            			// For <리턴고객마스터><고객번호>101</고객번호><상호명>A</상호명></리턴고객마스터> this adds
		            			// ("101","A").
		            			YongData_Item pr_temp = new YongData_Item(고객번호,상호명); 
		            			miItem.add(pr_temp);
			 
		            			iIsItemData = 0;
		            			 
			                }
			            	else
			            	{
			            		// Overwrites the last element name, so whitespace text between
			            		// closing and opening tags is not stored in the field just read.
			            		sElement="태그종료";
			            	}
		
			                break;
			            case XmlPullParser.TEXT:
			                // 각각의 아이템을 만들것이다.
			                if(iIsItemData == 1)
			                {
			                	// Text goes to a field chosen by the most recent start tag, and
			                	// only while inside a 리턴고객마스터 record.
			                	if(sElement.compareTo("고객번호")==0)
			                	{ 
			                		고객번호=parser.getText().trim();
			                		
			                	}
			                	else if(sElement.compareTo("상호명")==0)
			                	{
			                		상호명 = parser.getText().trim();
			                	}
			                } 
			                break;
			        }//END SWITCH
			        eventType=parser.next();
			    } //END while
			    

	    	}
	    	catch (Exception e) {
	    		// Any failure stops parsing. Records already read are dropped, so the network
	    		// error is shown.
	    		miItem.clear();
	    		조회완료여부 = false;
	    		Log.v("NeoCustomer", "GO_CodeSet Exception : "+e.toString());
	    	}
	    	finally
	    	{
	    		// instream is still null here if the URL could not be opened.
	    		ServerUtilities.스트림닫기(instream);
	    	}
			// The returned value is not used; onPostExecute works only from miItem and 조회완료여부.
			return 1L;
		}
		protected void onPostExecute(Long result) { 
			YongData_function(miItem, 조회완료여부);

		}
 		@Override
		protected void onCancelled() {
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		} 
	}
	/**
	 * Number/name pair for one parsed record; yongnum becomes the CodeData code and yongname the
	 * spinner label.
	 */
	class YongData_Item{
		String yongnum;
		String yongname;
		 
		YongData_Item( String yongnum,String yongname){
			this.yongnum=yongnum;
			this.yongname=yongname; 
		}
	}  
	/**
	 * Linear search returning the first matching index, or 0 when nothing matches: for codes
	 * ["101","102","103"], "102" gives 1 and "999" gives 0.
	 */
	private int ReturnCodeInt(String targetcode,ArrayList<CodeData>mArryItem){
		int icodeCnt=mArryItem.size();
		int iTmpCnt=0;
		for(int i=0;i<icodeCnt;i++){
			if(targetcode.equals(mArryItem.get(i).code))
			{
				iTmpCnt=i;
				break;
			}
		}
		Log.v("NeoCustomer", "ReturnCodeInt : "+iTmpCnt);
		return iTmpCnt;
	}
}//END Activity
