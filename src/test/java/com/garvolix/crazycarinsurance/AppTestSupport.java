package com.garvolix.crazycarinsurance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.garvolix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server and the app the way a user does, and waits for its replies. Tests
 * that extend it get the server started before each test and stopped after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/**
	 * A fresh server for each test, used by dialogWith and addMember.
	 */
	protected StandInServer server;

	@Before
	public void startStandInServer() throws Exception {
		server = startServer();
	}

	/** Lets the replies still on their way arrive in this test, not in the next one. */
	@After
	public void stopStandInServer() throws InterruptedException {
		// The cap keeps a server that is still answering from holding a test longer than about 5
		// s.
		long end = System.currentTimeMillis() + 5000;
		// The loop continues while the last answer came less than 300 ms ago.
		while (System.currentTimeMillis() - server.lastAnswer < 300 && System.currentTimeMillis() < end) {
			// idleFor moves the looper's clock forward so delayed posts run. The real sleep lets
			// replies on other threads arrive.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// The final idle runs whatever the last replies posted before the server stops.
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	public static StandInServer startServer() throws Exception {
		return new StandInServer().proxyAll();
	}

	/** The manifest's MAIN/LAUNCHER activity, started with its launcher intent. */
	public static Activity launch() throws Exception {
		// The launcher activity is resolved from the package's own MAIN/LAUNCHER intent. setup()
		// takes it through create, start and resume.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that the activity started last, as the system would. */
	public static Activity next(Activity from) throws Exception {
		// getNextStartedActivity takes one intent from the shadow's record of started activities,
		// so each call consumes one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	/**
	 * The topmost showing dialog that holds the view, passing over the home screen's tips dialog,
	 * which opens on its own a few seconds after the start.
	 */
	protected android.app.Dialog dialogWith(int id) throws InterruptedException {
		// The tips text from the server's data is what marks the tips dialog, so it can be passed
		// over.
		String tips = server.data.getAsJsonObject("tips").get("content").getAsString();
		// A one-slot array carries the found dialog out of the lambda, whose captured locals must
		// be effectively final.
		android.app.Dialog[] target = new android.app.Dialog[1];
		waitFor(() -> {
			java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
			// Walking from the end picks the most recently shown dialog first.
			for (int i = shown.size() - 1; i >= 0; i--) {
				android.app.Dialog d = shown.get(i);
				android.widget.TextView text = (android.widget.TextView) d.findViewById(R.id.my_dialog_content_textview);
				// A dialog without the content text view is never taken for the tips dialog.
				if (d.isShowing() && d.findViewById(id) != null && (text == null || !tips.contentEquals(text.getText()))) {
					target[0] = d;
					return true;
				}
			}
			return false;
		});
		return target[0];
	}

	/** Taps the view in the topmost showing dialog that has it, as {@link #dialogWith} finds it. */
	protected void tapInDialog(int id) throws InterruptedException {
		dialogWith(id).findViewById(id).performClick();
	}

	/**
	 * Opens a tab's activity with the intent the TabHost hands to its LocalActivityManager;
	 * Robolectric's TabHost only keeps the tab specs and embeds no activity itself.
	 */
	public static Activity tab(Activity host, int tabHost, String tag) {
		android.widget.TabHost tabs = (android.widget.TabHost) host.findViewById(tabHost);
		// The tab's content intent comes from the TabHost's spec for that tag.
		Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// The intent must name an explicit component. A missing class fails the test as an
			// AssertionError.
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the toast of a request that could not reach the server. */
	public static void waitForNetworkToast() throws InterruptedException {
		String text = RuntimeEnvironment.getApplication().getString(R.string.network_not_connected);
		// Only the latest toast is compared, so a later toast hides an earlier network toast.
		waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	/** Whether a loading dialog still covers a screen. */
	public static boolean loadingShown() {
		return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d instanceof com.garvolix.insurance.widget.LoadingDialog && d.isShowing());
	}

	/** Taps the list's row once the list holds it. */
	public static void clickWhenLoaded(android.widget.ListView list, int position) throws InterruptedException {
		// The tap waits until the adapter holds the requested position.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		shadowOf(list).performItemClick(position);
	}

	/** The row of a duty on a duties screen, bound as the list binds it. */
	public static android.view.View dutyRow(Activity duties, String insId) {
		android.widget.ListView list = (android.widget.ListView) duties.findViewById(R.id.ins_listview);
		// The first Ins whose id matches wins. getView with a null convertView binds a new row
		// each time.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((com.garvolix.insurance.bean.Ins) list.getAdapter().getItem(i)).getInsId().equals(insId)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no duty " + insId);
	}

	/** A member the server knows, with password "pw". */
	protected com.google.gson.JsonObject addMember(String id, String loginName, String sharingName) {
		com.google.gson.JsonObject m = new com.google.gson.JsonObject();
		m.addProperty("member_id", id);
		m.addProperty("login_name", loginName);
		m.addProperty("password", "pw");
		// A member of login type qubao whose nickname and sharing name are the same value.
		m.addProperty("login_type", "qubao");
		m.addProperty("nickname", sharingName);
		m.addProperty("sharing_name", sharingName);
		server.array("members").add(m);
		return m;
	}

	/** Logs a member in as Login does. */
	public static void loggedIn(String memberId) {
		// The member id is stored as a shared preference before the app context is told that login
		// succeeded.
		com.garvolix.insurance.common.UIHelper.putSharedPreference(RuntimeEnvironment.getApplication(), "member_id", memberId);
		((AppContext) RuntimeEnvironment.getApplication()).loginVerifySuccess();
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each pass advances the looper 100 ms of simulated time and then checks the condition.
		// The deadline is tested only after that check, so a condition met on the last pass still
		// succeeds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The real sleep gives background threads time to deliver their results between looper
			// steps.
			Thread.sleep(50);
		}
	}
}
