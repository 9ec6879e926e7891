/*
 * Shows the current state (현재상태) fetched from the customer web service and offers a button that
 * dials the control room. Each onResume starts GO_CurrentState, which shows a progress dialog and
 * builds a query URL from TakraCustomer preferences. It then pull-parses the XML reply into
 * remote_Item rows off the UI thread. remote_function then dismisses the dialog and either writes
 * the first row's state into T현재상태 or shows a toast. The toast separates an empty result from a
 * failed request. The remote request button only shows a toast.
 */
package belsavo.TakraCustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MonRemote  extends Activity {
	/**
	 * Last list handed to remote_function; only element 0 is read.
	 */
	ArrayList <remote_Item> RemoteItem;
	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monremote);
		findViewById(R.id.remote_Request).setOnClickListener(Remote_Listener);
		findViewById(R.id.ControlRoom_Call).setOnClickListener(Call_Listener);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("NeoCustomer", "MonRemote onResume()");
		// Runs on every return to this screen, so the state is refetched each time.
		new GO_CurrentState().execute();
	}
	
	View.OnClickListener Remote_Listener = new View.OnClickListener() {
		public void onClick(View v) {
			Message();
		}
	};
	
	View.OnClickListener Call_Listener = new View.OnClickListener() {
		public void onClick(View v) {
			Toast.makeText(MonRemote.this,   "전화걸기로 연결합니다",Toast.LENGTH_SHORT ).show();
			// ACTION_DIAL only fills in the dialer and does not place the call. An unset
			// PCenterCallNumber yields "tel:" with no number.
			Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + getSharedPreferences("TakraCustomer", MODE_PRIVATE).getString("PCenterCallNumber", "")));
			startActivity(i);
		}
	};
	private void Message()
	{
		Toast.makeText(MonRemote.this, "원격지원을 요청하였습니다." ,Toast.LENGTH_SHORT ).show();
	}
	private void DialogProgress() {
		// 앞 조회의 대화상자가 남지 않도록 닫는다
		if (dialog != null) dialog.dismiss();
		dialog = ProgressDialog.show(this, "", 
				"잠시만 기다려 주세요 ...", true);
	}

	private class GO_CurrentState extends AsyncTask<String, Integer, Long> {

		ArrayList <remote_Item> miItem ; 
		/**
		 * Becomes true once a diffgram element is seen, which lets remote_function tell "no rows"
		 * apart from "request failed".
		 */
		boolean 조회완료여부 = false;

		@Override
		protected void onPreExecute() {
			miItem  = new ArrayList<remote_Item>();
			super.onPreExecute();
			DialogProgress();
		}

		@Override
		protected Long doInBackground(String... params) {
			InputStream 입력스트림 = null;
			try {
				  
			    SharedPreferences rPrefs = getSharedPreferences("TakraCustomer", MODE_PRIVATE); 
				boolean 현재Tag위치  = false;
				String 현재상태 = "";
				String Tag명 = "";

			    String pSyscode = rPrefs.getString("PSyscode", "");

			    String m_sConnectUrl = getString(R.string.customerpage) + "/moncuststatesearch?syscode=" + pSyscode;
			    // Only monnum is URL-encoded; syscode and phonecode are appended unchanged.
			    m_sConnectUrl += "&monnum=" + URLEncoder.encode(rPrefs.getString("PMonNum", "").trim());
			    m_sConnectUrl += "&phonecode=" + rPrefs.getString("PPhonenum", "").trim();
			    
			    Log.v("NeoCustomer","MonRemote GO_Remote m_sConnectUrl : " + m_sConnectUrl );  

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				URL url = new URL(m_sConnectUrl);
				입력스트림 = url.openStream();
				xpp.setInput(입력스트림, "utf-8");

				int eventType = xpp.getEventType();
				// A 리턴상태마스터 start tag opens a record and clears the state. Text inside a record is
				// kept only when the last start tag was 현재상태. The record's end tag appends a
				// remote_Item carrying that state as its first field.
				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						Tag명 = xpp.getName();
						if (Tag명.compareTo("diffgram") == 0) {
							조회완료여부 = true; 
						}

						if (Tag명.equals("리턴상태마스터")) {
							현재Tag위치=true;
							현재상태 = "";
						}

						break;
					case XmlPullParser.TEXT:
						if (현재Tag위치) {
							if (Tag명.compareTo("현재상태") == 0) {
								현재상태 = xpp.getText().trim();
							}

						}
						break;
					case XmlPullParser.END_TAG:
						Tag명 = xpp.getName();
						if (Tag명.equals("리턴상태마스터")) {
							remote_Item item  = new remote_Item(현재상태, "", "", "", "");
							 miItem.add(item);
							현재Tag위치=false;
						}
						// Resetting the tag name after each end tag keeps whitespace between
						// elements from overwriting the state. In "<현재상태>A</현재상태>\n", the newline
						// arrives after the end tag and is ignored.
						Tag명 = "태그종료";
						break;
					}

					eventType = xpp.next();
				}

			} catch (Exception e) {
				// Any network or parse failure drops rows already collected and clears the flag,
				// so the user sees the network-error toast instead of partial data.
				miItem.clear();
				조회완료여부 = false;
				Log.d("NeoCustomer", "GO_Remote doInBackground Exception : " + e);
			} finally {
				// Runs in every outcome; the stream is still null if openStream itself failed.
				ServerUtilities.스트림닫기(입력스트림);
			}
			return 1L;
		}

		@Override
		protected void onPostExecute(Long result) {
			// onPostExecute runs on the UI thread, so remote_function may touch views.
			remote_function(miItem,조회완료여부);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onCancelled() {
			
		}

	}
	public void remote_function(ArrayList <remote_Item> 응답리스트, boolean 조회완료여부)
	{
		RemoteItem  = 응답리스트;
		try {
			
			 
		}
		catch (Exception e)
		{
			
			 Log.d("NeoCustomer","List_ASSeting Exception : " + e); 
		}
		finally
		{
			// The dialog was created in onPreExecute of the same task, so it is set here.
			dialog.dismiss();

			// An empty list with the flag set means the server answered with no records; without
			// the flag the request or parse failed.
			if (응답리스트.size() == 0) {
								
				if (조회완료여부) {
					Toast.makeText(MonRemote.this,"검색건이 없습니다.",Toast.LENGTH_SHORT ).show(); 
				} else { 
					Toast.makeText(MonRemote.this,"네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요",Toast.LENGTH_SHORT ).show(); 
				}
					
				
			} else { 
				TextView T현재상태 = (TextView) findViewById(R.id.T현재상태);
				T현재상태.setText(RemoteItem.get(0).mi_chu1);
 				  
			}

		}
		
	}
	
	/**
	 * Row of five strings. Only mi_chu1, the parsed state, is filled here; the others are always
	 * empty.
	 */
	class remote_Item
	{
		String mi_chu1, mi_chu2, mi_chu3,mi_chu4,mi_chu5;

		remote_Item(String ci_chu1, String ci_chu2, String ci_chu3,String ci_chu4,String ci_chu5)
		{
			mi_chu1 = ci_chu1;

			mi_chu2 = ci_chu2;

			mi_chu3 = ci_chu3;
			
			mi_chu4 = ci_chu4;
			
			mi_chu5 = ci_chu5;
		}
	}


}
