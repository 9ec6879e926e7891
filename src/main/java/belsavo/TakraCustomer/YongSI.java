/*
 * Shows one customer's profile, business registration and contact details on a single screen,
 * reloaded each time the activity resumes. GO_YongInfo shows a progress dialog and builds a
 * request from the stored PSyscode, PYongNum and PPhonenum preferences. It then parses every
 * 리턴고객마스터 record of the XML reply into a Yong_Item. The list and its diffgram flag go to
 * List_ASSeting on the UI thread. List_ASSeting closes the dialog and either shows a toast for an
 * empty result or fills the text views from the first record.
 */
package belsavo.TakraCustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class YongSI extends Activity {

	/**
	 * The list from the last completed load; only element 0 is displayed.
	 */
	ArrayList<Yong_Item> YongItem;
	ArrayList<user_Item> UserItem;
	/**
	 * Progress dialog of the most recent load; DialogProgress replaces it and List_ASSeting
	 * dismisses it.
	 */
	ProgressDialog dialog;

	public void onCreate(Bundle savedInstanceState) {
		// A failure while setting the layout is logged rather than thrown, and the activity keeps
		// running.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.yongsi);
		} catch (Exception e) {
			Log.v("NeoCustomer", "YongSI onCreate Exception : " + e.toString());
		}
	}

	/**
	 * The lifecycle callbacks other than onCreate and onResume only log; loading happens in
	 * onResume.
	 */
	protected void onStart() {
		super.onStart();
		Log.e("NeoCustomer", "YongSI onStart()");
	}

	protected void onResume() {
		super.onResume();
		Log.e("NeoCustomer", "YongSI onResume()");

		// This also covers the first display, since onResume always follows onCreate.
		GO_YongInfo ReLoadInfo = new GO_YongInfo(); // 액티비티 복귀후 재조회
		ReLoadInfo.execute();
	}

	protected void onPause() {
		super.onPause();
		Log.e("NeoCustomer", "YongSI onPause()");
	}

	protected void onStop() {
		super.onStop();
		Log.e("NeoCustomer", "YongSI onStop()");
	}

	protected void onRestart() {
		super.onRestart();
		Log.e("NeoCustomer", "YongSI onRestart()");
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.e("NeoCustomer", "YongSI onDestroy()");
	}

	private void DialogProgress() {
		// 앞 조회의 대화상자가 남지 않도록 닫는다
		if (dialog != null) dialog.dismiss();
		dialog = ProgressDialog.show(YongSI.this, "", "\uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824 \uc8fc\uc138\uc694 ...", true);
	}

	/**
	 * Called from onPostExecute on the UI thread, after DialogProgress has set dialog.
	 */
	public void List_ASSeting(ArrayList<Yong_Item> YongItem, boolean 조회완료여부) {
	this.YongItem = YongItem;
	// Exceptions from dismissing the dialog or filling views are logged, not rethrown.
	try {
			dialog.dismiss();
			// An empty list gets one of two toasts depending on 조회완료여부; otherwise record 0 fills
			// the screen and a third toast follows.
			if (YongItem.size() == 0) {
				if(조회완료여부)
					Toast.makeText(YongSI.this, "\uac80\uc0c9\uac74\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(YongSI.this, "\ub124\ud2b8\uc6cc\ud06c \uc624\ub958\ub85c \uac80\uc0c9\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc870\ud68c\ud574 \ubcf4\uc138\uc694", Toast.LENGTH_SHORT).show();
			} else {
				 
		
						((TextView) findViewById(R.id.T고객명)).setText(this.YongItem.get(0).mi_상호);
						((TextView) findViewById(R.id.T가입일자)).setText(this.YongItem.get(0).mi_설치일자);
						((TextView) findViewById(R.id.T연락처)).setText(this.YongItem.get(0).mi_상호전화);
						((TextView) findViewById(R.id.T납입방법)).setText(this.YongItem.get(0).mi_납입방법);
						((TextView) findViewById(R.id.T월정료)).setText(this.YongItem.get(0).mi_월정료);
		
						((TextView) findViewById(R.id.T등록번호)).setText(this.YongItem.get(0).mi_공급받는자번호);
						((TextView) findViewById(R.id.T사업자상호)).setText(this.YongItem.get(0).mi_사업자상호);
						((TextView) findViewById(R.id.T사업자대표자)).setText(this.YongItem.get(0).mi_사업자대표자);
						((TextView) findViewById(R.id.T사업장주소)).setText(this.YongItem.get(0).mi_사업자주소);
						((TextView) findViewById(R.id.T종목)).setText(this.YongItem.get(0).mi_업종);
						((TextView) findViewById(R.id.T업태)).setText(this.YongItem.get(0).mi_업태);
		
						((TextView) findViewById(R.id.T담당자)).setText(this.YongItem.get(0).mi_전자담당자);
						((TextView) findViewById(R.id.T이메일)).setText(this.YongItem.get(0).mi_전자이메일);
						((TextView) findViewById(R.id.T핸드폰)).setText(this.YongItem.get(0).mi_전자휴대전화);
						
						// Reached only after record 0's fields are shown; any further records are
						// ignored, and mi_고객번호 is parsed but not displayed.
						Toast.makeText(YongSI.this, "\uc870\ud68c\uac00 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
					}
			
		} catch (Exception ex) {
			Log.d("NeoCustomer", "List_ASSeting Exception : " + ex);
		}
	}

	public class GO_YongInfo extends AsyncTask<String, Integer, Long> {
		/**
		 * Created fresh per run in onPreExecute; it is handed to the activity only through
		 * onPostExecute.
		 */
		ArrayList<Yong_Item> YongItem;
		/**
		 * Set when the reply contains a diffgram element, so an empty list can be told apart from
		 * a failed read.
		 */
		boolean 조회완료여부 = false;

		@Override
		protected void onPreExecute() {
			YongItem = new ArrayList<Yong_Item>();
			super.onPreExecute();
			DialogProgress();
		}

		@Override
		protected Long doInBackground(String... arg0) {
		InputStream 입력스트림 = null;
		try {
			String mi_고객번호 = "";
			String mi_상호 = "";
			String mi_설치일자 = "";
			String mi_상호전화 = "";
			String mi_납입방법 = "";
			String mi_월정료 = "";

			// 사업장
			String mi_공급받는자번호 = "";
			String mi_사업자상호 = "";
			String mi_사업자대표자 = "";
			String mi_사업자주소 = "";
			String mi_업종 = "";
			String mi_업태 = "";

			// 담당자
			String mi_전자담당자 = "";
			String mi_전자이메일 = "";
			String mi_전자휴대전화 = "";

			String m_sConnectUrl;
			// True between a 리턴고객마스터 start tag and its end tag, so text outside records is
			// ignored.
			boolean InnerTag = false;

			SharedPreferences Preferences = getSharedPreferences("TakraCustomer", Activity.MODE_PRIVATE);
			String syscode = Preferences.getString("PSyscode", "");

			// Same query parameters as the charge screen, but sent to yongcustsearch and without
			// mi_check; only PYongNum is URL-encoded.
			m_sConnectUrl = getString(R.string.customerpage) + "/yongcustsearch?syscode=" + syscode;
			m_sConnectUrl = m_sConnectUrl + "&yongnum=" + URLEncoder.encode(Preferences.getString("PYongNum", "").trim());
			m_sConnectUrl = m_sConnectUrl + "&phonecode=" + Preferences.getString("PPhonenum", "").trim();

			Log.v("NeoCustomer", "YongSI GO_YongInfo m_sConnectUrl : " + m_sConnectUrl);

			int eventType;
			String element = "";

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			입력스트림 = new URL(m_sConnectUrl).openStream();
			xpp.setInput(입력스트림, "utf-8");

			eventType = xpp.getEventType();

			// Text is routed to a field by the name of the last start tag, which is held in
			// element.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					element = xpp.getName();
					if (element.compareTo("diffgram") == 0) {
						조회완료여부 = true;
					}
					// Each field is reset at the start of every record, so a tag missing from one
					// record leaves "" instead of the previous record's value.
					if (element.equals("리턴고객마스터")) {
						mi_고객번호 = "";
						mi_상호 = "";
						mi_설치일자 = "";
						mi_상호전화 = "";
						mi_납입방법 = "";
						mi_월정료 = "";

						// 사업장
						mi_공급받는자번호 = "";
						mi_사업자상호 = "";
						mi_사업자대표자 = "";
						mi_사업자주소 = "";
						mi_업종 = "";
						mi_업태 = "";

						// 담당자
						mi_전자담당자 = "";
						mi_전자이메일 = "";
						mi_전자휴대전화 = "";

						InnerTag = true;
					}
					break;

				case XmlPullParser.END_TAG:
					element = xpp.getName();
					if (element.equals("리턴고객마스터")) {
						Yong_Item Item = new Yong_Item(mi_고객번호, mi_상호, mi_설치일자,
								mi_상호전화, mi_납입방법, mi_월정료, mi_공급받는자번호, mi_사업자상호, mi_사업자대표자, mi_사업자주소, mi_업종, mi_업태, mi_전자담당자, mi_전자이메일, mi_전자휴대전화);
						InnerTag = false;
						YongItem.add(Item);
					} else {
						// Clearing element after a child closes stops the whitespace that follows
						// from overwriting that child's value.
						element = "태그종료";
					}
					break;

				case XmlPullParser.TEXT:
					if (InnerTag) {
						// Unlike the charge screen, values here are stored untrimmed, so
						// surrounding whitespace in the reply reaches the text views.
						if (element.compareTo("고객번호") == 0) {
							mi_고객번호 = xpp.getText();
							break;
						}
						if (element.compareTo("상호명") == 0) {
							mi_상호 = xpp.getText();
							break;
						}
						if (element.compareTo("설치일자") == 0) {
							mi_설치일자 = xpp.getText();
							break;
						}
						if (element.compareTo("상호전화") == 0) {
							mi_상호전화 = xpp.getText();
							break;
						}
						if (element.compareTo("납입방법") == 0) {
							mi_납입방법 = xpp.getText();
							break;
						}
						if (element.compareTo("월정료") == 0) {
							mi_월정료 = xpp.getText();
							break;
						}
						// 사업장
						if (element.compareTo("공급받는자번호") == 0) {
							mi_공급받는자번호 = xpp.getText();
							break;
						}
						if (element.compareTo("사업자상호") == 0) {
							mi_사업자상호 = xpp.getText();
							break;
						}
						if (element.compareTo("사업자대표자") == 0) {
							mi_사업자대표자 = xpp.getText();
							break;
						}
						if (element.compareTo("사업자주소") == 0) {
							mi_사업자주소 = xpp.getText();
							break;
						}
						if (element.compareTo("업종") == 0) {
							mi_업종 = xpp.getText();
							break;
						}
						if (element.compareTo("업태") == 0) {
							mi_업태 = xpp.getText();
							break;
						}

						// 전자담당자
						if (element.compareTo("전자담당자") == 0) {
							mi_전자담당자 = xpp.getText();
							break;
						}
						if (element.compareTo("전자이메일") == 0) {
							mi_전자이메일 = xpp.getText();
							break;
						}
						if (element.compareTo("전자휴대전화") == 0) {
							mi_전자휴대전화 = xpp.getText();
							break;
						}

					}
				}
				eventType = xpp.next();
			}
		} catch (Exception ex) {
			// A failed read passes on nothing, so the network error is shown.
			YongItem.clear();
			조회완료여부 = false;
			Log.d("NeoCustomer", "GO_YongInfo doInBackground Exception : " + ex);
		} finally {
			// Runs on success and failure; 입력스트림 is still null if the URL could not be opened.
			ServerUtilities.스트림닫기(입력스트림);
		}
		// onPostExecute ignores this value; results travel in YongItem and 조회완료여부.
		return 1L;
	} // end of doInBackground

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(Long result) {
		// Runs on the UI thread, so List_ASSeting can update views.
		List_ASSeting(YongItem, 조회완료여부);
	} // end of onPostExecute
	}// end of GO_YongInfo

	// 커스텀 아이템 클래스
	class user_Item {
		/**
		 * Holds six strings in constructor order, from mi_chu1 (assTel) to mi_chu6 (시간).
		 */
		String mi_chu1;
		String mi_chu2;
		String mi_chu3;
		String mi_chu4;
		String mi_chu5;
		String mi_chu6;

		user_Item(String assTel, String Info, String 부재, String Bigo, String 날짜, String 시간) {
			mi_chu1 = assTel;
			mi_chu2 = Info;
			mi_chu3 = 부재;
			mi_chu4 = Bigo;
			mi_chu5 = 날짜;
			mi_chu6 = 시간;
		}
	}

	/**
	 * Holds one 리턴고객마스터 record. Its 15 constructor arguments are positional, so their order must
	 * match the call in doInBackground, or values end up in the wrong text views.
	 */
	class Yong_Item {
		String mi_고객번호;
		String mi_상호;
		String mi_설치일자;
		String mi_상호전화;
		String mi_납입방법;
		String mi_월정료;
		String mi_공급받는자번호;
		String mi_사업자상호;
		String mi_사업자대표자;
		String mi_사업자주소;
		String mi_업종;
		String mi_업태;
		String mi_전자담당자;
		String mi_전자이메일;
		String mi_전자휴대전화;

		Yong_Item(String 고객번호, String 상호, String 설치일자, String 상호전화, String 납입방법, String 월정료, String 공급받는자번호, String 사업자상호, String 사업자대표자, String 사업자주소, String 업종, String 업태, String 전자담당자, String 전자이메일, String 전자휴대전화) {
			mi_고객번호 = 고객번호;
			mi_상호 = 상호;
			mi_설치일자 = 설치일자;
			mi_상호전화 = 상호전화;
			mi_납입방법 = 납입방법;
			mi_월정료 = 월정료;
			mi_공급받는자번호 = 공급받는자번호;
			mi_사업자상호 = 사업자상호;
			mi_사업자대표자 = 사업자대표자;
			mi_사업자주소 = 사업자주소;
			mi_업종 = 업종;
			mi_업태 = 업태;
			mi_전자담당자 = 전자담당자;
			mi_전자이메일 = 전자이메일;
			mi_전자휴대전화 = 전자휴대전화;
		}
	}
}
