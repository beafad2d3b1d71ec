/*
 * Exercises the My tab and the screens reached from it: the profile editor with its gender dialog,
 * birthday wheels, address prompt and disease lists, the avatar upload, the wallet balance and
 * payment history, and the top-up flow. Tests seed the account's profile, balance or disease
 * catalogue on the test server, log in, then open the tab with myTab(), which waits until the
 * profile has loaded. Returning to a screen is simulated by comeBack(), a pause followed by a
 * resume, after which the tests wait for the values they expect the screen to load again. The
 * avatar test points the process-wide "friend.server" property elsewhere and sets it back before
 * it ends.
 */
package com.elmelor.dyy.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelor.dyy.friend.atv.ConsumeRecordAct;
import com.elmelor.dyy.friend.atv.MainActivity;
import com.elmelor.dyy.friend.atv.MyCenterDoctorAct;
import com.elmelor.dyy.friend.atv.MyCenterRBingLiAct;
import com.elmelor.dyy.friend.atv.MyCenterRizhiAct;
import com.elmelor.dyy.friend.atv.MyInfoAct;
import com.elmelor.dyy.friend.atv.MySettingsAct;
import com.elmelor.dyy.friend.atv.MyWalletAct;
import com.elmelor.dyy.friend.atv.MyYuyueAct;
import com.elmelor.dyy.friend.atv.RechargeAct;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import cn.beecloud.BCPay;
import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import server.FriendServer;

/** The My tab, the profile (edit, birthday wheel, disease list, avatar), the wallet and its top-up. */
public class MyWalletTest extends ServerTest
{
	/**
	 * The account and password every test here registers and logs in with.
	 */
	private static final String PHONE = "13800000010", PWD = "secret1";

	@Test
	public void myTabShowsTheProfileAndItsRowsOpenTheirScreens()
	{
		FriendServer.User u = user(PHONE, PWD);
		// Profile fields are set directly on the server's user before login, so the first load of
		// the tab shows them. Gender "2" is expected to show the woman icon.
		u.profile.addProperty("true_name", "张三");
		u.profile.addProperty("gender", "2");
		u.profile.addProperty("birthday", "1980-06-15");
		MainActivity main = login(PHONE, PWD);
		View my = myTab(main, "张三");
		// age() counts full years up to today, so a birthday still ahead this year gives one year
		// less than the difference of the years.
		assertEquals(age(1980, 6, 15), text(my, R.id.txt_age));
		// getCreatedFromResId tells which drawable resource the icon was loaded from.
		assertEquals(R.drawable.woman, shadowOf(((ImageView) my.findViewById(R.id.img_gender)).getDrawable()).getCreatedFromResId());
		// rows and screens are parallel: the row at index i must open the screen at the same
		// index.
		int[] rows = {R.id.lin_my_center, R.id.lin_wodeyuyue, R.id.lin_wodeyisheng, R.id.lin_wodeqianbao, R.id.lin_wodebingli,
				R.id.lin_woderizhi, R.id.lin_shezhi};
		Class<?>[] screens = {MyInfoAct.class, MyYuyueAct.class, MyCenterDoctorAct.class, MyWalletAct.class, MyCenterRBingLiAct.class,
				MyCenterRizhiAct.class, MySettingsAct.class};
		for (int i = 0; i < rows.length; i++)
		{
			my.findViewById(rows[i]).performClick();
			// asSubclass only fits the Class<?> element to next's Activity bound. getClass() must
			// equal the expected class exactly, so a subclass would fail.
			assertEquals(screens[i], next(main, screens[i].asSubclass(Activity.class)).getClass());
		}
	}

