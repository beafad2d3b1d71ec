/*
 * Logs a fresh user into the main screen, opens the My tab's settings screen, and drives each
 * settings row against the in-process server: version check and download, cache clearing,
 * feedback, password change, about and logout. settings() must run first in every test, because it
 * registers the user and sets main, which the logout test reads. Results are checked both on
 * screen, through toasts, dialogs and finishing state, and in the server's stored user.
 */
package com.elmelor.dyy.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.elmelor.dyy.friend.atv.AboutAct;
import com.elmelor.dyy.friend.atv.ChangePWDAct;
import com.elmelor.dyy.friend.atv.FeedBackAct;
import com.elmelor.dyy.friend.atv.MainActivity;
import com.elmelor.dyy.friend.atv.MySettingsAct;
import com.elmelor.dyy.friend.atv.loginActivity;
import com.elmelor.dyy.friend.utils.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Settings, from the My tab's settings row. */
public class SettingsTest extends ServerTest
{
	/**
	 * Set by settings(); null until it runs.
	 */
	private MainActivity main;

	private MySettingsAct settings()
	{
		user("13800000011", "secret1");
		main = login("13800000011", "secret1");
		click(main, R.id.rb_wode);
		click(main, R.id.lin_shezhi);
		return next(main, MySettingsAct.class);
	}

