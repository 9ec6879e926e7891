/*
 * Tests the shared customer data without Phone. One test checks how global joins the monitoring
 * and account numbers of its UserData list with slashes. The other checks how DBAdapter stores
 * rows, looks them up by monitoring or account number, copies them into global and deletes them.
 */
package belsavo.TakraCustomer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	static UserData user(String monnum, String yongnum) {
		// Only the monitoring and account numbers vary, and the last two arguments are the two
		// "true"/"false" flags.
		return new UserData(monnum, "", yongnum, "", "01012345678", "김민수", "true", "false");
	}

	@Test
	public void numbersAreJoinedWithSlashes() {
		global.SetUserItem(new ArrayList<UserData>(Arrays.asList(user("M1", "Y1"), user("M2", "Y2"), user("M3", "Y3"))));
		assertEquals("M1/M2/M3", global.GetMonNumAll());
		assertEquals("Y1/Y2/Y3", global.GetYongNumAll());

		global.SetUserItem(new ArrayList<UserData>(Arrays.asList(user("", ""), user("M2", "Y2"))));
		// A user with an empty number adds no part and no slash, giving "M2" and not "/M2".
		assertEquals("M2", global.GetMonNumAll());

		global.SetUserItem(new ArrayList<UserData>());
		// An empty list joins to "".
		assertEquals("", global.GetYongNumAll());
	}

	@Test
	public void customerRowsAreStoredLookedUpAndDeleted() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.insertNewEntry("M2", "", "Y2", "", "01012345678", "김민수", "false", "true");
		db.insertNewEntry("M1", "", "Y1", "", "01012345678", "이영희", "true", "false");
		// getFieldDataM looks a row up by monitoring number, and remotealertyn returns the first
		// of the two flag arguments.
		assertEquals("false", db.getFieldDataM("M2", "remotealertyn"));
		assertEquals("true", db.getFieldDataM("M1", "remotealertyn"));
		assertEquals("이영희", db.getFieldDataY("Y1", "username"));

		db.setGlobalUserItem();
		// The rows come back as M1, M2, not in the order they were inserted.
		assertEquals("M1/M2", global.GetMonNumAll());
		// Item 1 is the M2 row, whose second flag argument was "true", so mi_원격해제여부 comes from
		// that second argument.
		assertEquals("true", global.GetUserItem().get(1).mi_원격해제여부);

		// deleteEntryAll returns how many rows it removed.
		assertEquals(2, db.deleteEntryAll());
		db.setGlobalUserItem();
		assertEquals(0, global.GetUserItem().size());
		db.close();
	}
}
