/*
 * Drives the account flows from the home screen, through the login screen, against the test
 * server. The tests then check what ended up in the server's members and call log, in the shared
 * preferences and in the next started screen. openLogin begins every attempt at a fresh login
 * screen, and type and pressEnter fill and submit fields as a user would. The server's state is
 * kept across the rounds of one test, which is how a first third-party registration is told apart
 * from a later login.
 */
package com.garvolix.crazycarinsurance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppTestSupport;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.common.UIHelper;
import com.garvolix.standin.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in, register and third-party sign-in, reached from the home screen's user-centre button. */
public class AccountTest extends AppTestSupport {

	/**
	 * Returns whatever screen the user-centre click started; a test that needs it to be Login
	 * asserts that itself.
	 */
	private Activity openLogin() throws Exception {
		Activity main = launch();
		main.findViewById(R.id.main_user_center).performClick();
		return next(main);
	}

	/** Enter on a field, as a keyboard sends it: a key-down and a key-up. */
	private static void pressEnter(View field) {
		// Both the down and the up event are sent, so the field's key handler fires whichever of
		// the two actions it acts on.
		field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void logInWithEmailAndPassword() throws Exception {
		// Member 7 is seeded so the second attempt can succeed, and its id and nickname are what
		// the preferences must hold afterwards.
		addMember("7", "li@example.com", "小李");
		final Activity login = openLogin();
		assertTrue(login instanceof Login);
		type(login, R.id.login_accounts, "li@example.com");
		type(login, R.id.login_password, "wrong");
		// The first attempt uses a wrong password and must fail with the wrong-credentials toast.
		login.findViewById(R.id.login_submit_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("用户名或密码错误!"));
		// After the failure, the title's right-hand button is still visible, so the screen stays
		// on login.
		assertEquals(View.VISIBLE, login.findViewById(R.id.title_right).getVisibility());

		// The retry submits through Enter on the password field instead of the button, which
		// covers the key path.
		type(login, R.id.login_password, "pw");
		pressEnter(login.findViewById(R.id.login_password));
		waitFor(() -> login.isFinishing());
		// Exactly two login calls: the failed one and the Enter one, so the key press sent no
		// duplicate request.
		assertEquals(2, server.calls.stream().filter(c -> "login".equals(c.get("act"))).count());
		assertTrue(((AppContext) login.getApplication()).isLogin());
		assertEquals("7", UIHelper.getSharedPreference(login, "member_id"));
		assertEquals("小李", UIHelper.getSharedPreference(login, "nickname"));
		// A successful login goes on to the user centre.
		assertEquals(UserCenterMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sinaAndTencentSignInRegisterOnceThenLogIn() throws Exception {
		// Two Sina rounds: the first registers a member and the second must log that same member
		// in.
		for (int round = 0; round < 2; round++) {
			final Activity login = openLogin();
			login.findViewById(R.id.login_sina_login_btn).performClick();
			waitFor(() -> login.isFinishing());
			assertEquals(UserCenterMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
			((AppContext) login.getApplication()).loginOut();
		}
		// One member after both Sina rounds, and its login name ends in _sina.
		assertEquals(1, server.array("members").size());
		assertTrue(StandInServer.str(server.array("members").get(0).getAsJsonObject(), "login_name").endsWith("_sina"));

		// Two QQ rounds, each logging out at the end so the next round starts signed out.
		for (int round = 0; round < 2; round++) {
			final Activity login = openLogin();
			login.findViewById(R.id.login_qq_login_btn).performClick();
			if (round == 0) { // the authorization page only while no token is kept
				// receiveResult hands the authorization screen's result code and intent back to
				// the login screen, as onActivityResult would receive them.
				Activity authorize = next(login);
				shadowOf(login).receiveResult(authorize.getIntent(), shadowOf(authorize).getResultCode(),
						shadowOf(authorize).getResultIntent());
			}
			waitFor(() -> login.isFinishing());
			assertNotNull(shadowOf(login).getNextStartedActivity());
			// The QQ member is member 2 in both rounds, so the second round logged in instead of
			// registering again.
			assertEquals("2", UIHelper.getSharedPreference(login, "member_id"));
			((AppContext) login.getApplication()).loginOut();
		}
		// Two members in all: one from Sina and one from QQ.
		assertEquals(2, server.array("members").size());
	}

	@Test
	public void registerWithEmailOrMobileAndRefuseATakenName() throws Exception {
		// The third name repeats the first, so the server must refuse it.
		String[] names = { "wang@example.com", "13912345678", "wang@example.com" };
		for (String name : names) {
			Activity login = openLogin();
			// The title's right-hand button on the login screen opens registration.
			login.findViewById(R.id.title_right).performClick();
			final Activity register = next(login);
			type(register, R.id.register_accounts, name);
			type(register, R.id.register_password, "pw123");
			pressEnter(register.findViewById(R.id.register_password));
			// The wait ends either way: a success closes the register screen, and a taken name
			// shows the user-exists toast.
			waitFor(() -> register.isFinishing() || "用户已存在!".equals(ShadowToast.getTextOfLatestToast()));
			((AppContext) register.getApplication()).loginOut();
		}
		// The last round, the repeated email, ended on the user-exists toast.
		assertEquals("用户已存在!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.array("members").size());
		// Member 2 is the mobile-number registration, which came second.
		assertEquals("13912345678", StandInServer.str(server.member("2"), "login_name"));
		// All three attempts reached the server, so the refusal came from the server's reply and
		// not from a check on the screen.
		assertEquals(3, server.calls.stream().filter(c -> "register".equals(c.get("act"))).count());
	}
}
