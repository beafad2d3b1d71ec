/*
 * Drives the app's activities under Robolectric against the in-process server that ServerTest
 * starts, and most tests log in through the real login screen first. One test builds every
 * activity the manifest declares from one shared bundle of extras and checks that each stays open
 * and visible. The others click through the main tabs, the messages header, password reset, the
 * doctor screens, a view pager's timer and the disease tips screen. Each test registers its user
 * with user(...) and later reads server state, such as passwords, follows and profile fields, to
 * confirm what the screens sent. All waiting goes through the inherited waitFor, next and looper
 * helpers.
 */
package com.elmelor.dyy.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelor.dyy.friend.atv.ChangePWDActivity;
import com.elmelor.dyy.friend.atv.ChatAct;
import com.elmelor.dyy.friend.atv.DoctorCenterAct;
import com.elmelor.dyy.friend.atv.MYDoctorCenterAct;
import com.elmelor.dyy.friend.atv.MainActivity;
import com.elmelor.dyy.friend.atv.ViewpagerDemo;
import com.elmelor.dyy.friend.atv.loginActivity;
import com.elmelor.dyy.friend.bean.BingliEntity;
import com.elmelor.dyy.friend.bean.RiziEntity;
import com.elmelor.dyy.friend.bean.YuyueEntity;
import com.elmelor.dyy.friend.fragment.FragmentHome;
import com.elmelor.dyy.friend.fragment.FragmentMsg;
import com.elmelor.dyy.friend.fragment.FragmentMy;
import com.elmelor.dyy.friend.fragment.FragmentNews;
import com.elmelor.dyy.friend.manager.MYInfoManager;
import com.elmelor.dyy.friend.manager.MyBingLiManager;
import com.elmelor.dyy.friend.manager.MyRiziManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.manager.YuyueManager;
import com.elmelor.dyy.friend.ui.usercenter.TipsActivity;
import com.elmelor.dyy.medcommon.ui.DiseaseActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.FriendServer;

