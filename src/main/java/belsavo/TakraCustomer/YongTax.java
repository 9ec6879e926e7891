/*
 * Fetches a list of records from the server as XML each time the activity comes to the front and
 * shows them in the TaxInfo ListView. GO_Tax builds the query URL from values stored in the
 * "TakraCustomer" preferences and parses the reply off the UI thread into tax_Item rows. It then
 * passes the rows and a completion flag to tax_function, which binds a tax_ListAdapter and shows
 * one of three toasts. The dialog field is shared across these steps: DialogProgress opens it
 * before the fetch and tax_function closes it afterwards.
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

public class YongTax extends Activity {
	/**
	 * Opened in GO_Tax.onPreExecute through DialogProgress and dismissed in tax_function, so it is
	 * set whenever tax_function runs.
	 */
	ProgressDialog dialog;
	/**
	 * Replaced by the list from each finished fetch; the adapter reads this same list object.
	 */
	ArrayList<tax_Item> TaxItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yongtax);
		
	
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    Log.e("NeoCustomer", "YongTax onResume()");
		// Runs on every resume, not only on creation, so returning to the screen reloads the list
		// from the server.
		new GO_Tax().execute();  
	}

	private void DialogProgress()
	{
	      // 앞 조회의 대화상자가 남지 않도록 닫는다
	      if (dialog != null) dialog.dismiss();
	      dialog = ProgressDialog.show(this,"" ,"잠시만 기다려 주세요 ...",true);	
	}
	
	View.OnClickListener Tax_Listener = new View.OnClickListener() 
    {
        public void onClick(View v) 
        {
           	// An AsyncTask instance can execute only once, so each tap creates a new GO_Tax.
           	new YongTax.GO_Tax().execute();    
        }
    };
	
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs off it; the
     * outcome travels in miItem and 조회완료여부 rather than in the Long result.
     */
    private class GO_Tax extends AsyncTask<String, Integer, Long> 
    {
        ArrayList<tax_Item> miItem;

     // 검색여부 플래그
        boolean 조회완료여부 = false; 

        @Override
		protected void onPreExecute() 
		{
        	// A fresh list per run, so rows from an earlier fetch never pile up with new ones.
        	miItem = new ArrayList<tax_Item>();
			super.onPreExecute();
			DialogProgress();	
		}

		@Override
		protected Long doInBackground(String... params) 
		{
			InputStream 입력스트림 = null;
			try
			{
				SharedPreferences pref = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
		         String m_sSyscode = pref.getString("PSyscode", "");
		         
		         // Only yongnum is URL-encoded (a space becomes "+"); syscode and phonecode are
		         // appended as stored.
		         String m_sConnectUrl = getString(R.string.customerpage)+"/yongtaxsearch?syscode=" + m_sSyscode;
		         m_sConnectUrl = m_sConnectUrl+"&yongnum="+URLEncoder.encode(pref.getString("PYongNum", "").trim());
		         m_sConnectUrl = m_sConnectUrl+"&phonecode="+pref.getString("PPhonenum", "").trim();
				
		         Log.v("NeoCustomer", "YongTax GO_Tax m_sConnectUrl : " + m_sConnectUrl);
		         
				XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
				parserCreator.setNamespaceAware(true);
				XmlPullParser parser = parserCreator.newPullParser();
				// Kept in 입력스트림 rather than inline so the finally block can close it.
				입력스트림 = new URL(m_sConnectUrl).openStream();
				parser.setInput(입력스트림, "utf-8");

			    // 태그이름 holds the most recent tag name and each TEXT event is credited to it; 시작여부
			    // is true only inside a 리턴계산서마스터 element, so same-named tags outside a record are
			    // ignored.
			    int parserEvent = parser.getEventType();
			    String 발행일자="";
			    String 상호="";
			    String 합계금액="";
			    String 품목="";
			    String 태그이름="";
			    boolean 시작여부 = false;
			    
				while (parserEvent != XmlPullParser.END_DOCUMENT) 
				{
				    switch (parserEvent) 
				    {
				        case  XmlPullParser.START_DOCUMENT: 
				        	break;
				        case XmlPullParser.START_TAG:
				        	태그이름 = parser.getName();
				        	if (태그이름.compareTo("diffgram") == 0)
				        	{
				        		// A diffgram element marks the reply as a real result, so an empty
				        		// list later reports "no results" instead of a network error.
				        		조회완료여부 = true;	
				        	}
				        	if (태그이름.equals("리턴계산서마스터")) {
				        		// Clearing at each record start means a record missing an element
				        		// gets "" rather than the previous record's value.
				        		발행일자="";
				        	    상호="";
				        	    합계금액="";
				        	    품목="";
				        	    시작여부 = true;
				        	}
				        	break;
				        case XmlPullParser.TEXT:
							String m_TextValue="";
							if (시작여부 == true)
				        	{
				        		if (태그이름.compareTo("발행일자") == 0)
					        	{
					        		발행일자 = parser.getText().trim();
					        		// Longer values keep only their first 10 characters, e.g. a
					        		// 19-character yyyy-MM-ddTHH:mm:ss value becomes yyyy-MM-dd;
					        		// 10 or fewer are kept whole.
					        		if (발행일자.trim().length() > 10)
					        		{
					        			m_TextValue = 발행일자.trim().substring(0, 10);
					        		}
					        		else
					        		{
					        			m_TextValue = 발행일자.trim();
					        		}
					        		발행일자 = m_TextValue;
					        	}
					        	else if (태그이름.compareTo("상호") == 0)
					        	{
					        		상호 = parser.getText().trim();
					        	}
					        	else if (태그이름.compareTo("합계금액") == 0)
					        	{
					        		합계금액 = parser.getText().trim();
					        	}
					        	else if (태그이름.compareTo("품목") == 0)
					        	{
					        		품목 = parser.getText().trim();
					        	}		        		
				        	}
							
				        	break;
				        case XmlPullParser.END_TAG:
				        	태그이름 = parser.getName();
				        	if (태그이름.equals("리턴계산서마스터")) {
				        		시작여부 = false;
				        		// Each closed record adds one row in the order 발행일자, 상호, 합계금액, 품목,
				        		// with "" as the fifth value.
				        		miItem.add(new tax_Item(발행일자, 상호, 합계금액, 품목, ""));	
				        	}
				        	else
				        	{
				        		// 닫는 태그 뒤의 공백 텍스트가 값을 덮어쓰지 않도록 한다
				        		태그이름 = "태그종료";
				        	}
				        	break;
				    }	
				    parserEvent = parser.next();
				}
			}
			catch(Exception e)
			{
				// Any network or parse error ends the loop. Rows parsed before the error are
				// dropped and the flag cleared, so the network error is shown.
				miItem.clear();
				조회완료여부 = false;
				Log.d("NeoCustomer", "GO_Tax doInBackground Exception : " + e);
			}
			finally
			{
				// Runs on both the success and the failure path; 입력스트림 is still null when the
				// failure came before openStream.
				ServerUtilities.스트림닫기(입력스트림);
			}
			return 1L;
		}	
		
		protected void onProgressUpdate(Integer... progress) 
		{

		}

		protected void onPostExecute(Long result) 
		{	
			// Runs on the UI thread, which is why the list binding and toasts happen here and not
			// in doInBackground.
			tax_function(miItem, 조회완료여부);
		}
	    protected void onCancelled() 
	    {	
	    	
	    }
    }
    
    /**
     * The toast depends on the outcome: no rows with the flag set means nothing was found; no rows
     * without it means the request failed; any rows means success.
     */
    public void tax_function(ArrayList<tax_Item> miItem, boolean 조회여부)
	{
    	TaxItem = miItem; 
    	
    	// The adapter keeps a reference to the same list as TaxItem, not a copy.
    	tax_ListAdapter ListAdapter = new tax_ListAdapter(YongTax.this, R.layout.taxlist, TaxItem);
    	ListView ll = (ListView)findViewById(R.id.TaxInfo); 
    	ll.setAdapter(ListAdapter); 
        
    	dialog.dismiss();
        
        if (miItem.size() == 0)
        {
        	if (조회여부 == true)
			{
	        	Toast.makeText(this, "검색건이 없습니다.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, "네트워크 오류로 검색되지 않았습니다. 다시 조회해 보세요", Toast.LENGTH_SHORT).show();
			}
        }
        else
        {
        	Toast.makeText(this, "계산서 정보조회가 완료되었습니다.", Toast.LENGTH_SHORT).show();
        }
	}
    
    /**
     * Binds each tax_Item to the four TextViews of the given row layout.
     */
    class tax_ListAdapter extends BaseAdapter 
    {
		Context maincon;
        LayoutInflater Inflater;
        int layout;
        ArrayList<tax_Item> miItem;
       
        public tax_ListAdapter(Context context, int alayout, ArrayList<tax_Item> aarSrc) 
        {
            maincon = context;
            Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            miItem = aarSrc;
            layout = alayout;
        }

        public int getCount() 
        { 
             return miItem.size(); 
        }

        /**
         * Extra per-column accessors that are not part of BaseAdapter; getItem itself returns
         * mi_chu1.
         */
        public String getItem1(int position) 
        {
            return miItem.get(position).mi_chu1; 
        }

        public Object getItem2(int position) 
        {
            return miItem.get(position).mi_chu2; 
        }
        
        public String getItem3(int position) 
        {
            return miItem.get(position).mi_chu3; 
        }
        public String getItem4(int position) 
        {
            return miItem.get(position).mi_chu4; 
        }
        public Object getItem(int position) 
        {
            return miItem.get(position).mi_chu1; 
        }

        public long getItemId(int position) 
        {
            // The row position doubles as its id.
            return position; 
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // A recycled row is reused and only inflated when none is passed in; all four texts
            // are reset each time, so no stale values remain.
            if (convertView == null) 
            {
                convertView = Inflater.inflate(layout, parent, false);
            }
            
            TextView 발행일자 = (TextView) convertView.findViewById(R.id.T발행일자);
            발행일자.setText(miItem.get(position).mi_chu1); 
            
            TextView 상호 = (TextView) convertView.findViewById(R.id.T상호);
            상호.setText(miItem.get(position).mi_chu2);
            
            TextView 합계금액 = (TextView) convertView.findViewById(R.id.T합계금액);
            합계금액.setText(miItem.get(position).mi_chu3);
            
            TextView 품목 = (TextView) convertView.findViewById(R.id.T품목);
            품목.setText(miItem.get(position).mi_chu4);
          
            return convertView;
        }
     }
	
    /**
     * As filled by GO_Tax, mi_chu1 to mi_chu4 hold 발행일자, 상호, 합계금액 and 품목, and mi_chu5 is always
     * "".
     */
    class tax_Item
	{
		String mi_chu1;
		String mi_chu2;
		String mi_chu3;
		String mi_chu4;
		String mi_chu5;
		
		tax_Item(String chu1, String chu2, String chu3, String chu4, String chu5)
		{
			mi_chu1 = chu1;   
			mi_chu2 = chu2; 
			mi_chu3 = chu3;  
			mi_chu4 = chu4;  
			mi_chu5 = chu5;
		}
	}
}
