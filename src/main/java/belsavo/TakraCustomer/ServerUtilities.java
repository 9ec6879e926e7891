/*
 * Converts between addresses and coordinates, and sends small requests to the app's server and to
 * geocoding services. AddressToLatlng and LatlngToAddress run on the calling thread and return
 * their result directly. The other request methods each build a URL and start an AsyncTask that
 * reads the reply off the UI thread. Those tasks gather the text of each <string> element into a
 * list of CodeData_Item. Every task is stored in the shared static mRegisterTask and clears it in
 * onPostExecute. Each task closes its reply stream through 스트림닫기 in a finally block.
 */
package belsavo.TakraCustomer;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ServerUtilities {
	
	/**
	 * Holds the most recently started background request. Each request method overwrites it, and
	 * each task sets it back to null when it finishes. If two tasks overlap, an older task
	 * finishing also clears the reference to the newer one.
	 */
	static AsyncTask<Void, Void, Void> mRegisterTask;
	static boolean 리턴값;

    /**
     * Returns up to three matches from the device geocoder. When that throws or finds nothing, it
     * returns a list holding at most one Address with only the coordinates of the first web
     * result. An empty list means neither lookup matched. Both lookups do network I/O on the
     * calling thread.
     */
    static List<Address> AddressToLatlng(Context context , String addressstring) {
    	// Cuts the text at the first "번지" and drops everything after it. For an input like "A-dong
    	// 12번지 3층" only "A-dong 12" is geocoded.
    	int idx = addressstring.indexOf("번지");
    	if(idx!=-1)	addressstring	= addressstring.substring(0 , idx);

    	Geocoder fwdGeocoder = new Geocoder(context);
    	List<Address> retGeocode_ = null;
    	try {
    	    // Asks for at most three candidates. An IOException here, such as no geocoder backend
    	    // or no network, leaves the list null and falls through to the web lookup.
    	    retGeocode_ = fwdGeocoder.getFromLocationName(addressstring, 3);
    	} catch (IOException e) {
    	    e.printStackTrace();
    		Log.v("NeoCustomer", "ServerUtilities AddressToLatlng Exception1 : " + e.toString());	    
    	}
    	// Fall back to the web geocoding service when the device geocoder finds nothing
    	if (retGeocode_ == null || retGeocode_.size() <= 0) {
    		retGeocode_	= new ArrayList<Address>();
    		    		
        	// Uses the device's current locale. Only latitude and longitude are set below, so
        	// callers get no address lines from this path.
        	Address address	= new Address(context.getResources().getConfiguration().locale);
    		String url = "http://maps.google.com/maps/api/geocode/json?address=" +
    				URLEncoder.encode(addressstring) + "&sensor=true";
    		Log.v("NeoCustomer","AddressToLatlng  path : " + url);
    		Double lat=0.0;
    		Double lng=0.0;
    		HttpURLConnection conn = null;
    		try {
    		    URL myurl = new URL(url);
    		    conn = (HttpURLConnection) myurl.openConnection();
    			InputStream instream = conn.getInputStream();
    			BufferedReader reader = new BufferedReader(new InputStreamReader(instream, Charset.forName("utf-8")));
    			String str;
    			StringBuffer sb = new StringBuffer();
    		    // readLine drops the line breaks, which does not matter because JSON allows tokens
    		    // to be joined without whitespace.
    		    while ((str = reader.readLine()) != null) {
    		        sb.append(str);
    		    }
    		    JSONObject json = new JSONObject(sb.toString());
    		    JSONArray results = json.getJSONArray("results");
    		    // Only the first result is used, and an empty results array leaves the returned
    		    // list empty. A reply without "results" or "geometry.location" throws into the
    		    // catch below, which also leaves the list empty.
    		    if(results.length() > 0) {
    		        JSONObject result = results.getJSONObject(0);
    		        lat = result.getJSONObject("geometry").getJSONObject("location").getDouble("lat");
    		        lng = result.getJSONObject("geometry").getJSONObject("location").getDouble("lng");
    		        address.setLongitude(lng);
    			    address.setLatitude(lat);
    			    retGeocode_.add(address);
    		    }
    		} catch (Exception e) {
    		    e.printStackTrace();
        		Log.v("NeoCustomer", "ServerUtilities AddressToLatlng Exception : " + e.toString());	    
    		} finally {
    			// Runs after a success and after any exception, so the connection is released
    			// either way.
    			if (conn != null) conn.disconnect();
    		}		
    	}
    	return retGeocode_;
    }

    
    /**
     * Reverse-geocodes by pasting the two strings unchanged into the latlng parameter; "37.5" and
     * "127.0" give latlng=37.5,127.0. Returns the formatted_address of the first result. It
     * returns "" when there is no result or any step throws, so callers cannot tell a missing
     * match from a failure. Blocks the calling thread on the network.
     */
    static String LatlngToAddress(String lat , String lng) {
    	String strReturn	= "";
		String url = "http://maps.google.com/maps/api/geocode/json?latlng=" +
				lat+","+lng+ "&sensor=true";
		Log.v("NeoCustomer","LatlngToAddress  path : " + url);
		HttpURLConnection conn = null;
		try {
		    URL myurl = new URL(url);
		    conn = (HttpURLConnection) myurl.openConnection();
			InputStream instream = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(instream, Charset.forName("utf-8")));
			String str;
			StringBuffer sb = new StringBuffer();
		    while ((str = reader.readLine()) != null) {
		        sb.append(str);
		    }
		    JSONObject json = new JSONObject(sb.toString());
		    JSONArray results = json.getJSONArray("results");
		    if(results.length() > 0) {
		        JSONObject result = results.getJSONObject(0);
		        // The cast expects formatted_address to be a JSON string. Any other type throws
		        // ClassCastException, which the catch logs, and the method returns "".
		        strReturn	= (String) result.get("formatted_address");
		    }
		} catch (Exception e) {
		    e.printStackTrace();
    		Log.v("NeoCustomer", "ServerUtilities AddressToLatlng Exception : " + e.toString());	    
		} finally {
			if (conn != null) conn.disconnect();
		}		
    	return strReturn;
    }

    
    
    /**
     * Pairs a code with a name. The reply parsers below set code to the text of one <string>
     * element and always leave codename as "".
     */
    static class CodeData_Item{
    	String code;
    	String codename;
    	
    	CodeData_Item(String sCode , String sCodename){
    		code		= sCode;
    		codename	= sCodename;
    	}
    }

    
    /**
     * Starts a background request to the registrationidupdate page under R.string.customerpage. It
     * sends the GCM registration id with the stored PSyscode and PPhonenum values. Returns false
     * as soon as the task is started, so the return value never reflects the server's answer.
     */
    static boolean register(
    		final Context context,
    		final String regId) {
    	
    	
    	mRegisterTask = new AsyncTask<Void, Void, Void>() {
    		// Created in onPreExecute on the UI thread before doInBackground uses it, so each task
    		// gets its own empty list.
    		ArrayList<CodeData_Item> miItem;

   			@Override
            protected void onPreExecute() {
    			miItem = new ArrayList<CodeData_Item>();
   				super.onPreExecute();
   			}

   			@Override
   			protected Void doInBackground(Void... params) {
   				InputStream 입력스트림 = null;
   				boolean 응답완료 = false;
   				try {
   					// A missing preference becomes "", so the query still carries syscode= or
   					// phonecode= with an empty value.
   					SharedPreferences pref = context.getSharedPreferences("TakraCustomer", Context.MODE_PRIVATE);

   	   				String sSysCode		= pref.getString("PSyscode", "");
   	   				
   	   				String m_Root		= context.getString(R.string.customerpage);
   	   				String m_sConnectUrl	= m_Root + "/" + "registrationidupdate"
   	   													+ "?syscode=" + sSysCode;
   	   				m_sConnectUrl	+= "&RegistrationID=" + URLEncoder.encode(regId);
   					
   					String sPhoneCode	= pref.getString("PPhonenum", "");
   					// Whitespace around the stored number is trimmed before it is appended.
   					m_sConnectUrl		+= "&phonecode=" + sPhoneCode.trim();
   					
   					Log.v("NeoCustomer", "m_sConnectUrl : " + m_sConnectUrl);

   					XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
   					parserCreator.setNamespaceAware(true);
   					XmlPullParser xpp = parserCreator.newPullParser();
   					// openStream blocks until the server answers. Any network or parse failure
   					// jumps to the catch with 응답완료 still false.
   					입력스트림 = new URL(m_sConnectUrl).openStream();
   					xpp.setInput(입력스트림, "utf-8");	    	
   					int parserEvent = xpp.getEventType();
   					String str = "";
   					String tag	= "";
   					boolean print = false;
   					
   					// Walks the reply one event at a time. A <string> start tag resets str, its
   					// text is stored in str, and its end tag appends str as a new item. For
   					// <r><string>A</string><string>B</string></r> this yields items A and B, and
   					// an empty <string/> yields one item with code "". Elements named string count
   					// at any depth.
   					while (parserEvent != XmlPullParser.END_DOCUMENT) {
   						
   						switch (parserEvent) {
   							case XmlPullParser.START_TAG:
   								tag	= xpp.getName();
   								if (tag.equals("string")) {
   									print = true;
   									str = "";
   								}
   								break;
   							case XmlPullParser.TEXT:
   								Log.v("NeoCustomer","tag.toString : " + tag.toString());	    
   								Log.v("NeoCustomer","xpp.getText : " + xpp.getText().trim());	    

   								// Text counts only while print is set and the current tag is
   								// string, so text of other elements is ignored. str is overwritten
   								// by each text event rather than appended to.
   								if (print && (tag.compareTo("string") == 0)) {
   									str = xpp.getText().trim();
   									Log.v("NeoCustomer","string : " + str);	    
   								}
   								break;
   							case XmlPullParser.END_TAG:
   								tag	= xpp.getName();
   								// The inner break leaves the switch, so after </string> tag stays
   								// "string" and only other end tags set the placeholder. Clearing
   								// print is what stops later whitespace from being taken as the
   								// value.
   								if (tag.equals("string")){
   									CodeData_Item iNew	= new CodeData_Item(str,"");
   									miItem.add(iNew);
   									print = false;
   									break;
   								}
   								tag					= "태그종료";
   								break;						
   							default:
   								break;
   						}
   						parserEvent = xpp.next();
   					}
   					// Reached only when the whole document was parsed without an exception.
   					응답완료 = true;
   					
   				} catch (Exception e) {
   					Log.v("NeoCustomer", "ServerUtilities GO_RegistrationIDUpdate Exception : " + e.toString());	    
   				} finally {
   					스트림닫기(입력스트림);
   				}
   				
   				// Only a full reply with no item unregisters the device from GCM. A failed request or
   				// parse keeps the registration for the next try.
   				if(응답완료 && miItem.size() == 0) {
      				GCMRegistrar.unregister(context);			
   				}

   				return null;
   			}
   			
   			@Override
   			protected void onPostExecute(Void result) {
   				// Runs on the UI thread when this task ends and clears the shared reference even
   				// if a newer task has replaced it meanwhile.
   				mRegisterTask	= null;
   			}
       	};
       	
       	// AsyncTask requires execute to be called from the UI thread. The three null parameters
       	// are ignored by doInBackground.
       	mRegisterTask.execute((Void)null,(Void)null,(Void)null);
        return false;
    }

   

    
    /**
     * Starts a background request to the alarmreceiveupdate page under the stored PWebPage
     * address. It sends the receive setting for the stored user code. Unlike register, missing
     * preferences fall back to fixed defaults instead of "". Failures are only logged, and the
     * method returns false as soon as the task starts.
     */
    static boolean alarm_receive_update(
    		final Context context,
    		final String receive) {
    	
    	
    	mRegisterTask = new AsyncTask<Void, Void, Void>() {
    		ArrayList<CodeData_Item> miItem;

   			@Override
            protected void onPreExecute() {
    			miItem = new ArrayList<CodeData_Item>();
   				super.onPreExecute();
   			}

   			@Override
   			protected Void doInBackground(Void... params) {
   				InputStream 입력스트림 = null;
   				try {
   					SharedPreferences pref = context.getSharedPreferences("TakraCustomer", Context.MODE_PRIVATE);

   	   				String sSysCode		= pref.getString("PSyscode", "41474114");
   	   				// With no stored PWebPage the URL starts with "/alarmreceiveupdate", which has
   	   				// no protocol. new URL then throws, so the request ends in the catch.
   	   				String sWebPage		= pref.getString("PWebPage", "");
   	   				String sUserCode	= pref.getString("PUserCode", "admin");
   	   				
   	   				String m_sConnectUrl	= sWebPage 	+ "/"	+ "alarmreceiveupdate";
   	   				m_sConnectUrl	+= "?syscode=" 	+ sSysCode;
   	   				// User code and receive value are URL-encoded. The system code and phone
   	   				// number go into the query as stored, with the phone number trimmed.
   	   				m_sConnectUrl	+= "&usercode=" + URLEncoder.encode(sUserCode);
   	   				m_sConnectUrl	+= "&receive=" + URLEncoder.encode(receive);

   					String sPhoneCode	= pref.getString("PPhonenum", "01000000000");
   					m_sConnectUrl		+= "&phonecode=" + sPhoneCode.trim();
   					
   					Log.v("NeoCustomer", "m_sConnectUrl : " + m_sConnectUrl);

   					XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
   					parserCreator.setNamespaceAware(true);
   					XmlPullParser xpp = parserCreator.newPullParser();
   					입력스트림 = new URL(m_sConnectUrl).openStream();
   					xpp.setInput(입력스트림, "utf-8");	    	
   					int parserEvent = xpp.getEventType();
   					String str = "";
   					String tag	= "";
   					boolean print = false;
   					
   					while (parserEvent != XmlPullParser.END_DOCUMENT) {
   						
   						switch (parserEvent) {
   							case XmlPullParser.START_TAG:
   								tag	= xpp.getName();
   								if (tag.equals("string")) {
   									print = true;
   									str = "";
   								}
   								break;
   							case XmlPullParser.TEXT:
   								Log.v("NeoCustomer","tag.toString : " + tag.toString());	    
   								Log.v("NeoCustomer","xpp.getText : " + xpp.getText().trim());	    

   								if (print && (tag.compareTo("string") == 0)) {
   									str = xpp.getText().trim();
   									Log.v("NeoCustomer","string : " + str);	    
   								}
   								break;
   							case XmlPullParser.END_TAG:
   								tag	= xpp.getName();
   								if (tag.equals("string")){
   									CodeData_Item iNew	= new CodeData_Item(str,"");
   									miItem.add(iNew);
   									print = false;
   									break;
   								}
   								tag					= "태그종료";
   								break;						
   							default:
   								break;
   						}
   						parserEvent = xpp.next();
   					}
   					
   				} catch (Exception e) {
   					Log.v("NeoCustomer", "ServerUtilities alarm_receive_update Exception : " + e.toString());	    
   				} finally {
   					스트림닫기(입력스트림);
   				}
   				
   				return null;
   			}
   			
   			@Override
   			protected void onPostExecute(Void result) {
   				mRegisterTask	= null;
   			}
       	};
       	
       	mRegisterTask.execute((Void)null,(Void)null,(Void)null);
        return false;
    }

    
    /**
     * Starts a background request to the web geocoding service for the given address. It reads the
     * whole reply as text and then parses it as JSON. Any failure is only logged, and the method
     * returns false as soon as the task starts.
     */
    static boolean gpslocation(
    		final Context context,
    		final String adress) {
    	
    	
    	mRegisterTask = new AsyncTask<Void, Void, Void>() {
    		ArrayList<CodeData_Item> miItem;

   			@Override
            protected void onPreExecute() {
    			miItem = new ArrayList<CodeData_Item>();
   				super.onPreExecute();
   			}

   			@Override
   			protected Void doInBackground(Void... params) {
   				InputStream instream = null;
   				try {
   					// URL-encoding keeps spaces and non-ASCII characters in the address intact
   					// inside the query string.
   					String m_sConnectUrl	= "http://maps.google.com/maps/api/geocode/json?address=" + URLEncoder.encode(adress);
   					m_sConnectUrl	+= "&sensor=true";
   					
   					Log.v("NeoCustomer", "m_sConnectUrl : " + m_sConnectUrl);

   					XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
   					parserCreator.setNamespaceAware(true);
   					XmlPullParser xpp = parserCreator.newPullParser();
   					
   					instream = new URL(m_sConnectUrl).openStream();
   					String sb = readAll(new BufferedReader(new InputStreamReader(instream, Charset.forName("utf-8"))));
   					
					JSONObject json = new JSONObject(sb);
					JSONArray map_array = json.getJSONArray("list");
					int result = map_array.length();
					
				   for(int i=0; i<result; i++){
				    	
				    }
				   
   					xpp.setInput(instream, "utf-8");	    	
   					int parserEvent = xpp.getEventType();
   					String str = "";
   					String tag	= "";
   					boolean print = false;
   					
   					while (parserEvent != XmlPullParser.END_DOCUMENT) {
   						
   						switch (parserEvent) {
   							case XmlPullParser.START_TAG:
   								tag	= xpp.getName();
   								if (tag.equals("string")) {
   									print = true;
   									str = "";
   								}
   								break;
   							case XmlPullParser.TEXT:
   								Log.v("NeoCustomer","tag.toString : " + tag.toString());	    
   								Log.v("NeoCustomer","xpp.getText : " + xpp.getText().trim());	    

   								if (print && (tag.compareTo("string") == 0)) {
   									str = xpp.getText().trim();
   									Log.v("NeoCustomer","string : " + str);	    
   								}
   								break;
   							case XmlPullParser.END_TAG:
   								tag	= xpp.getName();
   								if (tag.equals("string")){
   									CodeData_Item iNew	= new CodeData_Item(str,"");
   									miItem.add(iNew);
   									print = false;
   									break;
   								}
   								tag					= "태그종료";
   								break;						
   							default:
   								break;
   						}
   						parserEvent = xpp.next();
   					}
   					
   				} catch (Exception e) {
   					Log.v("NeoCustomer", "ServerUtilities gpslocation Exception : " + e.toString());	    
   				} finally {
   					스트림닫기(instream);
   				}
   				
   				return null;
   			}
   			
   			@Override
   			protected void onPostExecute(Void result) {
   				mRegisterTask	= null;
   			}
    	};
    	
       	mRegisterTask.execute((Void)null,(Void)null,(Void)null);
        return false;
    }
    
  
    /**
     * Reads one char at a time until read returns -1 at end of stream, so the whole reply is held
     * in memory. The BufferedReader the callers pass in keeps these single-char reads cheap.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
           sb.append((char) cp);
        }
        return sb.toString();
      }
    
    /**
     * Sends the address to a second geocoding service that answers in XML, asking for latitude and
     * longitude coordinates in UTF-8. The reply goes through the same <string> collector as the
     * server requests. Failures are only logged, and false is returned as soon as the task starts.
     */
    static boolean gpslocationnaver(
    		final Context context,
    		final String adress) {
    	
    	
    	mRegisterTask = new AsyncTask<Void, Void, Void>() {
    		ArrayList<CodeData_Item> miItem;

   			@Override
            protected void onPreExecute() {
    			miItem = new ArrayList<CodeData_Item>();
   				super.onPreExecute();
   			}

   			@Override
   			protected Void doInBackground(Void... params) {
   				InputStream 입력스트림 = null;
   				try {
   					String m_sConnectUrl	= "http://openapi.map.naver.com/api/geocode.php";
   					m_sConnectUrl	+=  "?key=YOUR_NAVER_MAP_API_KEY";
   					m_sConnectUrl	+= "&encoding=utf-8";
   					m_sConnectUrl	+= "&coord=latlng";					
   					m_sConnectUrl	+= "&query=" + URLEncoder.encode(adress);
   					
   					
   					Log.v("NeoCustomer", "m_sConnectUrl : " + m_sConnectUrl);

   					XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
   					parserCreator.setNamespaceAware(true);
   					XmlPullParser xpp = parserCreator.newPullParser();
   					입력스트림 = new URL(m_sConnectUrl).openStream();
   					xpp.setInput(입력스트림, "utf-8");	    	
   					int parserEvent = xpp.getEventType();
   					String str = "";
   					String tag	= "";
   					boolean print = false;
   					
   					while (parserEvent != XmlPullParser.END_DOCUMENT) {
   						
   						switch (parserEvent) {
   							case XmlPullParser.START_TAG:
   								tag	= xpp.getName();
   								if (tag.equals("string")) {
   									print = true;
   									str = "";
   								}
   								break;
   							case XmlPullParser.TEXT:
   								Log.v("NeoCustomer","tag.toString : " + tag.toString());	    
   								Log.v("NeoCustomer","xpp.getText : " + xpp.getText().trim());	    

   								if (print && (tag.compareTo("string") == 0)) {
   									str = xpp.getText().trim();
   									Log.v("NeoCustomer","string : " + str);	    
   								}
   								break;
   							case XmlPullParser.END_TAG:
   								tag	= xpp.getName();
   								if (tag.equals("string")){
   									CodeData_Item iNew	= new CodeData_Item(str,"");
   									miItem.add(iNew);
   									print = false;
   									break;
   								}
   								tag					= "태그종료";
   								break;						
   							default:
   								break;
   						}
   						parserEvent = xpp.next();
   					}
   					
   				} catch (Exception e) {
   					Log.v("NeoCustomer", "ServerUtilities gpslocation Exception : " + e.toString());	    
   				} finally {
   					스트림닫기(입력스트림);
   				}
   				
   				return null;
   			}
   			
   			@Override
   			protected void onPostExecute(Void result) {
   				mRegisterTask	= null;
   			}
    	};
    	
       	mRegisterTask.execute((Void)null,(Void)null,(Void)null);
        return false;
    }
    
	/**
	 * Strips every hyphen, then requires the whole string to be "01", one of 0, 1 or 6-9, three or
	 * four digits, and a final four digits, so 10 or 11 digits in all. "010-1234-5678" becomes
	 * "01012345678" and matches. "012-345-6789" fails on the third digit, and spaces or a country
	 * prefix also fail. A null argument throws NullPointerException.
	 */
	public static Boolean 핸드폰번호체크(String num) {
		num = num.replaceAll("-", "");
	
		return Pattern.matches("^01(?:0|1|[6-9])(?:\\d{3}|\\d{4})(\\d{4})$", num);
	}

	/** 서버 응답 스트림을 닫는다. 열기 전에 실패해 null 이면 그대로 둔다. */
	static void 스트림닫기(InputStream 스트림) {
		try {
			if (스트림 != null) 스트림.close();
		} catch (IOException e) {
			// 이미 다 읽은 응답이므로 닫기 실패는 결과에 영향이 없다
		}
	}
}
