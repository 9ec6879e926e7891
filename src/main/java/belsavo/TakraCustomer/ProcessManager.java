package belsavo.TakraCustomer;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Process-wide list of open screens, so that leaving the app can finish every one of them.
 */
public class ProcessManager {
	private static ProcessManager instance = new ProcessManager();
	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static ProcessManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void allEndActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