/** The screens themselves: every declared one opens, the main tabs, and the screens nothing else reaches. */
public class ScreensTest extends ServerTest
{
	/**
	 * Fixed credentials for every test; each test registers them again because ServerTest starts a
	 * fresh server before each test.
	 */
	private static final String PHONE = "13800000012", PWD = "123456";
	/**
	 * Robolectric's application context, used to build intents and to read the package's declared
	 * activities.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void everyDeclaredScreenOpensWithItsExtras() throws Exception
	{
		// The returned user supplies the hash that goes into the shared bundle below.
		FriendServer.User u = user(PHONE, PWD);
		// the profile screen shows what the My tab loaded
		click(login(PHONE, PWD), R.id.rb_wode);
		// Blocks until the manager holds at least one doctor, so screens opened in the loop that
		// read it find an entry rather than an empty list.
		waitFor("the profile", () -> MYInfoManager.getInstance().getMYDoctor().size() > 0);
		// one bundle holds every key the screens read; each reads only its own
		Bundle extras = new Bundle();
		// The empty suffix plus 1, 3 and 4 gives keys id, id1, id3, id4 and so on. One bundle
		// therefore serves screens that read suffixed keys, such as MYDoctorCenterAct with id3.
		for (String s : new String[] {"", "1", "3", "4"})
		{
			extras.putString("id" + s, "1");
			extras.putString("truename" + s, "王建国");
			extras.putString("hospital" + s, "市第一人民医院");
			extras.putString("avatar" + s, server.url() + "/files/doctor1.png");
			extras.putString("follow" + s, "0");
			extras.putString("major" + s, "心内科");
			extras.putString("title" + s, "主任医师");
		}
		// Unsuffixed string extras; the web page and avatar URLs point at files under the test
		// server's URL.
		String[][] strings = {{"be_skilled_in", "高血压"}, {"web", server.url() + "/files/a.html"}, {"status", "1"}, {"time", "30"},
				{"price", "10.00"}, {"value", "3"}, {"hash", u.hash}, {"sendid", "1"}, {"name", "王建国"}, {"phone", PHONE}, {"validate", "1234"}};
		for (String[] kv : strings)
		{
			extras.putString(kv[0], kv[1]);
		}
		// position is 0 and image_urls holds one URL, so 0 is the only valid index into that list.
		extras.putInt("position", 0);
		extras.putStringArrayList("image_urls", new ArrayList<String>(Arrays.asList(server.url() + "/files/doctor1.png")));
		// GET_ACTIVITIES fills activities with every activity declared for the package, so a newly
		// declared screen is opened here without changing the test.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
		{
			// the detail and deposit screens show what the screen before left in a manager (a list screen empties it)
			JSONObject entry = new JSONObject("{id:1,title:t,content:c,time:1700000000,pic_list:[],earnest:50,order_number:7}");
			// The entry is parsed anew on each iteration and wrapped in all three entity types, so
			// every screen starts from the same fields.
			MyBingLiManager.getInstance().setADDoctor(new BingliEntity(entry));
			MyRiziManager.getInstance().setADDoctor(new RiziEntity(entry));
			YuyueManager.getInstance().setADDoctor(new YuyueEntity(entry));
			// setClassName with the declared name targets that exact class; every activity gets
			// the same extras.
			Intent intent = new Intent().setClassName(app, info.name).putExtras(extras);
			// setup() runs create, start, postCreate, resume and visible, so an exception in any
			// of them fails the test with that exception.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
			// Idles the looper for 400 ms of wall time so the screen's requests can answer; the
			// condition ignores the screen and 400 ms is under waitFor's ten-second limit, so this
			// wait never fails.
			long end = System.currentTimeMillis() + 400;
			waitFor("answers to " + info.name, () -> System.currentTimeMillis() > end);
			// A screen that finishes itself on the given extras fails here, named by its class.
			assertFalse(info.name, c.get().isFinishing());
			assertTrue(info.name, c.get().getWindow().getDecorView().isShown());
			// Each controller is driven through pause, stop and destroy before the next activity
			// is built.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void loginOpensMainWithItsFourTabs()
	{
		// The hash the server issued must be the one UserManager holds after login.
		FriendServer.User u = user(PHONE, PWD);
		MainActivity main = login(PHONE, PWD);
		assertEquals(u.hash, UserManager.getInstance().getUserInfo().getHash());
		// tabs[i] and shows[i] pair each radio button with the fragment class it shows; the
		// fragments are found by the tags tab0 to tab3.
		int[] tabs = {R.id.rb_shouye, R.id.rb_zixun, R.id.rb_xiaoxi, R.id.rb_wode};
		Class<?>[] shows = {FragmentHome.class, FragmentMsg.class, FragmentNews.class, FragmentMy.class};
		for (int i = 0; i < 4; i++)
		{
			click(main, tabs[i]);
			// After clicking tab i, tabs 0..i have all been visited, so their fragments exist and
			// only fragment i may be shown; at i=2, tab0 and tab1 are hidden and tab2 is visible.
			// Tabs after i are not checked because they have not been clicked yet.
			for (int j = 0; j <= i; j++)
			{
				Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab" + j);
				assertEquals(shows[j], f.getClass());
				assertEquals(i == j, f.getView().isShown());
			}
		}
	}

	@Test
	public void huizhengshiRowOpensChat()
	{
		user(PHONE, PWD);
		MainActivity main = login(PHONE, PWD);
		click(main, R.id.rb_xiaoxi);
		// The header exists only once the messages fragment has inflated, so the test waits for it
		// before clicking.
		waitFor("the messages header", () -> main.findViewById(R.id.lin_huizhengshi) != null);
		click(main, R.id.lin_huizhengshi);
		// next() waits for ChatAct's start intent and builds the activity; the pull list wraps the
		// ListView that holds the rows.
		ListView rows = ((PullToRefreshListView) next(main, ChatAct.class).findViewById(R.id.list_chat)).getRefreshableView();
		// Header and footer views count in getCount, so they are subtracted to leave only the data
		// rows, of which exactly 20 are expected.
		assertEquals(20, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	@Test
	public void changePwdActivityResetsAndReturnsToLogin()
	{
		user(PHONE, PWD);
		// The stored code matches the validate extra below, and its second element, 600 past
		// FriendServer.now(), keeps it from having expired.
		server.codes.put("reset:" + PHONE, new String[] {"4321", "" + (FriendServer.now() + 600)});
		Intent i = new Intent(app, ChangePWDActivity.class).putExtra("phone", PHONE).putExtra("validate", "4321");
		ChangePWDActivity reset = Robolectric.buildActivity(ChangePWDActivity.class, i).setup().get();
		// The reset form is reached with a code, so field a, which holds the old password on the
		// settings change screen, stays hidden here.
		assertFalse(reset.findViewById(R.id.a).isShown());
		type(reset, R.id.edit_new_pwd, "654321");
		type(reset, R.id.edit_confirm_pwd, "654321");
		click(reset, R.id.btn_commit_pwd);
		// Success is proved three ways: loginActivity starts, the toast appears, and the new
		// password logs in, which login() asserts by reaching MainActivity.
		next(reset, loginActivity.class);
		assertEquals("修改成功,请登录", ShadowToast.getTextOfLatestToast());
		login(PHONE, "654321");
	}

	@Test
	public void changePwdActivityRefusesEmptyNewPasswords()
	{
		user(PHONE, PWD);
		Intent i = new Intent(app, ChangePWDActivity.class).putExtra("phone", PHONE).putExtra("validate", "4321");
		ChangePWDActivity reset = Robolectric.buildActivity(ChangePWDActivity.class, i).setup().get();
		// With both fields empty the new password is refused first; once only it is filled, the
		// confirmation is refused. The screen stays open and the server keeps the old password.
		click(reset, R.id.btn_commit_pwd);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.edit_new_pwd, "654321");
		click(reset, R.id.btn_commit_pwd);
		assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
		assertEquals(PWD, server.byPhone.get(PHONE).password);
	}

	@Test
	public void doctorCenterFollowsAndUnfollows()
	{
		FriendServer.User u = user(PHONE, PWD);
		login(PHONE, PWD);
		// follow 0 opens the screen unfollowed, so the first click follows doctor 2.
		Intent i = new Intent(app, DoctorCenterAct.class).putExtra("id", "2").putExtra("truename", "李秀英").putExtra("follow", "0");
		DoctorCenterAct doctor = Robolectric.buildActivity(DoctorCenterAct.class, i).setup().get();
		TextView name = doctor.findViewById(R.id.txt_name), follow = doctor.findViewById(R.id.txt_follow);
		assertTrue(name.isShown());
		assertFalse("no endless loading label", doctor.findViewById(R.id.lay_loading).isShown());
		assertEquals("李秀英", name.getText().toString());
		follow.performClick();
		// The label flips to the unfollow text and the server records id 2; the second click
		// reverses both.
		waitForLabel(follow, "取消关注");
		assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(u.follows.contains(2));
		follow.performClick();
		waitForLabel(follow, "关注");
		assertTrue(u.follows.isEmpty());
	}

	@Test
	public void aFailedFollowOnEitherDoctorScreenStopsTheMask()
	{
		user(PHONE, PWD);
		login(PHONE, PWD);
		// From here every follow request fails with this message, for both screens built below.
		server.route("/api/user_doctor/add_friend_doctor", c ->
		{
			throw new FriendServer.Fail("医生暂不接受关注");
		});
		// MYDoctorCenterAct reads the 3-suffixed keys, so the same doctor is passed to it as id3,
		// truename3 and follow3.
		Activity[] screens = {
				Robolectric.buildActivity(DoctorCenterAct.class, new Intent(app, DoctorCenterAct.class).putExtra("id", "2")
						.putExtra("truename", "李秀英").putExtra("follow", "0")).setup().get(),
				Robolectric.buildActivity(MYDoctorCenterAct.class, new Intent(app, MYDoctorCenterAct.class).putExtra("id3", "2")
						.putExtra("truename3", "李秀英").putExtra("follow3", "0")).setup().get()};
		for (Activity doctor : screens)
		{
			click(doctor, R.id.txt_follow);
			// Taken right after the click, the latest dialog is the mask opened for the follow
			// request.
			Dialog mask = ShadowDialog.getLatestDialog();
			assertTrue(mask.isShowing());
			waitForToast("医生暂不接受关注");
			assertFalse(doctor.getLocalClassName(), mask.isShowing());
			// Resetting the toast keeps the second screen's wait from passing on the first
			// screen's toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void viewpagerDemoStopsTurningWhenClosed()
	{
		ActivityController<ViewpagerDemo> c = Robolectric.buildActivity(ViewpagerDemo.class).setup();
		ViewPager pager = c.get().findViewById(R.id.viewpager);
		// Four seconds of looper time let the pager run before its item is recorded; after
		// destroy, eight more seconds must leave the item unchanged.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		int shown = pager.getCurrentItem();
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals(shown, pager.getCurrentItem());
	}

	@Test
	public void tipsTellsApartDiseaseIdsAndNamesThatContainEachOther()
	{
		FriendServer.User u = user(PHONE, PWD);
		login(PHONE, PWD);
		JsonObject longer = new JsonObject();
		// Id 11 contains the digit of id 1, and its name contains that disease's name, so the
		// screen must match whole ids and names rather than parts of them.
		longer.addProperty("id", 11);
		longer.addProperty("name", "妊娠高血压");
		server.catalogue.getAsJsonArray("diseases").add(longer);
		TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
		GridView mine = tips.findViewById(R.id.GridView1), hot = tips.findViewById(R.id.GridView2);
		waitFor("hot diseases", () -> hot.getAdapter() != null);
		// 11 is chosen, then 1 (高血压), whose id and name are part of 11's
		hot.performItemClick(null, 8, 8);
		hot.performItemClick(null, 0, 0);
		// Both appear in the chosen grid, in the order clicked.
		assertEquals("[妊娠高血压, 高血压]", tags(mine));
		// Removing chosen position 1 drops only the shorter name; the longer name that contains it
		// must stay.
		mine.performItemClick(null, 1, 1);
		click(tips, R.id.info_diease);
		DiseaseActivity picker = next(tips, DiseaseActivity.class);
		ListView diseases = picker.findViewById(R.id.list_disease);
		// The picker lists the catalogue's nine diseases, the added one included; waiting for that
		// count ensures the list is complete.
		waitFor("the disease list", () -> diseases.getAdapter() != null && diseases.getAdapter().getCount() == 9);
		// Position 0 re-adds the shorter disease, even though the longer chosen name contains it.
		diseases.performItemClick(null, 0, 0);
		click(picker, R.id.btn_disease_ok);
		assertEquals("[妊娠高血压, 高血压]", tags(mine));
		mine.performItemClick(null, 1, 1);
		click(tips, R.id.tbOtherBtn);
		next(tips, MainActivity.class);
		// The saved value is each chosen name followed by a semicolon; after the second removal
		// only the longer name remains.
		assertEquals("妊娠高血压;", u.profile.get("disease").getAsString());
	}

	@Test
	public void tipsListsHotDiseasesPicksFromTheDiseaseScreenAndSavesWhatItShows()
	{
		FriendServer.User u = user(PHONE, PWD);
		login(PHONE, PWD);
		TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
		GridView mine = tips.findViewById(R.id.GridView1), hot = tips.findViewById(R.id.GridView2);
		waitFor("hot diseases", () -> hot.getAdapter() != null);
		// The hot grid shows one tile per catalogue disease.
		assertEquals(server.catalogue.getAsJsonArray("diseases").size(), hot.getAdapter().getCount());
		// Choose hot 1 and 3, remove the first chosen (hot 1), then choose hot 6, which leaves hot
		// 3 and hot 6 in that order.
		hot.performItemClick(null, 1, 1);
		hot.performItemClick(null, 3, 3);
		mine.performItemClick(null, 0, 0);
		hot.performItemClick(null, 6, 6);
		assertEquals("[哮喘, 脑卒中]", tags(mine));

		click(tips, R.id.info_diease);
		DiseaseActivity picker = next(tips, DiseaseActivity.class);
		ListView diseases = picker.findViewById(R.id.list_disease);
		waitFor("the disease list", () -> diseases.getAdapter() != null && diseases.getAdapter().getCount() == 8);
		// Confirming with nothing picked shows a toast and keeps the picker open.
		click(picker, R.id.btn_disease_ok);
		assertEquals("请选择病种", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		// Two picks add only one name, so the other must already be chosen and is not listed
		// twice.
		diseases.performItemClick(null, 0, 0);
		diseases.performItemClick(null, 3, 3);
		click(picker, R.id.btn_disease_ok);
		assertTrue(picker.isFinishing());
		assertEquals("[哮喘, 脑卒中, 高血压]", tags(mine));
		// Hot tiles still add after the picker returns, and they append at the end.
		hot.performItemClick(null, 2, 2);
		assertEquals("[哮喘, 脑卒中, 高血压, 冠心病]", tags(mine));

		click(tips, R.id.tbOtherBtn);
		next(tips, MainActivity.class);
		// The names are joined in grid order, each ending in a semicolon.
		assertEquals("哮喘;脑卒中;高血压;冠心病;", u.profile.get("disease").getAsString());
		// the choice is kept on the device too: the screen opens with it chosen
		tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
		assertEquals("[哮喘, 脑卒中, 高血压, 冠心病]", tags(tips.findViewById(R.id.GridView1)));
	}

	/** The tags a grid shows. */
	private static String tags(GridView grid)
	{
		// Builds on ArrayList.toString, which gives e.g. [a, b] for two items and [] for an empty
		// grid.
		ArrayList<Object> l = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
		{
			l.add(grid.getAdapter().getItem(i));
		}
		return l.toString();
	}

	/** Waits for a label the screen sets two seconds after the answer. */
	private static void waitForLabel(TextView view, String text)
	{
		// Each poll first advances the main looper two seconds so the delayed label update runs;
		// waitFor's ten-second wall limit still bounds the loop.
		waitFor("label " + text, () -> {
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			return text.equals(view.getText().toString());
		});
	}
}
