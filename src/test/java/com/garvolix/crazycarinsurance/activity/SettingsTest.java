/*
 * Runs the settings screen and the screens it opens end to end under Robolectric. Every test
 * reaches settings through openSettings, then clicks widgets and dialog buttons. Each test checks
 * what shows on screen (toasts, dialogs, started intents) together with state in AppContext, the
 * two token keepers, or the data the test server keeps. Background work is awaited with waitFor
 * polling instead of being asserted at once. A child screen's result is passed back by hand with
 * receiveResult, using the child's own intent, result code and result intent.
 */
package com.garvolix.crazycarinsurance.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppTestSupport;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.widget.SlipButton;
import com.garvolix.standin.StandInServer;
import com.tencent.weibo.keep.TencentAccessTokenKeeper;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and the screens it opens, reached from the home screen's tools button. */
public class SettingsTest extends AppTestSupport {

	/**
	 * Every test enters through this helper, so a change in how the home screen's main_setting
	 * button reaches settings affects all of them.
	 */
	private Activity openSettings() throws Exception {
		Activity main = launch();
		main.findViewById(R.id.main_setting).performClick();
		return next(main);
	}

	@Test
	public void logOut() throws Exception {
		// The session is set before the screen opens, so the logout button has a logged-in member
		// ("3") to act on.
		loggedIn("3");
		Activity settings = openSettings();
		settings.findViewById(R.id.app_logout_btn).performClick();
		// Logout asks for confirmation, and the assertions below are made only after the sure
		// button in that dialog.
		tapInDialog(R.id.my_dialog_sure);
		assertFalse(((AppContext) settings.getApplication()).isLogin());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void bindAndUnbindSinaAndTencent() throws Exception {
		Activity settings = openSettings();
		SlipButton sina = (SlipButton) settings.findViewById(R.id.settings_function_sina_bindswitch_btn);
		SlipButton qq = (SlipButton) settings.findViewById(R.id.settings_function_qq_bindswitch_btn);
		// The sina switch is expected to bind without a separate screen, so its token is valid at
		// once. The qq switch opens an authorize activity whose result must be fed back first.
		sina.performClick();
		assertTrue(AccessTokenKeeper.readAccessToken(settings).isSessionValid());
		qq.performClick();
		Activity authorize = next(settings);
		// receiveResult takes the child's intent as the request so Robolectric can match it to the
		// original start and recover its request code.
		shadowOf(settings).receiveResult(authorize.getIntent(), shadowOf(authorize).getResultCode(),
				shadowOf(authorize).getResultIntent());
		assertTrue(TencentAccessTokenKeeper.readAccessToken(settings).isSessionValid());

		// A second click on a bound switch asks before unbinding. Each unbind needs its own sure
		// tap before both switches and both tokens are checked as off.
		sina.performClick();
		tapInDialog(R.id.my_dialog_sure);
		qq.performClick();
		tapInDialog(R.id.my_dialog_sure);
		assertFalse(sina.IsOpen || qq.IsOpen);
		assertFalse(AccessTokenKeeper.readAccessToken(settings).isSessionValid());
		assertFalse(TencentAccessTokenKeeper.readAccessToken(settings).isSessionValid());
	}

	@Test
	public void shareTheAppToWeiboWeixinAndSms() throws Exception {
		final Activity settings = openSettings();
		final AppContext app = (AppContext) settings.getApplication();
		// The share text arrives asynchronously on AppContext. Waiting keeps the share loop below
		// from running before it is set, and the SMS body checked at the end must equal the
		// server's share.sina value.
		waitFor(() -> app.qubaoShareInfo != null);
		((SlipButton) settings.findViewById(R.id.settings_function_sina_bindswitch_btn)).performClick();
		settings.findViewById(R.id.settings_function_qq_bindswitch_btn).performClick();
		Activity authorize = next(settings);
		shadowOf(settings).receiveResult(authorize.getIntent(), shadowOf(authorize).getResultCode(),
				shadowOf(authorize).getResultIntent());

		// targets and toasts are parallel arrays. A null toast (SMS) means no toast is awaited,
		// because that share is checked through the started intent after the loop.
		int[] targets = { R.id.sns_share_panel_share_weibo, R.id.sns_share_panel_share_weixin,
				R.id.sns_share_panel_share_sms };
		String[] toasts = { "分享腾讯微博成功", "分享微信成功", null };
		for (int i = 0; i < targets.length; i++) {
			// The recommend row is clicked on every pass, so getLatestDialog returns a share panel
			// opened in this pass.
			settings.findViewById(R.id.settings_function_recommend_layout).performClick();
			ShadowDialog.getLatestDialog().findViewById(targets[i]).performClick();
			final String toast = toasts[i];
			if (toast != null) {
				waitFor(() -> ShadowToast.showedToast(toast));
			}
		}
		// showedToast looks at every toast shown so far. The sina success counts even though later
		// toasts followed it.
		assertTrue(ShadowToast.showedToast("分享新浪微博成功"));
		// The SMS share must be the next started activity on the application: an ACTION_SENDTO
		// carrying the share text as sms_body.
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(server.data.getAsJsonObject("share").get("sina").getAsString(), sms.getStringExtra("sms_body"));
	}

	@Test
	public void aboutShowsTheVersionAndChecksForUpdates() throws Exception {
		Activity settings = openSettings();
		settings.findViewById(R.id.settings_function_about_layout).performClick();
		Activity about = next(settings);
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		about.findViewById(R.id.update_button).performClick();
		// With the server's default release data, the update check reports the app as up to date.
		waitFor(() -> ShadowToast.showedToast(about.getString(R.string.app_latest)));

		// Raising version_android on the live server data makes the next check see a newer
		// release.
		server.data.getAsJsonObject("release").addProperty("version_android", 2);
		about.findViewById(R.id.update_button).performClick();
		// ProgressDialog extends AlertDialog, so while the check runs the latest alert dialog can
		// be the progress one. The wait skips it and waits for the real prompt.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data path must point to a file with content, which shows the
		// download actually wrote bytes.
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		Activity settings = openSettings();
		settings.findViewById(R.id.settings_function_feedback_layout).performClick();
		final Activity feedback = next(settings);
		feedback.findViewById(R.id.feedback_submit_btn).performClick();
		// Submitting with empty content is refused synchronously, so the toast is checked without
		// waiting.
		assertEquals(feedback.getString(R.string.feedback_content_null), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("报价很快");
		((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13800000000");
		feedback.findViewById(R.id.feedback_submit_btn).performClick();
		waitFor(() -> ShadowToast.showedToast(feedback.getString(R.string.feedback_submit_success)));
		// The first stored feedback entry must carry the typed content as its comment.
		assertEquals("报价很快", StandInServer.str(server.array("feedback").get(0).getAsJsonObject(), "comment"));
	}

	@Test
	public void helpPagesThroughSevenPages() throws Exception {
		Activity settings = openSettings();
		settings.findViewById(R.id.settings_function_help_layout).performClick();
		ViewPager pager = (ViewPager) next(settings).findViewById(R.id.guidePages);
		assertEquals(7, pager.getAdapter().getCount());
		// Index 6 is the last of the seven pages.
		pager.setCurrentItem(6);
		assertEquals(6, pager.getCurrentItem());
	}

	@Test
	public void expiryAlarmOpensTheReminderNamingThePolicy() throws Exception {
		Intent alarm = new Intent(RuntimeEnvironment.getApplication(), PolicyExpireTimeNotification.class);
		alarm.putExtra("expiretime_policy_id", "5");
		alarm.putExtra("expiretime_policy_name", "平安车险");
		Activity main = launch();
		// The intent names the receiver class explicitly, and its extras carry the policy id and
		// name.
		main.sendBroadcast(alarm);
		// The main looper is idled so the receiver runs and starts the reminder before next(main)
		// looks for it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Activity reminder = next(main);
		assertTrue(reminder instanceof PolicyExpireTimeNotificationDialog);
		Dialog dialog = dialogWith(R.id.my_dialog_content_textview);
		String text = ((TextView) dialog.findViewById(R.id.my_dialog_content_textview)).getText().toString();
		// The dialog text must equal the string resource formatted with the policy name from the
		// broadcast.
		assertEquals(reminder.getString(R.string.app_policy_expire_time_notification, "平安车险"), text);
	}
}
