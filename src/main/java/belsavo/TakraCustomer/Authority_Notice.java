/*
 * Shows a notice screen whose confirm button reports back to the caller with RESULT_OK and a
 * boolean extra "result" set to true, then closes it. Dialog id 99 is built as an alert carrying
 * the text of errMsg, and onPrepareDialog copies errMsg in again each time dialog 88 or 99 is
 * shown.
 */
package belsavo.TakraCustomer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class Authority_Notice extends Activity {


	String errMsg = "";
	Bundle extra;
	Intent intent;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.authority_notice);

		
		// extra and intent are created here and only filled by the confirm handler, so the click
		// depends on onCreate having run first.
		extra = new Bundle();
		intent = new Intent();
		
		findViewById(R.id.btn_confirm).setOnClickListener(mClick_Confirm);
	}
	

	View.OnClickListener mClick_Confirm = new View.OnClickListener() {
		public void onClick(View v) {
			extra.putBoolean("result", true);
			intent.putExtras(extra);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);
    	Log.e("NeoCustomer", "Authority_Notice onPrepareDialog()");
    	
    	// A managed dialog is created once and reused, so without these calls a later showing
    	// would keep the text it was first built with.
    	switch(id) {
    		case 88:
    			((AlertDialog)dialog).setMessage(errMsg);
    			break;
    		case 99:
    			((AlertDialog)dialog).setMessage(errMsg);
    			break;
    	}
    }
	
	@Override
    protected Dialog onCreateDialog(int id) {
    	switch (id) {
    	case 99:
			 return new AlertDialog.Builder(this)
				.setTitle("알림")
				.setMessage(errMsg)
				.setPositiveButton("확인", null)
				.create();
    	}
    	// Any id other than 99 yields null, so no dialog is created for it.
    	return null;
    }
    
    
    public void requestKillProcess() {
    	// Build.VERSION.SDK is the API level as a string, and restartPackage is called only below
    	// API 8, so on newer systems this method does nothing.
    	int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        if (sdkVersion < Build.VERSION_CODES.FROYO) {
        	ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        	am.restartPackage(getPackageName());
        }
    }
}
