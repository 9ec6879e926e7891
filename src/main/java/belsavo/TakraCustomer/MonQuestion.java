/*
 * Activity that only shows the monquestion layout.
 */
package belsavo.TakraCustomer;

import android.app.Activity;
import android.os.Bundle;

public class MonQuestion extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monquestion);
}
}
