package belsavo.TakraCustomer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the app as a phone's launcher would, lets it run, and
 * prints the screen it ends on with its visible texts. It types, taps and grants nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends Phone {
	@Test
	public void start() throws Exception {
		Activity screen = launch();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + "\n" + texts(screen.getWindow().getDecorView()));
	}
}