	@Test
	public void profileEditsAreSavedAndShownOnTheMyTab()
	{
		FriendServer.User u = user(PHONE, PWD);
		u.profile.addProperty("true_name", "张三");
		// Gender "1" is expected to show as 男.
		u.profile.addProperty("gender", "1");
		MainActivity main = login(PHONE, PWD);
		View my = myTab(main, "张三");
		my.findViewById(R.id.lin_my_center).performClick();
		MyInfoAct info = next(main, MyInfoAct.class);
		assertEquals("张三", text(info.getWindow().getDecorView(), R.id.true_name));
		assertEquals("男", text(info.getWindow().getDecorView(), R.id.gender));

		type(info, R.id.true_name, "李四");
		click(info, R.id.gender);
		// Item 1 of the gender dialog is 女, the value checked after saving.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// the birthday wheel: 30 years back, March (the month wheel starts at this month), the 5th
		click(info, R.id.birthday);
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// The wheel popup is a window of its own; the last window view in the list is taken as the
		// one opened most recently.
		View popup = windows.get(windows.size() - 1);
		LinearLayout wheels = (LinearLayout) popup.findViewById(R.id.tp_test);
		((WheelView) wheels.getChildAt(0)).setCurrentItem(30);
		((WheelView) wheels.getChildAt(1)).setCurrentItem((3 - (Calendar.getInstance().get(Calendar.MONTH) + 1) + 12) % 12);
		((WheelView) wheels.getChildAt(2)).setCurrentItem(4);
		// The month index set above is (3 - current month + 12) % 12. In June that gives (3 - 6 +
		// 12) % 12 = 9, and nine steps from June reach March. Year index 30 and day index 4 give
		// thirty years back and the 5th, which tv_ok writes into the field.
		popup.findViewById(R.id.tv_ok).performClick();
		// The expected year uses the same rule as the year wheel, so it matches whenever the test
		// runs.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
		assertEquals(year + "-03-05", text(info.getWindow().getDecorView(), R.id.birthday));
		click(info, R.id.address);
		// The address prompt's custom view is a single EditText, and the positive button applies
		// what was typed.
		AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(address).getView()).setText("北京市海淀区");
		address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The first disease dialog must list the eight catalogue entries; item 1 is picked.
		assertEquals(List.of("高血压", "糖尿病", "冠心病", "哮喘", "慢性胃炎", "甲状腺疾病", "脑卒中", "无"), pickSick(info, R.id.medical_history, 8, 1));
		// the disease list grows on the server: loaded again, it shows each entry once
		JsonObject gout = new JsonObject();
		gout.addProperty("id", 9);
		gout.addProperty("name", "痛风");
		// The catalogue object is the server's own, so the next load of the disease list includes
		// the new entry.
		server.catalogue.getAsJsonArray("diseases").add(gout);
		// Nine entries are expected, and item 8, the new one, is picked. The distinct count then
		// shows that a second load replaced the list and did not append to the old entries.
		List<String> second = pickSick(info, R.id.family_history, 9, 8);
		assertEquals("痛风", second.get(8));
		assertEquals(9, second.stream().distinct().count());
		// txt_tou2 submits the whole profile; the toast confirms the server accepted it.
		click(info, R.id.txt_tou2);
		waitForToast("提交成功");

