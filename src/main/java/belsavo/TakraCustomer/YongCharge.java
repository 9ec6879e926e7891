/*
 * Shows a customer's charge history as a list. The list reloads whenever the screen resumes or any
 * of the three filter radio buttons is clicked. Each load runs GO_Charge: onPreExecute shows a
 * progress dialog, and doInBackground reads the checked filter and the stored preferences,
 * requests XML from the customerpage address, and turns each 리턴매출마스터 record into a charge_Item.
 * onPostExecute then hands the list to charge_function. charge_function binds the list to a new
 * charge_ListAdapter, closes the dialog and picks a toast based on whether rows came back and
 * whether a diffgram tag was seen.
 */
package belsavo.TakraCustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class YongCharge extends Activity {
	/**
	 * The latest list passed to charge_function; the adapter reads this same list object.
	 */
	ArrayList<charge_Item> ChargeItem;
	/**
	 * Progress dialog of the most recent load; DialogProgress replaces it and charge_function
	 * dismisses it.
	 */
	ProgressDialog dialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yongcharge);

		// All three filters share one listener, so a click reloads with whichever button is
		// checked when doInBackground reads it.
		findViewById(R.id.R전체).setOnClickListener(Charge_Listener);
		findViewById(R.id.R수금).setOnClickListener(Charge_Listener);
		findViewById(R.id.R미납).setOnClickListener(Charge_Listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("NeoCustomer", "YongCharge onResume()");

		// This also covers the first display, since onResume always follows onCreate.
		GO_Charge ReLoadInfo = new GO_Charge(); // 액티비티 복귀후 재조회
		ReLoadInfo.execute();
	}

	View.OnClickListener Charge_Listener = new View.OnClickListener() {
		public void onClick(View v) {
			GO_Charge chargeTask = new GO_Charge();
			chargeTask.execute();
		}
	};

	private class GO_Charge extends AsyncTask<String, Integer, Long> {
		/**
		 * Rows of this run only; it is created in onPreExecute so each execution starts empty.
		 */
		ArrayList<charge_Item> miItem;
		/**
		 * Set when the reply contains a diffgram element; charge_function uses it to tell an empty
		 * result from a failed read.
		 */
		boolean 조회완료여부 = false;

		protected void onPreExecute() {
			miItem = new ArrayList<charge_Item>();
			super.onPreExecute();
			DialogProgress();
		}

		@Override
		protected Long doInBackground(String... arg0) {
		InputStream 입력스트림 = null;
		try {
			String m_sConnectUrl, mi_check = "";

			RadioButton T전체 = (RadioButton) findViewById(R.id.R전체);
			RadioButton T수금 = (RadioButton) findViewById(R.id.R수금);
			RadioButton T미납 = (RadioButton) findViewById(R.id.R미납);
			// Filter sent as mi_check: empty for 전체, "1" for 수금, "0" for 미납, and empty if no
			// button is checked.
			if (T전체.isChecked() == true) {
				mi_check = "";
			} else if (T수금.isChecked() == true) {
				mi_check = "1";
			} else if (T미납.isChecked() == true) {
				mi_check = "0";
			}

			// True between a 리턴매출마스터 start tag and its end tag, so text outside records is
			// ignored.
			boolean InnerTag = false;
			int 납입일자길이;

			SharedPreferences Preferences = getSharedPreferences("TakraCustomer", Activity.MODE_PRIVATE);
			String syscode = Preferences.getString("PSyscode", "");

			// Only PYongNum is URL-encoded; PSyscode is appended exactly as stored and PPhonenum
			// only trimmed.
			m_sConnectUrl = getString(R.string.customerpage) + "/yongchargesearch?syscode=" + syscode;
			m_sConnectUrl = m_sConnectUrl + "&yongnum=" + URLEncoder.encode(Preferences.getString("PYongNum", "").trim());
			m_sConnectUrl = m_sConnectUrl + "&mi_check=" + mi_check;
			m_sConnectUrl = m_sConnectUrl + "&phonecode=" + Preferences.getString("PPhonenum", "").trim();

			Log.v("NeoCustomer","YongCharge GO_Charge m_sConnectUrl : " + m_sConnectUrl);

			String element = "";
			int eventType;
			
			String 입금방법 = "";
			String 납입일자 = "";
			String 청구금액 = "";
			String 매출종류 = "";
			String 매출년월 = "";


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
					if (element.equals("리턴매출마스터")) {
						입금방법 = "";
						납입일자 = "";
						청구금액 = "";
						매출종류 = "";
						매출년월 = "";
						InnerTag = true;
					}
					break;

				case XmlPullParser.END_TAG:
					element = xpp.getName();
					if (element.equals("리턴매출마스터")) {
						// The item's mi_chu1 gets the formatted 매출년월 and its mi_chu5 gets 입금방법,
						// which is what getView expects.
						charge_Item Item = new charge_Item(매출년월, 매출종류, 청구금액, 납입일자, 입금방법);
						InnerTag = false;
						miItem.add(Item);
					} else {
						// Clearing element once a child closes keeps the whitespace between
						// children from overwriting that child: after </청구금액>, a following line
						// break would otherwise be trimmed to "" and stored as 청구금액.
						element = "태그종료";
					}
					break;

				case XmlPullParser.TEXT:
					if (InnerTag) {
						// For example "202403" becomes "2024년 03월". Text shorter than six
						// characters throws and fails the whole load.
						if (element.compareTo("매출년월") == 0) {
							// yyyyMM -> yyyy년 MM월
							매출년월 = xpp.getText().trim().substring(0, 4) + "년 " + xpp.getText().trim().substring(4, 6) + "월";
							break;
						}
						if (element.compareTo("매출종류") == 0) {
							매출종류 = xpp.getText().trim();
							break;
						}
						if (element.compareTo("청구금액") == 0) {
							청구금액 = xpp.getText().trim();
							break;
						}
						if (element.compareTo("납입일자") == 0) {
							// Keeps at most the first 10 characters: a 19-character value keeps
							// its first 10, while a value of 10 characters or fewer is kept whole.
							납입일자길이 = xpp.getText().trim().length();
							납입일자 = (납입일자길이 > 10) ? xpp.getText().trim().substring(0, 10) : xpp.getText().trim();
							break;
						}
						if (element.compareTo("입금방법") == 0) {
							입금방법 = xpp.getText().trim();
							break;
						}
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception ex) {
			// Any error, including a failed connection, drops the rows parsed so far, so the
			// network error is shown.
			miItem.clear();
			조회완료여부 = false;
			Log.d("NeoCustomer", "GO_Charge doInBackground Exception : " + ex);
		} finally {
			// Runs on success and failure; 입력스트림 is still null if the URL could not be opened.
			ServerUtilities.스트림닫기(입력스트림);
		}
		// onPostExecute ignores this value; results travel in miItem and 조회완료여부.
		return 1L;
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(Long result) {
		// Runs on the UI thread, so charge_function can update views.
		charge_function(miItem, 조회완료여부);
	}
	};

	private void DialogProgress() {
		// 앞 조회의 대화상자가 남지 않도록 닫는다
		if (dialog != null) dialog.dismiss();
		dialog = ProgressDialog.show(YongCharge.this, "", "\uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824 \uc8fc\uc138\uc694 ...", true);
	}

	
	public void charge_function(ArrayList<charge_Item> ChargeItem, boolean 조회완료여부) {
		this.ChargeItem = ChargeItem;

		// A new adapter is built on every load and replaces the one on the ListView.
		charge_ListAdapter Adapter = new charge_ListAdapter(this, R.layout.chargelist, this.ChargeItem);
		((ListView) findViewById(R.id.ChargeInfo)).setAdapter(Adapter);

		dialog.dismiss();
		// An empty list gets one of two toasts depending on 조회완료여부; a non-empty list gets a third.
		if (ChargeItem.size() == 0) {
			if(조회완료여부)
				Toast.makeText(YongCharge.this, "\uac80\uc0c9\uac74\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(YongCharge.this, "\ub124\ud2b8\uc6cc\ud06c \uc624\ub958\ub85c \uac80\uc0c9\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc870\ud68c\ud574 \ubcf4\uc138\uc694", Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(YongCharge.this, "\uccad\uad6c\ub0b4\uc5ed \uc815\ubcf4\uc870\ud68c\uac00 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
	}

	// 어댑터 클래스
	class charge_ListAdapter extends BaseAdapter {
		Context maincon;
		LayoutInflater Inflater;
		ArrayList<charge_Item> miItem;
		int layout;

		public charge_ListAdapter(Context context, int alayout, ArrayList<charge_Item> aarySrc) {
			maincon = context;
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			miItem = aarySrc;
			layout = alayout;
		}

		public int getCount() {
			return miItem.size();
		}

		public String getItem1(int position) {
			return miItem.get(position).mi_chu1;
		}

		public Object getItem2(int position) {
			return miItem.get(position).mi_chu2;
		}

		public String getItem3(int position) {
			return miItem.get(position).mi_chu3;
		}

		public String getItem4(int position) {
			return miItem.get(position).mi_chu4;
		}

		/**
		 * Returns the formatted 매출년월 string, not the charge_Item itself.
		 */
		public Object getItem(int position) {
			return miItem.get(position).mi_chu1;
		}

		/**
		 * The row id is simply the position.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;
			// A view is inflated only when there is none to recycle; all four text views are
			// overwritten below, so a reused row keeps no stale text.
			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false);
			}

			TextView 매출년월 = (TextView) convertView.findViewById(R.id.T매출년월);
			매출년월.setText(miItem.get(pos).mi_chu1);
			TextView 매출종류 = (TextView) convertView.findViewById(R.id.T매출종류);
			매출종류.setText(miItem.get(pos).mi_chu2);
			TextView 청구금액 = (TextView) convertView.findViewById(R.id.T청구금액);
			청구금액.setText(miItem.get(pos).mi_chu3);
			TextView 납입상태 = (TextView) convertView.findViewById(R.id.T납입일자);
			// Joins 납입일자 and 입금방법 with two spaces: "2024-03-15" and "A" show as "2024-03-15  A".
			납입상태.setText(miItem.get(pos).mi_chu4 + "  " + miItem.get(pos).mi_chu5);
			return convertView;
		}
	}

	/**
	 * Plain holder. Its field numbering follows the constructor arguments.
	 */
	class charge_Item {
		String mi_chu1;
		String mi_chu2;
		String mi_chu3;
		String mi_chu4;
		String mi_chu5;

		charge_Item(String chu1, String chu2, String chu3, String chu4, String chu5) {
			mi_chu1 = chu1;
			mi_chu2 = chu2;
			mi_chu3 = chu3;
			mi_chu4 = chu4;
			mi_chu5 = chu5;
		}
	}
}
