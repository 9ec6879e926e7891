/*
 * Lists the signal history of one monitored premises. Each onResume runs a new GO_Sinho task. Its
 * onPreExecute closes any leftover progress dialog and shows a new one. Its doInBackground
 * requests monsinhosearch with the syscode, monitoring number and phone number from the
 * TakraCustomer preferences, and turns each 리턴신호마스터 element of the XML reply into a sinho_Item.
 * Its onPostExecute passes the list to sinho_function, which binds it to the SinhoInfo ListView
 * through sinho_ListAdapter, closes the dialog and picks a toast from the row count and the reply
 * flag.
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Signal history of the premises chosen in CustMon (PMonNum), read again on every resume.
 */
public class MonSinho extends Activity {
	ProgressDialog dialog;
	/**
	 * Same list object the adapter reads, replaced on each sinho_function call.
	 */
	ArrayList<sinho_Item> SinhoItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monsinho);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("NeoCustomer", "MonSinho onResume()");
		// A task instance runs only once, so every resume creates another. Returning quickly can
		// leave two lookups in flight.
		new GO_Sinho().execute();
	}

	private void DialogProgress() {
		// 앞 조회의 대화상자가 남지 않도록 닫는다
		if (dialog != null) dialog.dismiss();
		// When a second lookup starts before the first ends, the first dialog is closed above and
		// this field points to the second. Whichever task finishes dismisses that one, and a later
		// dismiss of a dialog already closed has no effect.
		dialog = ProgressDialog.show(this, "", "잠시만 기다려 주세요 ...", true);
	}

	private class GO_Sinho extends AsyncTask<String, Integer, Long> {
		ArrayList<sinho_Item> miItem;
		/**
		 * True only once a diffgram start tag has been read.
		 */
		boolean 조회완료여부 = false;

		@Override
		protected void onPreExecute() {
			miItem = new ArrayList<sinho_Item>();
			super.onPreExecute();
			DialogProgress();
		}

		@Override
		protected Long doInBackground(String... params) {
			InputStream 입력스트림 = null;
			try {
				SharedPreferences pref = getSharedPreferences("TakraCustomer", MODE_PRIVATE);

				// Only the monitoring number is URL-encoded, and absent preferences give empty
				// parameters.
				String m_sConnectUrl = getString(R.string.customerpage) + "/monsinhosearch?syscode=" + pref.getString("PSyscode", "");
				m_sConnectUrl = m_sConnectUrl + "&monnum=" + URLEncoder.encode(pref.getString("PMonNum", "").trim());
				m_sConnectUrl = m_sConnectUrl + "&phonecode=" + pref.getString("PPhonenum", "").trim();

				Log.v("NeoCustomer", "MonSinho GO_Sinho m_sConnectUrl : " + m_sConnectUrl);

				XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
				parserCreator.setNamespaceAware(true);
				XmlPullParser parser = parserCreator.newPullParser();
				입력스트림 = new URL(m_sConnectUrl).openStream();
				parser.setInput(입력스트림, "utf-8");

				int parserEvent = parser.getEventType();
				String 신호일시 = "";
				String 신호명 = "";
				String 태그이름 = "";
				// True between a row's start and end tags, so text outside rows is ignored.
				boolean 시작여부 = false;

				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent) {
					case XmlPullParser.START_TAG:
						태그이름 = parser.getName();
						if (태그이름.compareTo("diffgram") == 0) {
							// Marks that the service answered with a dataset, so an empty list is
							// later shown as no rows, not as a failure.
							조회완료여부 = true;
						}
						if (태그이름.equals("리턴신호마스터")) {
							// Cleared per row, so a missing field reads "" rather than the
							// previous row's value.
							신호일시 = "";
							신호명 = "";
							시작여부 = true;
						}
						break;
					case XmlPullParser.TEXT:
						if (시작여부 == true) {
							if (태그이름.compareTo("신호일시") == 0) {
								신호일시 = parser.getText().trim();
							} else if (태그이름.compareTo("신호명") == 0) {
								신호명 = parser.getText().trim();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						태그이름 = parser.getName();
						if (태그이름.equals("리턴신호마스터")) {
							시작여부 = false;
							// A row enters the list only on its closing tag.
							miItem.add(new sinho_Item(신호일시, 신호명));
						} else {
							// 닫는 태그 뒤의 공백 텍스트가 값을 덮어쓰지 않도록 한다
							태그이름 = "태그종료";
						}
						break;
					}
					parserEvent = parser.next();
				}
			} catch (Exception e) {
				// On any failure the rows read so far are dropped and the flag reset, which makes
				// sinho_function show the retry toast.
				miItem.clear();
				조회완료여부 = false;
				Log.d("NeoCustomer", "GO_Sinho doInBackground Exception : " + e);
			} finally {
				// Runs on both the success and the failure path.
				ServerUtilities.스트림닫기(입력스트림);
			}
			return 1L;
		}

		/**
		 * Overrides AsyncTask's method because the signature matches, even without the annotation,
		 * and runs on the main thread.
		 */
		protected void onPostExecute(Long result) {
			sinho_function(miItem, 조회완료여부);
		}
	}

	/**
	 * A fresh adapter is set on every call, so an empty result also clears the rows of an earlier
	 * lookup.
	 */
	public void sinho_function(ArrayList<sinho_Item> miItem, boolean 조회여부) {
		SinhoItem = miItem;

		((ListView) findViewById(R.id.SinhoInfo)).setAdapter(new sinho_ListAdapter(MonSinho.this, R.layout.sinholist, SinhoItem));

		// Dismissed after the list is bound, on every outcome.
		dialog.dismiss();
		if (miItem.size() == 0) {
			if (조회여부 == true) {
				Toast.makeText(this, "검색건이 없습니다.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "신호내역 조회가 완료되었습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the list it was given, without copying it. Each row is inflated from the row layout
	 * only when no recycled view is passed, and both texts are set every time, so a reused view
	 * never keeps an old row's values.
	 */
	class sinho_ListAdapter extends BaseAdapter {
		LayoutInflater Inflater;
		int layout;
		ArrayList<sinho_Item> miItem;

		public sinho_ListAdapter(Context context, int alayout, ArrayList<sinho_Item> aarSrc) {
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			miItem = aarSrc;
			layout = alayout;
		}

		public int getCount() {
			return miItem.size();
		}

		public Object getItem(int position) {
			// Returns the row's 신호일시 string rather than the sinho_Item, so callers of getItem
			// receive that text.
			return miItem.get(position).mi_신호일시;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// attachToRoot is false because the ListView adds the returned row itself.
				convertView = Inflater.inflate(layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.T신호일시)).setText(miItem.get(position).mi_신호일시);
			((TextView) convertView.findViewById(R.id.T신호명)).setText(miItem.get(position).mi_신호명);
			return convertView;
		}
	}

	/**
	 * Holds the trimmed time and name of one 리턴신호마스터 row.
	 */
	class sinho_Item {
		String mi_신호일시;
		String mi_신호명;

		sinho_Item(String 신호일시, String 신호명) {
			mi_신호일시 = 신호일시;
			mi_신호명 = 신호명;
		}
	}
}
