/*
 * Shows the details of one monitored premises. Each onResume starts a new GO_MonInfo task. Its
 * onPreExecute shows a progress dialog. Its doInBackground asks the customer web service's
 * moncustsearch for the syscode, monitoring number and phone number held in the TakraCustomer
 * preferences, and parses each 리턴관제마스터 element of the XML reply into a Mon_Item. Its onPostExecute
 * hands the list and the reply flag to List_ASSeting. That method closes the dialog and either
 * fills three text views from the first row or shows one of two toasts.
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

/**
 * Details of the premises chosen in CustMon (PMonNum), read again on every resume.
 */
public class MonSI extends Activity {
	/**
	 * Rows of the latest finished lookup, replaced on every List_ASSeting call.
	 */
	ArrayList<Mon_Item> MonItem;
	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monsi);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("NeoCustomer", "MonSI onResume()");

		new GO_MonInfo().execute(); // 액티비티 복귀후 재조회
	}

	private void DialogProgress() {
		// 앞 조회의 대화상자가 남지 않도록 닫는다
		if (dialog != null) dialog.dismiss();
		// The field always points at the newest dialog, so List_ASSeting closes the dialog of the
		// lookup that started last.
		dialog = ProgressDialog.show(MonSI.this, "", "잠시만 기다려 주세요 ...", true);
	}

	/**
	 * The flag tells the two empty cases apart: true means the reply contained a diffgram element
	 * but no rows, and false means the request or the parse threw. Only row 0 is displayed when
	 * there are several.
	 */
	public void List_ASSeting(ArrayList<Mon_Item> MonItem, boolean 조회완료여부) {
		this.MonItem = MonItem;
		try {
			// Called first, so the dialog closes whatever the outcome, including an empty list.
			dialog.dismiss();
			if (MonItem.size() == 0) {
				if (조회완료여부)
					Toast.makeText(MonSI.this, "검색건이 없습니다.", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(MonSI.this, "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요", Toast.LENGTH_SHORT).show();
			} else {
				((TextView) findViewById(R.id.T관제상호)).setText(MonItem.get(0).mi_관제상호);
				((TextView) findViewById(R.id.T관제관리번호)).setText(MonItem.get(0).mi_관제관리번호);
				((TextView) findViewById(R.id.T사용회선종류)).setText(MonItem.get(0).mi_사용회선종류);

				Toast.makeText(MonSI.this, "조회가 완료되었습니다.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			// Any failure here, such as a missing view, is only logged, and the texts of an
			// earlier lookup stay on screen.
			Log.d("NeoCustomer", "List_ASSeting Exception : " + ex);
		}
	}

	/**
	 * AsyncTask runs onPreExecute and onPostExecute on the main thread and doInBackground on a
	 * worker. An instance executes once, which is why onResume builds a new one.
	 */
	private class GO_MonInfo extends AsyncTask<String, Integer, Long> {
		ArrayList<Mon_Item> miItem;
		/**
		 * Stays false unless a diffgram start tag is read.
		 */
		boolean 조회완료여부 = false;

		@Override
		protected void onPreExecute() {
			miItem = new ArrayList<Mon_Item>();
			super.onPreExecute();
			DialogProgress();
		}

		@Override
		protected Long doInBackground(String... arg0) {
			InputStream 입력스트림 = null;
			try {
				SharedPreferences Preferences = getSharedPreferences("TakraCustomer", Activity.MODE_PRIVATE);

				// Missing preferences become empty parameters. Only the monitoring number is
				// URL-encoded. With PSyscode 41474114, PMonNum " M1001 " and PPhonenum
				// 01012345678, the request is customerpage +
				// "/moncustsearch?syscode=41474114&monnum=M1001&phonecode=01012345678".
				String m_sConnectUrl = getString(R.string.customerpage) + "/moncustsearch?syscode=" + Preferences.getString("PSyscode", "");
				m_sConnectUrl = m_sConnectUrl + "&monnum=" + URLEncoder.encode(Preferences.getString("PMonNum", "").trim());
				m_sConnectUrl = m_sConnectUrl + "&phonecode=" + Preferences.getString("PPhonenum", "").trim();

				Log.v("NeoCustomer", "MonSI GO_MonInfo m_sConnectUrl : " + m_sConnectUrl);

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				입력스트림 = new URL(m_sConnectUrl).openStream();
				xpp.setInput(입력스트림, "utf-8");

				// element holds the name of the last tag opened, and InnerTag is true between a
				// row's start and end tags.
				String element = "";
				String mi_관제관리번호 = "";
				String mi_관제상호 = "";
				String mi_사용회선종류 = "";
				boolean InnerTag = false;
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						element = xpp.getName();
						// A diffgram element means the service answered with a dataset, so an
						// empty list afterwards is reported as no rows rather than as a failure.
						if (element.compareTo("diffgram") == 0) {
							조회완료여부 = true;
						}
						if (element.equals("리턴관제마스터")) {
							// Cleared for each row, so a row that lacks a field gets "" instead of
							// the previous row's value.
							mi_관제관리번호 = "";
							mi_관제상호 = "";
							mi_사용회선종류 = "";
							InnerTag = true;
						}
						break;

					case XmlPullParser.END_TAG:
						element = xpp.getName();
						if (element.equals("리턴관제마스터")) {
							// A row is stored only when its closing tag arrives, with whatever
							// field texts were read inside it.
							miItem.add(new Mon_Item(mi_관제관리번호, mi_관제상호, mi_사용회선종류));
							InnerTag = false;
						} else {
							// Renaming element to a name no field uses stops whitespace after a
							// closing tag, such as the line break between two field elements, from
							// overwriting the field just read.
							element = "태그종료";
						}
						break;

					case XmlPullParser.TEXT:
						// Text counts only inside a row, so same-named tags outside rows are
						// ignored.
						if (InnerTag) {
							if (element.compareTo("관제관리번호") == 0) {
								mi_관제관리번호 = xpp.getText().trim();
							} else if (element.compareTo("관제상호") == 0) {
								mi_관제상호 = xpp.getText().trim();
							} else if (element.compareTo("사용회선종류") == 0) {
								mi_사용회선종류 = xpp.getText().trim();
							}
						}
						break;
					}
					eventType = xpp.next();
				}
			} catch (Exception ex) {
				// A partial reply is thrown away, so a half-read response shows as a failed lookup
				// and not as incomplete data.
				miItem.clear();
				조회완료여부 = false;
				Log.d("NeoCustomer", "GO_MonInfo doInBackground Exception : " + ex);
			} finally {
				// Runs on both the success and the failure path.
				ServerUtilities.스트림닫기(입력스트림);
			}
			// onPostExecute ignores this value.
			return 1L;
		}

		@Override
		protected void onPostExecute(Long result) {
			List_ASSeting(miItem, 조회완료여부);
		}
	}

	/**
	 * Holds the three trimmed texts of one 리턴관제마스터 row.
	 */
	class Mon_Item {
		String mi_관제관리번호;
		String mi_관제상호;
		String mi_사용회선종류;

		Mon_Item(String 관제관리번호, String 관제상호, String 사용회선종류) {
			mi_관제관리번호 = 관제관리번호;
			mi_관제상호 = 관제상호;
			mi_사용회선종류 = 사용회선종류;
		}
	}
}