	private static String text(Dialog d, int id)
	{
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndItsSignatureChecked()
	{
		// Set before settings opens, so the screen sees external storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MySettingsAct s = settings();
		click(s, R.id.rel_update);
		// The update dialog is known by its positive button; the wait passes only once the latest
		// dialog has that id.
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("升级提醒", text(alert, R.id.txt_alert_title));
		// The message must be the version_info string from the server's catalogue.
		assertEquals(server.catalogue.getAsJsonObject("version").get("version_info").getAsString(), text(alert, R.id.txt_alert_msg));
		alert.findViewById(R.id.btn_pos).performClick();
		assertTrue(MySettingsAct.pd.isShowing());
		// the server's APK is no APK signed like this app: it is fetched whole, then deleted
		waitForToast("下载文件失败");
		assertTrue(MySettingsAct.pd.getMax() > 0);
		assertEquals(MySettingsAct.pd.getMax(), MySettingsAct.pd.getProgress());
		// pd is static on MySettingsAct and is read directly; the file checked is the download's
		// name under SDPATH.
		assertFalse(new File(SystemUtil.SDPATH + "/dingxin_2.apk").exists());
		waitFor("progress closed", () -> !MySettingsAct.pd.isShowing());
	}

	@Test
	public void noNewerVersionSaysSoAndStopsTheMask()
	{
		// The server's version name is lowered to 1.0, which the test expects to be reported as no
		// newer version.
		server.catalogue.getAsJsonObject("version").addProperty("version_name", "1.0");
		MySettingsAct s = settings();
		click(s, R.id.rel_update);
		// Taken right after the click, the latest dialog is the loading mask, which must close
		// once the toast arrives.
		Dialog mask = ShadowDialog.getLatestDialog();
		assertTrue(mask.isShowing());
		waitForToast("当前是最新版本");
		assertFalse(mask.isShowing());
	}

	@Test
	public void clearCacheShowsTheSizeAndEmptiesTheFolder() throws Exception
	{
		// The cache folder is emptied first, so the shown size counts only the file written here.
		File dir = new File(SystemUtil.SDPATH);
		dir.mkdirs();
		for (File f : dir.listFiles())
		{
			f.delete();
		}
		File cached = new File(dir, "cached.jpg");
		try (FileOutputStream out = new FileOutputStream(cached))
		{
			// 3 × 1024 × 1024 / 2 = 1,572,864 bytes, which is 1.5 × 1024 × 1024 and is shown as
			// 1.5M.
			out.write(new byte[3 * 1024 * 1024 / 2]);
		}
		MySettingsAct s = settings();
		TextView size = (TextView) s.findViewById(R.id.txt_pathsize);
		assertEquals("清除缓存(1.5M)", size.getText().toString());
		click(s, R.id.rel_clearcache);
		assertFalse(cached.exists());
		// One second of looper time lets the label update after the clear; the empty size is then
		// expected as 0.0m.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("清除缓存(0.0m)", size.getText().toString());
	}

	@Test
	public void feedbackIsSentAndStored()
	{
		MySettingsAct s = settings();
		click(s, R.id.rel_feedback);
		FeedBackAct f = next(s, FeedBackAct.class);
		type(f, R.id.edit_feedback, "预约页面打不开");
		click(f, R.id.btn_feedback);
		waitForToast("提交成功，感谢您的反馈");
		assertTrue(f.isFinishing());
		// The server keeps feedback per user, and its first entry's content must equal the typed
		// text.
		assertEquals("预约页面打不开", server.byPhone.get("13800000011").feedback.get(0).get("content").getAsString());
	}

	@Test
	public void emptyFeedbackIsRefused()
	{
		MySettingsAct s = settings();
		click(s, R.id.rel_feedback);
		FeedBackAct f = next(s, FeedBackAct.class);
		// Text of only spaces counts as empty: nothing reaches the server and the screen stays
		// open.
		type(f, R.id.edit_feedback, "  ");
		click(f, R.id.btn_feedback);
		waitForToast("反馈内容不能为空");
		assertFalse(f.isFinishing());
		assertTrue(server.byPhone.get("13800000011").feedback.isEmpty());
	}

	/**
	 * Fills ChangePWDAct's fields a, b and c with the old password, the new one and the
	 * confirmation, then submits; callers wait for the resulting toast.
	 */
	private ChangePWDAct changePassword(MySettingsAct s, String old, String pwd, String confirm)
	{
		click(s, R.id.rel_changepwd);
		ChangePWDAct c = next(s, ChangePWDAct.class);
		type(c, R.id.a, old);
		type(c, R.id.b, pwd);
		type(c, R.id.c, confirm);
		click(c, R.id.btn_commit_pwd);
		return c;
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatLogsIn()
	{
		ChangePWDAct c = changePassword(settings(), "secret1", "secret2", "secret2");
		waitForToast("修改成功");
		assertTrue(c.isFinishing());
		// Logs in by hand rather than through login(), because a refused login opens no
		// MainActivity for next() to find.
		loginActivity l = Robolectric.buildActivity(loginActivity.class).setup().get();
		type(l, R.id.edit_login_phone, "13800000011");
		type(l, R.id.edit_login_pwd, "secret1");
		click(l, R.id.btn_login);
		waitForToast("密码错误");
		login("13800000011", "secret2");
	}

	@Test
	public void aConfirmTypedWithASpaceAtTheEndChangesThePasswordAsTyped()
	{
		// The confirmation carries a trailing space yet matches, and the stored password is the
		// new field without it.
		ChangePWDAct c = changePassword(settings(), "secret1", "secret2", "secret2 ");
		waitForToast("修改成功");
		assertTrue(c.isFinishing());
		assertEquals("secret2", server.byPhone.get("13800000011").password);
	}

	@Test
	public void wrongOldPasswordOrUnmatchedConfirmChangesNothing()
	{
		MySettingsAct s = settings();
		ChangePWDAct c = changePassword(s, "secret9", "secret2", "secret2");
		waitForToast("原密码错误");
		assertFalse(c.isFinishing());
		// The second attempt starts from the same settings screen; neither failed attempt changes
		// the server's password.
		changePassword(s, "secret1", "secret2", "secret3");
		waitForToast("两次输入的密码不一致");
		assertEquals("secret1", server.byPhone.get("13800000011").password);
	}

	@Test
	public void aboutOpensAndLogOutReturnsToLogin()
	{
		MySettingsAct s = settings();
		click(s, R.id.rel_telemedicine);
		next(s, AboutAct.class);
		click(s, R.id.tv_logout);
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.tv_exit).performClick();
		// Confirming exit finishes both the main and the settings screens, and the settings screen
		// starts the login screen.
		assertTrue(main.isFinishing());
		assertTrue(s.isFinishing());
		next(s, loginActivity.class);
	}
}
