package belsavo.TakraCustomer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import customerservice.CustomerService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the phone for the tests and the start command: the customer web service stand-in runs on
 * the address of R.string.customerpage, screens start as Android starts them, and the app's
 * background tasks and timed tasks run when the phone waits.
 */
public abstract class Phone {
	CustomerService service;
	final PausedExecutorService background = new PausedExecutorService();
	final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startService() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background);
		service = new CustomerService(RuntimeEnvironment.getApplication().getString(R.string.customerpage),
				new File("stubs/server/customer-data.xml"));
	}

	@After
	public void stopService() {
		for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
		service.stop();
	}

	/** Runs the app's background tasks and what they hand to the main thread, until both are idle. */
	void settle() {
		do {
			shadowOf(getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	/** Lets the given seconds pass on the main thread, so timed tasks run. */
	void wait(int seconds) {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		settle();
	}

	<T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		screens.add(controller);
		controller.setup();
		settle();
		return controller.get();
	}

	Activity start(Intent intent) throws Exception {
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Starts the screen that the given one asked Android to start, or returns null. */
	Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : start(intent);
	}

	/** Robolectric fakes TabHost and starts no tab: this starts a tab's screen as the tab would. */
	Activity tab(TabActivity host, String tag) throws Exception {
		return start(shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
	}

	/** Launches the app as the launcher does and follows the screens it starts by itself. */
	Activity launch() throws Exception {
		Activity screen = start(intro.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		for (Activity started = screen; started != null; started = next(screen)) {
			screen = started;
			wait(3);
		}
		return screen;
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("TakraCustomer", Context.MODE_PRIVATE);
	}

	/** Home of a phone whose number is stored, as intro opens it. */
	Home home(String phone) {
		settings().edit().putString("PPhonenum", phone).commit();
		return start(Home.class, new Intent());
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		settle();
	}

	/** Pauses and resumes a screen before its background tasks run, as leaving and returning quickly does. */
	<T extends Activity> T resumeTwice(Class<T> screen) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent());
		screens.add(controller);
		controller.setup().pause().resume();
		settle();
		return controller.get();
	}

	/** True when no dialog that the app showed is still on the screen. */
	static boolean noDialogShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) return false;
		return true;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** The texts a person sees on a screen. */
	static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			return text.getText().length() > 0 ? text.getText() + " | " : text.getHint() != null ? "(" + text.getHint() + ") | " : "";
		}
		String all = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all += texts(((ViewGroup) view).getChildAt(i));
		}
		return all;
	}
}
