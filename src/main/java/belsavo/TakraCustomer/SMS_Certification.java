/*
 * Verifies a customer's phone number with an SMS code before opening the Home screen. The send
 * button first validates the typed number, then runs GO_SMS_Certification in the background. That
 * task creates a four-digit code, keeps it and the dash-free number in fields, asks the server to
 * text it, and parses the XML reply. The reply is passed to SMS_Certification_finish_function on
 * the UI thread. The confirm button compares the typed code with the stored one. errMsg is shared
 * by every error path and shown through dialog 99.
 */
package belsavo.TakraCustomer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SMS_Certification extends Activity{

	/**
	 * Holds the list parsed from the most recent send reply; each entry carries the text of one
	 * string element.
	 */
	public ArrayList<CodeData_Item> CodeItem;
	//필요한 변수 셋팅
	String errMsg="";
	/**
	 * Stays empty until a send task runs; the confirm handler treats empty as "no code sent yet".
	 */
	String Certification_Number="";
	/**
	 * The number without dashes, as sent to the server and as saved after a successful match.
	 */
	String Phone_Number="";
			
	//컨트롤 셋팅
	private EditText E핸드폰번호=null;
	private EditText E인증번호=null;
	private TextView T안내문구=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		//layout 셋팅
		setContentView(R.layout.sms_certification);
		
		//컨트롤, tag, 클릭이벤트 셋팅
		E핸드폰번호 = (EditText)findViewById(R.id.txtPhone);
		E인증번호 = (EditText)findViewById(R.id.txtnumber);
		T안내문구 = (TextView)findViewById(R.id.txtmessage);
		
		(findViewById(R.id.btn_sendsms)).setOnClickListener(mClick_SendSMS); 
		(findViewById(R.id.btn_confirm)).setOnClickListener(mClick_Confirm);
		
	}

	/**
	 * Starts a send only when validation passes; a failed check has already shown dialog 99.
	 */
	View.OnClickListener mClick_SendSMS =  new View.OnClickListener() { //인증번호 전송
		@Override
		public void onClick(View v) {
			if(필수입력사항체크()){
				//SMS 요청 프로세스 시작
				new GO_SMS_Certification().execute();
				
				T안내문구.setText("인증문자 전송을 요청하였습니다.");
			}else{
				Log.v("NeoCustomer", "필수입력사항 false ");
			}
		}
	};
	View.OnClickListener mClick_Confirm =  new View.OnClickListener() { //확인
		@Override
		public void onClick(View v) {
			
			String in_number= E인증번호.getText().toString().trim();
			// This check comes first so that an empty input can never match an empty code before
			// any SMS exists.
			if(Certification_Number.equals("")){
				errMsg="인증문자를 먼저 발송하세요.";
				showDialog(99);
			}else if(Certification_Number.equals(in_number)){
				//핸드폰번호 저장
				SharedPreferences pref = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit(); 
				// The same number is written under two keys, and commit writes synchronously
				// before the screen changes.
				editor.putString("PPhonenum", Phone_Number);		
				editor.putString("Certification_Phonenum", Phone_Number);		
				editor.commit();
				
				//인증번호 입력 성공시 이동
				startActivity(new Intent(getApplication(), Home.class));	
	    		// Finishing removes this screen from the back stack, so Back from Home does not
	    		// return here.
	    		finish();
			}else{
				errMsg="인증번호를 정확히 입력하세요.";
				showDialog(99);
			}
		}
	};	

	//화면 동적 제어 할 때 사용
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        Log.e("NeoCustomer", "SMS_Certification onPrepareDialog()");
        // showDialog creates a dialog once per id and reuses it, so the message is reset here from
        // errMsg before each display.
        switch (id) {
        
        case 88 :
            ((AlertDialog)dialog).setMessage(errMsg);   
            break;
        case 99 :
            ((AlertDialog)dialog).setMessage(errMsg);   
            break;
        }
    }    
    
	//화면 동적 제어 할 때 사용
	@Override
    protected Dialog onCreateDialog(int i) {
    	// Only id 99 is built; any other id yields null.
    	switch (i) {
   		case 99:
    		return new AlertDialog.Builder(this)
            .setTitle("알림")
            .setMessage(errMsg)
            .setPositiveButton("확인",  null)
            .create();
    	
    	}
        return null;
    }    
        



    
	public void requestKillProcess() {
		// Build.VERSION.SDK is a string, parsed to compare with the Froyo level (API 8); on Froyo
		// and later this method does nothing.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			ActivityManager am = (ActivityManager) this
					.getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(this.getPackageName());
		}
	} // End requestKillProcess()//
	
	
	public void SMS_Certification_finish_function(ArrayList<CodeData_Item> result_item,boolean 조회완료여부)
	{
		try
		{
			CodeItem = result_item;
			// An empty list splits two cases: diffgram was seen, so the server answered with no
			// string elements, or it was not, which is reported as a network failure.
			if(CodeItem.size()==0){
				if(조회완료여부){

					Toast toast = Toast.makeText(this, "발송건이 없습니다.", Toast.LENGTH_SHORT);
					toast.show();
				}else{
					Toast toast = Toast.makeText(this, "네트워크 오류로 발송되지 않았습니다.", Toast.LENGTH_SHORT);
					toast.show();
				}
			}else{
				T안내문구.setText("인증번호가 전송되었습니다.");
			}
			
		}catch(Exception e){
			Log.v("NeoCustomer", "SMS_Certification_finish_function Exception : " + e.toString());
		}	
	}
	
    
    //---------------------------------------------------기능 함수---------------------------------------------------
	//필수 입력 사항을 체크한다. =========================================================================================
	private boolean 필수입력사항체크() {
		
		//핸드폰번호 체크
		if(!ServerUtilities.핸드폰번호체크(E핸드폰번호.getText().toString().trim())){
			errMsg="핸드폰번호를 정확히 입력하세요. 숫자, 대시(-) 만 허용";
			showDialog(99);
			return false;
		}

		return true;
	}	

	//인증번호 SMS 발송 요청 =========================================================================================
	private class GO_SMS_Certification extends AsyncTask<String, Integer, Long>{   
		ArrayList<CodeData_Item> miItem;
		boolean 조회완료여부 = false;
		
		protected void onPreExecute() {
			miItem = new ArrayList<CodeData_Item>();
			super.onPreExecute();			
		}


		protected Long doInBackground(String ... aurl) {
			InputStream 입력스트림 = null;
			try{
				SharedPreferences pref = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
				String s암호문Syscode = pref.getString("PSyscode", "");
				
				//인증번호 생성(4자리 자동생성)
				SecureRandom rnd =new SecureRandom();
			    // nextInt(8999) returns 0 to 8998, so adding 1000 gives 1000 to 9998: always four
			    // digits, e.g. 0 gives 1000 and 8998 gives 9998.
			    int certification_num =rnd.nextInt(8999) + 1000; 
			    Certification_Number=Integer.toString(certification_num);
				// Dashes are stripped, so "010-1234-5678" becomes "01012345678".
				Phone_Number=E핸드폰번호.getText().toString().replace("-", "");
				
			    //메시지 작성
			    String sms_message="[인증번호:"+certification_num+"] 인증번호를 입력해주세요."+"("+getString(R.string.app_name)+")";
			    
				// 메시지 전송
				String m_sConnectUrl = getString(R.string.customerpage)+"/sms_certification?syscode="+s암호문Syscode;
				// Each parameter is URL-encoded so spaces, brackets and the app name survive in
				// the query string.
				m_sConnectUrl=m_sConnectUrl+"&send_phone="+ URLEncoder.encode(getString(R.string.sms_sendphone));
				m_sConnectUrl=m_sConnectUrl+"&receive_phone="+ URLEncoder.encode(Phone_Number); //고객핸드폰번호
				m_sConnectUrl=m_sConnectUrl+"&message="+ URLEncoder.encode(sms_message);

				String tag="";

				// 인증번호가 담긴 메시지 부분은 로그에 남기지 않는다
				Log.v("NeoCustomer", "m_sConnectUrl : "+ m_sConnectUrl.substring(0, m_sConnectUrl.indexOf("&message=")));

				// The parser reads the server's XML reply straight from the URL stream.
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        factory.setNamespaceAware(true);
		        XmlPullParser xpp = factory.newPullParser();

		        // We will get the XML from an input stream
		        입력스트림 = new URL(m_sConnectUrl).openStream();
		        xpp.setInput(입력스트림, "utf-8");
		        
		        // Returns the type of the current event (START_TAG, END_TAG, TEXT, etc.)
		        int eventType = xpp.getEventType(); //START_DOCUMENT
		        String text="";
		        boolean 태그시작 = false;
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		        	switch (eventType){
		                case XmlPullParser.START_TAG:
		                    tag = xpp.getName();
		                    // A diffgram element anywhere in the reply marks the query as
		                    // completed, even if it contains no string elements.
		                    if(tag.compareTo("diffgram") ==0){
		                    	조회완료여부=true;
		                    }
		                    if(tag.equals("string")) {
		                    	        text = "";
				                        태그시작 = true;
				                }
		                    break;
		                case XmlPullParser.TEXT:
		                    // Text is kept only while inside a string element, so whitespace
		                    // between other tags is ignored.
		                    if(태그시작&&tag.compareTo("string")==0){
		                        text = xpp.getText().trim();                        
		                    }
		                    break;
		                case XmlPullParser.END_TAG:
		                    tag = xpp.getName();
		                    if(tag.equals("string")) {
			                        태그시작 = false;
			                        // Each closing string tag adds one item with the last captured
			                        // text; the second field is always empty.
			                        CodeData_Item ArrayItem = new CodeData_Item(text,"");
			                        miItem.add(ArrayItem);
		                    }else{
		                    		// Replacing the tag name after any other end tag stops later
		                    		// text from being read as string content.
		                    		tag="태그종료";
		                    }
		                    break;
		                
		            }
		            eventType = xpp.next();
		        }
		        
		    }catch (Exception e){
		    	// On failure the items parsed so far are kept and 조회완료여부 keeps its last value, so
		    	// the caller can still report the result.
		    	Log.v("NeoCustomer", "GO_SMS_Certification Exception : "+ e.toString());
		    } finally {
		    	// Closes the stream whether parsing finished or threw.
		    	ServerUtilities.스트림닫기(입력스트림);
		    }
			// The return value is ignored; results travel through miItem and 조회완료여부.
			return 1L;
		}

		/**
		 * This runs on the UI thread, so the callback can show toasts and update the text view.
		 */
		protected void onPostExecute(Long result) {
			SMS_Certification_finish_function(miItem,조회완료여부);
		}
		protected void onCancelled() {}
		protected void onProgressUpdate(Integer... progress) {}
	}

	//---------------------------------------------------클래스---------------------------------------------------
	class CodeData_Item 
	{
		String code = "";
		String codename = ""; 
		
		/**
		 * Pairs a code with a name; this screen fills only the code.
		 */
		CodeData_Item(String code, String codename)
		{
			super();
			this.code = code;
			this.codename = codename;
		}
	}
	    
}
