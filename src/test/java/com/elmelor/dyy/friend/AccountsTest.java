/*
 * Each test builds real account screens with Robolectric, types into their fields and clicks their
 * buttons through ServerTest helpers. It then checks toasts, the screens started and the records
 * kept by the FriendServer instance. Answers from the server arrive asynchronously, so they are
 * awaited with waitForToast or waitFor, while checks made on the screen alone are read at once
 * from ShadowToast. The session is read back through UserManager, and verification codes are read
 * straight from the server's store.
 */
package com.elmelor.dyy.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmelor.dyy.friend.atv.FindPWDAct;
import com.elmelor.dyy.friend.atv.MainActivity;
import com.elmelor.dyy.friend.atv.TianxieXinxiAct;
import com.elmelor.dyy.friend.atv.YanzShoujiAct;
import com.elmelor.dyy.friend.atv.ZhuceAct;
import com.elmelor.dyy.friend.atv.loginActivity;
import com.elmelor.dyy.friend.manager.UserManager;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FriendServer;

/** Log in, register, reset a forgotten password, from the launcher, against the server replacement. */
public class AccountsTest extends ServerTest
{
	/**
	 * setup() runs create, start and resume, so the fields already hold whatever the screen
	 * restores on start; each call gives a fresh activity.
	 */
	private static loginActivity loginScreen()
	{
		return Robolectric.buildActivity(loginActivity.class).setup().get();
	}

