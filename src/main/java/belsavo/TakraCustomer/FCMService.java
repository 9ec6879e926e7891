/*
 * Receives Firebase Cloud Messaging pushes and turns a remote request reply into a status-bar
 * notification. onMessageReceived looks for a "msg" entry in the data payload and splits it on BEL
 * into fields. When field 0 equals the c2dmcode string resource, it resets RemoteRequestYN, picks
 * a Korean result text from fields 5 to 8 and calls showNotfication_ALM. That method posts the
 * notification with an intent that opens Home, reading the customer number from field 2 of the
 * static fcm_msg, so fcm_msg must be set before it runs.
 */
package belsavo.TakraCustomer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FCMService extends FirebaseMessagingService {
	/**
	 * Last raw "msg" payload. Being static, it outlives a single call and is read again by
	 * showNotfication_ALM.
	 */
	static String fcm_msg="";
	private NotificationManager Noti_ALM;
	@Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        String msg_id = message.getMessageId();
        RemoteMessage.Notification notice = message.getNotification();

        Map<String, String> data = message.getData();

        // Set only when field 0 matches the resource code, so payloads with any other code are
        // logged and produce no notification.
        boolean fcm_conn_receive=false;
        // Every data entry is logged, but only the "msg" key is parsed.
        for (Map.Entry<String, String> entry : data.entrySet() ) {
            Log.d("NeoCustomer","key(" + entry.getKey() +") value(" + entry.getValue() +")");
                if ("msg".equals(entry.getKey())) {
                    fcm_msg = entry.getValue();
                    // Fields of the message are separated by the BEL character (char 7)
                    try{
                        Log.v("NeoCustomer","FCM Message : " + fcm_msg);
                        // Fields 4 to 8 are read below and field 2 in showNotfication_ALM, so a
                        // payload with fewer than nine fields throws
                        // ArrayIndexOutOfBoundsException. The catch logs it and nothing is shown.
                        // Because split drops trailing empty strings, a payload whose last fields
                        // are empty also comes up short.
                        String[] tocken = fcm_msg.split("\007");
                        Log.v("NeoCustomer","token.length : " + tocken.length );
                        for (int i=0;i<tocken.length;i++){
                            Log.v("NeoCustomer","tocken[" + i +"] : " + tocken[i]);
                        }
                        SharedPreferences rPrefs = getSharedPreferences("TakraCustomer", MODE_PRIVATE);
                        fcm_conn_receive=false;
                        String msg = "";

                        if (getString(R.string.c2dmcode).equals(tocken[0])) {
                            // commit() writes RemoteRequestYN=false to the TakraCustomer
                            // preferences synchronously, before the notification is built.
                            SharedPreferences.Editor Prefs = rPrefs.edit();
                            Prefs.putBoolean("RemoteRequestYN", false);
                            Prefs.commit();
                            fcm_conn_receive = true;

                            // Field 6 is a state code. "20" with field 7 "True" gives the
                            // processed text, and "0" with field 8 "True" gives the received text;
                            // in both, field 5 "0" picks the release (해제) wording over the guard
                            // (경계) wording. "10", "30", "40", any other code, or a flag other than
                            // "True" all give the failure text asking the user to call the control
                            // room.
                            if (tocken[6].equals("20")) {
                                if (tocken[7].equals("True")) {
                                    if (tocken[5].equals("0"))
                                        msg = "원격해제 요청이 처리되었습니다.";
                                    else
                                        msg = "원격경계 요청이 처리되었습니다.";
                                } else {
                                    msg = "원격요청이 실패하였습니다. 관제실로 연락바랍니다.";
                                }

                            } else if (tocken[6].equals("10")) {
                                msg = "원격요청이 실패하였습니다. 관제실로 연락바랍니다.";
                            } else if (tocken[6].equals("30")) {
                                msg = "원격요청이 실패하였습니다. 관제실로 연락바랍니다.";
                            } else if (tocken[6].equals("40")) {
                                msg = "원격요청이 실패하였습니다. 관제실로 연락바랍니다.";
                            } else if (tocken[6].equals("0")) {
                                if (tocken[8].equals("True")) {
                                    if (tocken[5].equals("0")) {
                                        msg = "원격해제 요청이 접수되었습니다.";
                                    } else {
                                        msg = "원격경계 요청이 접수되었습니다.";
                                    }
                                } else {
                                    msg = "원격요청이 실패하였습니다. 관제실로 연락바랍니다.";
                                }
                            } else {
                                msg = "원격요청이 실패하였습니다. 관제실로 연락바랍니다.";
                            }
                            }

                        // The notification title is field 4 in brackets followed by the chosen
                        // text, for example "[X]  " plus the result text; field 6 is passed as the
                        // last argument.
                        if (fcm_conn_receive) {
                            showNotfication_ALM(FCMService.this,
                                    R.drawable.icon,
                                    "원격요청 알림서비스",
                                    "[" + tocken[4] + "]  " + msg,
                                    fcm_msg,
                                    tocken[6]
                            );
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.v("NeoCustomer","Exception : " + e);
                    }
                }
        }
    }

	/**
	 * Builds one high-importance notification with vibration and sound that cancels itself when
	 * tapped, then posts it under a fixed id. Tapping it opens Home with a customer number. Any
	 * exception is only logged, so a failure here never reaches onMessageReceived.
	 */
	public  void showNotfication_ALM(Context cont, int iconName, String tickerText, String messageText, String fcm_message, String qfy)
    {

        try {
            SharedPreferences rPrefs = cont.getSharedPreferences("TakraCustomer", MODE_PRIVATE);
            int pAlarm_interval = rPrefs.getInt("PAlarm_interval", 0);

               Noti_ALM = (NotificationManager) cont.getSystemService(Context.NOTIFICATION_SERVICE);

           Intent Home_Intent = new Intent(cont, Home.class);
           // Splits the static fcm_msg again rather than reusing the caller's fields; field 2
           // becomes the "custnumber" extra.
           Home_Intent.putExtra("custnumber", fcm_msg.split("\007")[2]);
           // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
           // extras, so tapping any earlier notification opens Home with the latest customer
           // number.
           PendingIntent contentIntent = PendingIntent.getActivity(this, 0, Home_Intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = null;
            {
                // From API 26 a notification needs a channel. Creating "FCM_01" again with the
                // same id only updates it, and its name is set to messageText, so the label shown
                // in system settings follows the latest message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "FCM_01";
                    builder = new Notification.Builder(this,CHANNEL_ID);

                    CharSequence name = messageText;
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

                    Noti_ALM.createNotificationChannel(mChannel);
                } else {
                    // Below API 26 the builder takes no channel.
                    builder = new Notification.Builder(this);
                }
            }

           builder.setContentIntent(contentIntent)
                    // 상태바 드래그시 보이는 타이틀
                    .setContentTitle(messageText)
                    .setTicker(tickerText)

                    // 앞에 보여지는 아이콘
                    .setSmallIcon(iconName)
                    .setDefaults(Notification.DEFAULT_VIBRATE |Notification.DEFAULT_SOUND)
                    .setAutoCancel(true);

            Notification notifi = builder.build();

			// The fixed id 600 replaces any earlier notification from this method, so only the
			// newest result stays visible.
			Noti_ALM.notify(600, notifi);

		}
		catch (Exception e)
		{
			Log.d("NeoCustomer", "showNotfication_ALM Exception : " + e); 
		}
    }
}
