/*
 * Shows notices in an ExpandableListView, with title and time in each group and content in its
 * child. The lookup runs once, from onCreate. GO_Notice shows a progress dialog, requests
 * noticesearch with the syscode and phone number from the TakraCustomer preferences, and builds a
 * Notice_Item from the 제목, 입력시간 and 내용 of each 리턴공지마스터 element. Notice_function then gives the
 * list to ExpandableAdapter with the group and child layouts, closes the dialog and, only when the
 * list is empty, shows a toast chosen by whether a diffgram element was seen.
 */
package belsavo.TakraCustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Notices from the customer web service in an expandable list: title and time, content when opened.
 */
public class Notice extends Activity {
	ProgressDialog dialog;
	ArrayList<Notice_Item> NoticeItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);

		// Started only here, so returning to the screen shows the notices already loaded without
		// asking again.
		new GO_Notice().execute();
	}

	private void DialogProgress() {
		// The field holds this dialog, which Notice_function dismisses.
		dialog = ProgressDialog.show(this, "", "잠시만 기다려 주세요 ...", true);
	}

	private class GO_Notice extends AsyncTask<String, Integer, Long> {
		ArrayList<Notice_Item> miItem;
		/**
		 * False unless a diffgram start tag is read, and reset to false on any exception.
		 */
		boolean 조회완료여부 = false;

		@Override
		protected void onPreExecute() {
			miItem = new ArrayList<Notice_Item>();
			super.onPreExecute();
			DialogProgress();
		}

		@Override
		protected Long doInBackground(String... params) {
			InputStream 입력스트림 = null;
			try {
				SharedPreferences pref = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
				// Notices need no monitoring or account number, only the syscode and the phone
				// number.
				String m_sConnectUrl = getString(R.string.customerpage) + "/noticesearch?syscode=" + pref.getString("PSyscode", "");
				m_sConnectUrl = m_sConnectUrl + "&phonecode=" + pref.getString("PPhonenum", "").trim();

				Log.v("NeoCustomer", "Notice GO_Notice m_sConnectUrl : " + m_sConnectUrl);

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				입력스트림 = new URL(m_sConnectUrl).openStream();
				xpp.setInput(입력스트림, "utf-8");

				String tag = "";
				String 제목 = "";
				String 입력시간 = "";
				String 내용 = "";
				// True inside a row, so text of same-named tags elsewhere is ignored.
				boolean tagchk = false;
				int parserEvent = xpp.getEventType();

				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent) {
					case XmlPullParser.START_TAG:
						tag = xpp.getName();
						if (tag.compareTo("diffgram") == 0) {
							// A dataset reply, so an empty list afterwards means no notices rather
							// than a failed request.
							조회완료여부 = true;
						}
						if (tag.equals("리턴공지마스터")) {
							// Reset per row, so a missing field gives "" instead of the previous
							// notice's text.
							제목 = "";
							입력시간 = "";
							내용 = "";
							tagchk = true;
						}
						break;

					case XmlPullParser.TEXT:
						if (tagchk) {
							if (tag.compareTo("제목") == 0) {
								제목 = xpp.getText().trim();
							}
							else if (tag.compareTo("입력시간") == 0) {
								입력시간 = xpp.getText().trim();
							}
							else if (tag.compareTo("내용") == 0) {
								내용 = xpp.getText().trim();
							}
						}
						break;

					case XmlPullParser.END_TAG:
						tag = xpp.getName();
						if (tag.equals("리턴공지마스터")) {
							// A notice is stored on its closing tag with the three texts read
							// inside it.
							miItem.add(new Notice_Item(제목, 입력시간, 내용));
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
			} catch (Exception ex) {
				// A partial reply is dropped, so the user sees the failure toast and not half a
				// list.
				miItem.clear();
				조회완료여부 = false;
				Log.d("NeoCustomer", "GO_Notice doInBackground Exception : " + ex);
			} finally {
				// Runs on both the success and the failure path.
				ServerUtilities.스트림닫기(입력스트림);
			}
			return 1L;
		}

		@Override
		protected void onPostExecute(Long result) {
			Notice_function(miItem, 조회완료여부);
		}
	}

	/**
	 * A non-empty result gets no toast, and its rows simply appear. An empty one gets the no-rows
	 * toast when the flag is true and the retry toast when it is false.
	 */
	public void Notice_function(ArrayList<Notice_Item> miItem, boolean 조회완료여부) {
		NoticeItem = miItem;

		ExpandableListView NoticeList = (ExpandableListView) findViewById(R.id.NoticeList);
		// The adapter receives the same list object that NoticeItem holds.
		NoticeList.setAdapter(new ExpandableAdapter(this, NoticeItem, R.layout.notice_group, R.layout.notice_child));

		dialog.dismiss();
		if (miItem.size() == 0) {
			if (조회완료여부) {
				Toast.makeText(this, "검색건이 없습니다.", Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(this, "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Holds the trimmed title, entry time and content of one 리턴공지마스터 row.
	 */
	class Notice_Item {
		String mi_제목;
		String mi_입력시간;
		String mi_내용;

		Notice_Item(String 제목, String 입력시간, String 내용) {
			mi_제목 = 제목;
			mi_입력시간 = 입력시간;
			mi_내용 = 내용;
		}
	}
}