	/**
	 * Throws if the id is missing or the view is not a TextView.
	 */
	private static String text(android.app.Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void logInStoresTheSessionAndRemembersThePassword()
	{
		FriendServer.User u = user("13800000001", "secret1");
		// The remember-password box is ticked before logging in, which the second login screen
		// below relies on.
		loginActivity login = loginScreen();
		((CheckBox) login.findViewById(R.id.ck_rem_pwd)).setChecked(true);
		type(login, R.id.edit_login_phone, "13800000001");
		type(login, R.id.edit_login_pwd, "secret1");
		click(login, R.id.btn_login);
		next(login, MainActivity.class);
		waitForToast("登录成功");
		// The UserManager session must hold the server's hash and the numeric user id as text.
		assertEquals(u.hash, UserManager.getInstance().getUserInfo().getHash());
		assertEquals(String.valueOf(u.id), UserManager.getInstance().getUserInfo().getUser_id());
		assertTrue(login.isFinishing());

		// A fresh login screen shows the saved phone and password, so both outlived the first
		// activity.
		loginActivity again = loginScreen();
		assertEquals("13800000001", text(again, R.id.edit_login_phone));
		assertEquals("secret1", text(again, R.id.edit_login_pwd));
	}

	@Test
	public void logInRefusesEmptyFieldsWithoutSendingAndAWrongPasswordWithTheServersMessage()
	{
		user("13800000002", "secret2");
		loginActivity login = loginScreen();
		// An empty phone, then an empty password: both toasts are read at once because these
		// checks run on the screen before any request.
		click(login, R.id.btn_login);
		assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_login_phone, "13800000002");
		click(login, R.id.btn_login);
		assertEquals("密码不能为空┖", ShadowToast.getTextOfLatestToast());
		// The loading mask is a dialog, so no dialog at all means nothing was sent.
		assertNull("no request, no loading mask", ShadowDialog.getLatestDialog());

		type(login, R.id.edit_login_pwd, "wrong22");
		click(login, R.id.btn_login);
		waitForToast("密码错误");
		// A refused login starts no screen and keeps this one open.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerFillInTheProfileAndLogIn()
	{
		loginActivity login = loginScreen();
		click(login, R.id.txt_zhuce);
		YanzShoujiAct yanz = next(login, YanzShoujiAct.class);
		type(yanz, R.id.edit_yanz_phone, "13900000003");
		click(yanz, R.id.btn_yanz_fasong);
		waitForToast("发送成功，请注意查收");
		// After a sent code, the button shows a countdown and can't be pressed until it ends.
		Button fasong = (Button) yanz.findViewById(R.id.btn_yanz_fasong);
		assertTrue(fasong.getText().toString().endsWith("秒后重试"));
		assertFalse(fasong.isClickable());
		// The code is taken straight from the server's store for this phone.
		type(yanz, R.id.edit_yanz_code, server.verifyCode("13900000003"));
		type(yanz, R.id.edit_yanz_pwd, "newpass3");
		click(yanz, R.id.btn_yanz_zhuce);

		TianxieXinxiAct fill = next(yanz, TianxieXinxiAct.class);
		FriendServer.User u = server.byPhone.get("13900000003");
		// The new account's hash reaches the profile screen as the extra "hash".
		assertEquals(u.hash, fill.getIntent().getStringExtra("hash"));
		type(fill, R.id.edit_truename, "李华");
		click(fill, R.id.lin_sex);
		// Item 1 of the sex chooser is stored by the server as gender "2", as the end of the test
		// checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// birthday: the wheel dialog, year wheel moved 30 rows back
		click(fill, R.id.lin_birthday);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup picker = (ViewGroup) pw.getContentView().findViewById(R.id.tp_test);
		((kankan.wheel.widget.WheelView) picker.getChildAt(0)).setCurrentItem(30);
		pw.getContentView().findViewById(R.id.tv_ok).performClick();
		Calendar now = Calendar.getInstance();
		// The expected text has no zero padding, so a March run ends in -3-1 after the year 30
		// back.
		String birthday = (now.get(Calendar.YEAR) - 30) + "-" + (now.get(Calendar.MONTH) + 1) + "-1";
		assertEquals(birthday, text(fill, R.id.edit_birthday));
		// diseases: the list comes from Listsick into the open dialog
		click(fill, R.id.lin_bingshi);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = (ListView) ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
		// The disease rows come from the server asynchronously, so the test waits for all eight
		// before tapping row 1.
		waitFor("disease list", () -> rows.getAdapter().getCount() == 8);
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertEquals("糖尿病", text(fill, R.id.edit_bingshi));
		click(fill, R.id.btn_commit_information);

		// A completed profile returns to the login screen, and the new phone and password then log
		// in.
		next(fill, loginActivity.class);
		waitForToast("提交成功，请登陆");
		assertEquals("李华", u.profile.get("true_name").getAsString());
		assertEquals("2", u.profile.get("gender").getAsString());
		assertEquals(birthday, u.profile.get("birthday").getAsString());
		assertEquals("糖尿病", u.profile.get("medical_history").getAsString());
		login("13900000003", "newpass3");
	}

	@Test
	public void registerRefusesAnEmptyFieldARegisteredPhoneAndAWrongCode()
	{
		// ZhuceAct hands its phone and password on as the extras "phone" and "register"
		user("13800000004", "secret4");
		ZhuceAct zhuce = Robolectric.buildActivity(ZhuceAct.class).setup().get();
		type(zhuce, R.id.edit_register_phone, "13800000004");
		type(zhuce, R.id.edit_register_pwd, "secret9");
		click(zhuce, R.id.btn_register);
		YanzShoujiAct yanz = next(zhuce, YanzShoujiAct.class);
		// The password typed on the first registration screen arrives prefilled.
		assertEquals("secret9", text(yanz, R.id.edit_yanz_pwd));
		click(yanz, R.id.btn_yanz_zhuce);
		// A missing code is refused on the screen, so the toast is read at once.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		click(yanz, R.id.btn_yanz_fasong);
		waitForToast("该号码已注册，请直接登录");
		// A phone that is already registered gets no code stored.
		assertNull(server.verifyCode("13800000004"));

		type(yanz, R.id.edit_yanz_phone, "13900000005");
		click(yanz, R.id.btn_yanz_fasong);
		waitForToast("发送成功，请注意查收");
		// Types a code sure to differ from the real one: 654321 if the server chose 123456,
		// otherwise 123456.
		type(yanz, R.id.edit_yanz_code, server.verifyCode("13900000005").equals("123456") ? "654321" : "123456");
		click(yanz, R.id.btn_yanz_zhuce);
		waitForToast("验证码错误");
		assertNull(shadowOf(yanz).getNextStartedActivity());
		// A wrong code creates no account and starts no screen.
		assertFalse(server.byPhone.containsKey("13900000005"));
	}

	@Test
	public void resetAForgottenPassword()
	{
		user("13800000006", "oldpass6");
		loginActivity login = loginScreen();
		click(login, R.id.txt_forget_pwd);
		FindPWDAct find = next(login, FindPWDAct.class);
		type(find, R.id.edit_findpwd_phone, "13800000006");
		// The send button is clickable as soon as a phone is typed.
		assertTrue(find.findViewById(R.id.btn_findpwd_fasongyanzhengma).isClickable());
		click(find, R.id.btn_findpwd_fasongyanzhengma);
		waitForToast("发送成功，请注意查收");
		type(find, R.id.edit_findpwd_validate, server.verifyCode("13800000006"));
		type(find, R.id.edit_new_pwd, "newpass6");
		type(find, R.id.edit_confirm_pwd, "newpass6");
		click(find, R.id.btn_findpwd);

		loginActivity back = next(find, loginActivity.class);
		waitForToast("修改成功,请登录");
		type(back, R.id.edit_login_phone, "13800000006");
		// The old password is refused after the reset; the new one then logs in.
		type(back, R.id.edit_login_pwd, "oldpass6");
		click(back, R.id.btn_login);
		waitForToast("密码错误");
		login("13800000006", "newpass6");
	}

	@Test
	public void resetRefusesAnUnknownPhoneBadFieldsAndAnExpiredCode()
	{
		user("13800000007", "oldpass7");
		FindPWDAct find = Robolectric.buildActivity(FindPWDAct.class).setup().get();
		type(find, R.id.edit_findpwd_phone, "13900000008");
		click(find, R.id.btn_findpwd_fasongyanzhengma);
		waitForToast("该手机号尚未注册");

		type(find, R.id.edit_findpwd_phone, "13800000007");
		click(find, R.id.btn_findpwd_fasongyanzhengma);
		waitForToast("发送成功，请注意查收");
		type(find, R.id.edit_findpwd_validate, server.verifyCode("13800000007"));
		type(find, R.id.edit_new_pwd, "short");
		click(find, R.id.btn_findpwd);
		// "short" has five characters, below the six the screen requires; the check runs on the
		// screen.
		assertEquals("新密码必须在6-18位", ShadowToast.getTextOfLatestToast());
		type(find, R.id.edit_new_pwd, "newpass7");
		type(find, R.id.edit_confirm_pwd, "newpass8");
		click(find, R.id.btn_findpwd);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		// Moves the stored reset code's second field to one second before the server's now, so the
		// correct code is refused as expired on the next submit.
		server.codes.get("reset:13800000007")[1] = String.valueOf(FriendServer.now() - 1);
		type(find, R.id.edit_confirm_pwd, "newpass7");
		click(find, R.id.btn_findpwd);
		waitForToast("验证码已过期，请重新获取");
		// An expired code leaves the stored password unchanged.
		assertEquals("oldpass7", server.byPhone.get("13800000007").password);
	}
}