		info.finish();
		// Finishing the editor does not bring the tab back to the front by itself, so main is
		// paused and resumed to make the tab load the saved profile.
		comeBack(main);
		waitFor("new name on the My tab", () -> "李四".equals(text(my, R.id.txt_name)));
		assertEquals(age(year, 3, 5), text(my, R.id.txt_age));
		assertEquals(R.drawable.woman, shadowOf(((ImageView) my.findViewById(R.id.img_gender)).getDrawable()).getCreatedFromResId());
		my.findViewById(R.id.lin_my_center).performClick();
		View again = next(main, MyInfoAct.class).getWindow().getDecorView();
		String[] shown = {text(again, R.id.gender), text(again, R.id.birthday), text(again, R.id.address),
				text(again, R.id.medical_history), text(again, R.id.family_history)};
		// A reopened editor must show every saved field, including the single disease picked in
		// each list.
		assertEquals(List.of("女", year + "-03-05", "北京市海淀区", "糖尿病", "痛风"), List.of(shown));
	}

	@Test
	public void avatarUploadsIsSavedWithTheProfileAndAFailedUploadStopsTheMask() throws Exception
	{
		user(PHONE, PWD);
		MainActivity main = login(PHONE, PWD);
		// No name is set on this account, so the tab is ready once it shows an empty name.
		View my = myTab(main, "");
		my.findViewById(R.id.lin_my_center).performClick();
		MyInfoAct info = next(main, MyInfoAct.class);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		// A 40 by 30 image, so the avatar can later be recognised by its width.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);

		try (ServerSocket closed = new ServerSocket(0))
		{
			// Port 0 asks for any free port. The socket closes when the try block ends, so the
			// app's requests to that port find nothing listening and the upload fails.
			System.setProperty("friend.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		pick(info, picture);
		Dialog mask = ShadowDialog.getLatestDialog();
		// The mask must show while the upload runs and close once it fails, without the success
		// toast.
		assertTrue(mask.isShowing());
		waitFor("the mask to stop after a failed upload", () -> !mask.isShowing());
		assertNotEquals("上传成功", ShadowToast.getTextOfLatestToast());

		// Points the app back at the test server before the next upload.
		System.setProperty("friend.server", server.url());
		// a file from the downloads provider: no media id, no path
		pick(info, Uri.parse("content://com.android.providers.downloads.documents/document/12"));
		waitForToast("无法读取该图片");
		// An unreadable picture is refused before any upload, so the mask is not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pick(info, picture);
		waitForToast("上传成功");
		click(info, R.id.txt_tou2);
		waitForToast("提交成功");
		info.finish();
		comeBack(main);
		waitFor("the uploaded avatar on the My tab", () -> {
			Drawable d = ((ImageView) my.findViewById(R.id.img_my_info)).getDrawable();
			// Only a bitmap 40 wide counts, so a placeholder or default image does not end the
			// wait.
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
		});
		// The server stores the uploaded file under its /files/ path and saves that URL as
		// avatar_small with the profile.
		assertTrue(server.byPhone.get(PHONE).profile.get("avatar_small").getAsString().startsWith(server.url() + "/files/"));
	}

	@Test
	public void aWalletPaymentMadeElsewhereShowsInTheHistoryAndLowersTheBalance()
	{
		FriendServer.User u = user(PHONE, PWD);
		server.credit(PHONE, 100);
		MainActivity main = login(PHONE, PWD);
		View my = myTab(main, "");
		my.findViewById(R.id.lin_wodeqianbao).performClick();
		MyWalletAct wallet = next(main, MyWalletAct.class);
		// The balance is expected with two decimals.
		waitFor("balance 100", () -> "100.00".equals(text(wallet.getWindow().getDecorView(), R.id.tvUserBalance)));

		// server.pay returns true once it has charged the wallet; 100 - 30 - 20 leaves 50.
		assertTrue(server.pay(u, 30, "购买王建国医生咨询时间30分钟"));
		assertTrue(server.pay(u, 20, "专家会诊定金"));
		// The wallet screen must load the balance again when it comes back to the front.
		comeBack(wallet);
		waitFor("balance 50", () -> "50.00".equals(text(wallet.getWindow().getDecorView(), R.id.tvUserBalance)));
		click(wallet, R.id.txt_tou2);
		ConsumeRecordAct records = next(wallet, ConsumeRecordAct.class);
		// The history adapter stays null until the records have loaded, so its presence is what
		// the test waits for.
		waitFor("the history", () -> records.mConsumeRecordAdapter != null);
		Adapter history = records.mConsumeRecordAdapter;
		List<String> rows = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		for (int i = 0; i < history.getCount(); i++)
		{
			View row = history.getView(i, null, null);
			rows.add(text(row, R.id.tv_ditail) + " @ " + text(row, R.id.tv_time));
		}
		String[] times = new String[2];
		for (int i = 0; i < 2; i++)
		{
			// create_time is in seconds, while Date takes milliseconds, hence the factor of 1000.
			times[i] = format.format(new Date(u.wallet.get(i).get("create_time").getAsLong() * 1000));
		}
		// Newest first: the second payment, of 20, is row 0.
		assertEquals(List.of("专家会诊定金 消费20.00元 @ " + times[1], "购买王建国医生咨询时间30分钟 消费30.00元 @ " + times[0]), rows);
	}

	@Test
	public void aTopUpAnsweredUnpaidLeavesTheBalanceAsItWas()
	{
		// the stand-in's own answer (unpaid), whatever an earlier test set
		BCPay.answerForTest(null);
		// Starting from 20, a top-up that ends unpaid must leave exactly 20.
		FriendServer.User u = user(PHONE, PWD);
		server.credit(PHONE, 20);
		MainActivity main = login(PHONE, PWD);
		myTab(main, "").findViewById(R.id.lin_wodeqianbao).performClick();
		MyWalletAct wallet = next(main, MyWalletAct.class);
		waitFor("balance 20", () -> "20.00".equals(text(wallet.getWindow().getDecorView(), R.id.tvUserBalance)));
		click(wallet, R.id.btn_recharge);
		RechargeAct recharge = next(wallet, RechargeAct.class);
		ListView options = (ListView) recharge.findViewById(R.id.list_recharge);
		// Four top-up options are expected, and item 1 reads 100.00.
		waitFor("the recharge options", () -> options.getAdapter().getCount() == 4);
		assertEquals("充值100.00元", options.getAdapter().getItem(1));
		// This list has no header, so data item 1 is also clicked as position 1.
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
		// Waiting for a dialog that contains tvPayFor keeps an earlier dialog from being taken for
		// the channel chooser.
		waitFor("the channel chooser", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvPayFor) != null);
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("金额: 100.0元", text(pay.getWindow().getDecorView(), R.id.tvPayFor));
		// A recharge record already exists once the option is chosen, before any channel is tried.
		assertEquals(1, u.recharges.size());
		pay.findViewById(R.id.rel_zhifubao).performClick();
		waitFor("the unpaid answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
		// The unpaid answer must leave that record at status "0".
		assertEquals("0", u.recharges.get(0).get("status").getAsString());

		click(recharge, R.id.img_tou);
		assertTrue(recharge.isFinishing());
		comeBack(wallet);
		// Coming back shows a mask while the balance reloads; the balance is read only after the
		// mask closes.
		Dialog mask = ShadowDialog.getLatestDialog();
		waitFor("the balance reloaded", () -> !mask.isShowing());
		assertEquals("20.00", text(wallet.getWindow().getDecorView(), R.id.tvUserBalance));
	}

	/** Opens the My tab and waits for its profile (the name shown). */
	private static View myTab(MainActivity main, String name)
	{
		click(main, R.id.rb_wode);
		// The My tab is the fragment tagged "tab3"; its view is searched instead of the
		// activity's.
		View my = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
		// Waits for the profile row to be enabled and the expected name to show, so callers only
		// tap rows after the profile has loaded.
		waitFor("the profile on the My tab", () -> my.findViewById(R.id.lin_my_center).isEnabled() && name.equals(text(my, R.id.txt_name)));
		return my;
	}

	/** The screen below comes back to the front, as when the one above it closes. */
	private static void comeBack(Activity a)
	{
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		// Pausing then resuming drives the activity's onResume as if it came back to the front.
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
	}

	/** Opens a disease list dialog, waits for its entries and picks one; returns the entries shown. */
	private static List<String> pickSick(MyInfoAct info, int field, int count, int pick)
	{
		click(info, field);
		// The dialog's view is a LinearLayout whose first child is the list of diseases.
		ListView list = (ListView) ((LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		// Waiting for the exact count keeps an older, shorter list from being read.
		waitFor("the disease list", () -> list.getAdapter().getCount() == count);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count; i++)
		{
			names.add((String) list.getAdapter().getItem(i));
		}
		list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
		// The picked name must be written into the field at once.
		assertEquals(names.get(pick), text(info.getWindow().getDecorView(), field));
		return names;
	}

	/** Taps the avatar and answers the file chooser with the picture. */
	private static void pick(MyInfoAct info, File picture)
	{
		pick(info, Uri.fromFile(picture));
	}

	private static void pick(MyInfoAct info, Uri picked)
	{
		click(info, R.id.img_my_info);
		// Takes the intent the avatar tap started for a result and answers it with RESULT_OK and
		// the picked Uri as data, as a file chooser would.
		Intent chooser = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
	}

	private static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String age(int year, int month, int day)
	{
		// Period counts whole years only, so the age drops by one until this year's birthday has
		// passed.
		return Period.between(LocalDate.of(year, month, day), LocalDate.now()).getYears() + "岁";
	}
}
