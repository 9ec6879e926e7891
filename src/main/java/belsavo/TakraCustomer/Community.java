/*
 * Sets up a two-tab screen whose tabs each host another activity, YongAsk and Notice, plus a home
 * image that opens Home and closes this screen.
 */
package belsavo.TakraCustomer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

public class Community extends TabActivity {
	TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community);

		// tabHost is null on every new instance, so the tabs are added once per creation.
		if ( tabHost == null )
		{
			TabAdd();
		}
	}


	private void TabAdd()
	{
		tabHost = getTabHost();

		tabHost.addTab(tabHost.newTabSpec("Tab01")
				.setIndicator("고객요청", getResources().getDrawable(R.drawable.center))
				.setContent(new Intent(this, YongAsk.class)));
		tabHost.addTab(tabHost.newTabSpec("Tab02")
				.setIndicator("공지사항", getResources().getDrawable(R.drawable.list))
				.setContent(new Intent(this, Notice.class)));

		for( int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) 
		{
			// Each tab's height is set to a fixed 110 pixels, with no scaling for screen density.
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 110; 
		}

		findViewById(R.id.img_home).setOnClickListener(mClickListener);
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(getApplication(), Home.class));
			// Finishing here keeps this screen off the back stack under Home.
			finish();
		}
	};
}
