/*
 * Logs in a user whose followed doctors are seeded on the server, then drives the home tab, the
 * doctor searches, the doctor page, the my-doctors list, the news tab and the article screen. The
 * assertions check what the list adapters and views show. Several tests change server.catalogue
 * arrays or replace a server route partway through, to see how a screen reacts to empty or failing
 * replies. The helpers read rows below any header wrapper, advance the main looper's clock, and
 * simulate a return to a screen by pausing and resuming it.
 */
package com.elmelor.dyy.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelor.dyy.friend.atv.ADDoctorCenterAct;
import com.elmelor.dyy.friend.atv.MainActivity;
import com.elmelor.dyy.friend.atv.MyCenterDoctorAct;
import com.elmelor.dyy.friend.atv.SousuoMyYishengAct;
import com.elmelor.dyy.friend.atv.SousuoYishengAct;
import com.elmelor.dyy.friend.atv.WenzhangAct;
import com.elmelor.dyy.friend.atv.XiaoXiAct;
import com.elmelor.dyy.friend.atv.YuyueAct;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import server.FriendServer;

/** The home tab, doctor searches, doctor page, my doctors, news tab and articles. */
public class DoctorsNewsTest extends ServerTest
{
	private static final String PHONE = "13800000006", PWD = "secret6";

	@Test
	public void homeShowsMyDoctorsAndPagesRecommendedOnesToTheEnd()
	{
		// The follow order, 2 and then 1, decides which doctor lands in the first card and which
		// in the second. With only two doctors followed, the more link stays hidden.
		user(PHONE, PWD).follows.addAll(Arrays.asList(2, 1));
		MainActivity main = login(PHONE, PWD);
		settle();
		assertEquals("李秀英", text(main, R.id.txt_name1));
		assertEquals("王建国", text(main, R.id.txt_name2));
		assertEquals(View.GONE, main.findViewById(R.id.txt_more).getVisibility());
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listv_home_list);
		ListView lv = list.getRefreshableView();
		// The first page gives four rows. Each pull-up appends the next page, so one pull takes
		// the count from 4 to 6.
		assertEquals(4, rows(lv).getCount());
		pullUp(list);
		assertEquals(6, rows(lv).getCount());
		assertEquals("赵丽", cell(lv, 5, R.id.txt_ysmzitem));
		// the next page is empty: the list ends as it is
		pullUp(list);
		assertEquals(6, rows(lv).getCount());

		// Click positions count header rows, so header count + 4 is the fifth data row. The doctor
		// page receives that doctor's id as the "id1" extra.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 4, 0);
		ADDoctorCenterAct page = next(main, ADDoctorCenterAct.class);
		assertEquals("5", page.getIntent().getStringExtra("id1"));
		assertEquals("陈明", head(page, R.id.txt_name));
		// Tapping the first followed-doctor card opens a page whose follow button already offers
		// to unfollow.
		click(main, R.id.lin_lin1);
		page = next(main, ADDoctorCenterAct.class);
		assertEquals("李秀英", head(page, R.id.txt_name));
		assertEquals("取消关注", head(page, R.id.txt_follow));
	}

	@Test
	public void searchAllDoctorsByKeywordEmptyKeywordAndNoMatch()
	{
		user(PHONE, PWD);
		MainActivity main = login(PHONE, PWD);
		click(main, R.id.edit_search_doctor);
		SousuoYishengAct search = next(main, SousuoYishengAct.class);
		ListView lv = (ListView) search.findViewById(R.id.list_sousuo);
		type(search, R.id.edit_search_doctor2, "市中医院");
		settle();
		assertEquals(2, rows(lv).getCount());
		assertEquals("李秀英", cell(lv, 0, R.id.txt_ysmzitem));
		assertEquals("赵丽", cell(lv, 1, R.id.txt_ysmzitem));
		// an empty keyword lists everyone, the first 7
		type(search, R.id.edit_search_doctor2, "");
		settle();
		assertEquals(7, rows(lv).getCount());
		type(search, R.id.edit_search_doctor2, "牙科");
		settle();
		assertEquals(0, rows(lv).getCount());
		// The no-result panel lin_wu is checked only after the clock has moved on two seconds, so
		// it has to be visible by then and not straight after the reply.
		idle(2000);
		assertEquals(View.VISIBLE, search.findViewById(R.id.lin_wu).getVisibility());

		type(search, R.id.edit_search_doctor2, "呼吸");
		settle();
		assertEquals(View.GONE, search.findViewById(R.id.lin_wu).getVisibility());
		// Position 0 is used with no header offset and is taken as the first search result.
		lv.performItemClick(null, 0, 0);
		ADDoctorCenterAct page = next(search, ADDoctorCenterAct.class);
		assertEquals("张伟", head(page, R.id.txt_name));
		assertEquals("加关注", head(page, R.id.txt_follow));
	}

	@Test
	public void searchMyDoctorsFindsOnlyFollowedOnes()
	{
		// With three doctors followed, a keyword that matches an unfollowed doctor's hospital must
		// return nothing in this search.
		user(PHONE, PWD).follows.addAll(Arrays.asList(1, 2, 3));
		MainActivity main = login(PHONE, PWD);
		settle();
		click(main, R.id.txt_more);
		SousuoMyYishengAct search = next(main, SousuoMyYishengAct.class);
		ListView lv = (ListView) search.findViewById(R.id.list_sousuo);
		type(search, R.id.edit_search_doctor2, "市第一");
		settle();
		assertEquals(2, rows(lv).getCount());
		assertEquals("王建国", cell(lv, 0, R.id.txt_ysmzitem));
		assertEquals("张伟", cell(lv, 1, R.id.txt_ysmzitem));
		// 刘芳 works at 省人民医院 but is not followed
		type(search, R.id.edit_search_doctor2, "省人民医院");
		settle();
		assertEquals(0, rows(lv).getCount());
		idle(2000);
		assertEquals(View.VISIBLE, search.findViewById(R.id.lin_wu).getVisibility());
		type(search, R.id.edit_search_doctor2, "");
		settle();
		assertEquals(3, rows(lv).getCount());
		// Position 1 is the second of the three followed doctors listed under the empty keyword.
		// Because that doctor is followed, the page offers chat.
		lv.performItemClick(null, 1, 0);
		ADDoctorCenterAct page = next(search, ADDoctorCenterAct.class);
		assertEquals("李秀英", head(page, R.id.txt_name));
		assertEquals(View.VISIBLE, headView(page, R.id.lin_sixin).getVisibility());
	}

	@Test
	public void doctorPageShowsDetailsScheduleAndArticles() throws Exception
	{
		user(PHONE, PWD);
		MainActivity main = login(PHONE, PWD);
		settle();
		ListView home = ((PullToRefreshListView) main.findViewById(R.id.listv_home_list)).getRefreshableView();
		home.performItemClick(null, home.getHeaderViewsCount(), 0);
		ADDoctorCenterAct page = next(main, ADDoctorCenterAct.class);
		settle();
		assertEquals("王建国", head(page, R.id.txt_name));
		assertEquals("市第一人民医院", head(page, R.id.txt_hospital));
		assertEquals("主任医师", head(page, R.id.txt_title));
		assertEquals("心内科", head(page, R.id.txt_major));
		assertEquals("擅长：高血压、冠心病的诊治", head(page, R.id.txt_doctor_major));
		// schedule of doctor 1: mornings Mon, Wed, Fri; afternoons Tue, Thu
		int[] am = {R.id.img_am_1, R.id.img_am_2, R.id.img_am_3, R.id.img_am_4, R.id.img_am_5, R.id.img_am_6, R.id.img_am_7};
		int[] pm = {R.id.img_pm_1, R.id.img_pm_2, R.id.img_pm_3, R.id.img_pm_4, R.id.img_pm_5, R.id.img_pm_6, R.id.img_pm_7};
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 7; i++)
		{
			shown.append(headView(page, am[i]).getVisibility() == View.VISIBLE ? 1 : 0);
			shown.append(headView(page, pm[i]).getVisibility() == View.VISIBLE ? 1 : 0);
		}
		assertEquals("10011001100000", shown.toString());
		// not followed: no chat, no booking
		assertEquals(View.GONE, headView(page, R.id.lin_sixin).getVisibility());
		assertEquals(View.GONE, headView(page, R.id.txt_yy).getVisibility());

		ListView articles = ((PullToRefreshListView) page.findViewById(R.id.lv_wz)).getRefreshableView();
		assertEquals(3, rows(articles).getCount());
		assertEquals("冠心病患者的日常注意事项", cell(articles, 0, R.id.txt_title));
		// The first data row sits after the header rows and opens the article whose file the
		// server serves under /files/article13.html.
		articles.performItemClick(null, articles.getHeaderViewsCount(), 0);
		assertArticle(next(page, WenzhangAct.class), "/files/article13.html", "冠心病患者的日常注意事项");

		// the articles are withdrawn: on the next visit the list empties and says so
		empty(server.catalogue.getAsJsonArray("articles"));
		back(page);
		assertEquals(0, rows(articles).getCount());
		assertTrue(inStep(articles));
		assertEquals(View.VISIBLE, page.findViewById(R.id.lay_loading).getVisibility());
		assertEquals("没有相关数据", text(page, R.id.txt_loading));
	}

	@Test
	public void homeRefreshHidesMyDoctorsTillTheyArriveAndAnEmptyPageEmptiesTheList() throws Exception
	{
		user(PHONE, PWD).follows.add(1);
		MainActivity main = login(PHONE, PWD);
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lin_lin1).getVisibility());
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listv_home_list);
		pullDown(list);
		// Checked right after the pull and before settle, while the reply is still pending.
		assertEquals("no card to tap while my doctors reload", View.GONE, main.findViewById(R.id.lin_lin1).getVisibility());
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lin_lin1).getVisibility());

		// With the doctors array emptied, a refresh must clear the rows that are already shown,
		// not keep the old page.
		empty(server.catalogue.getAsJsonArray("doctors"));
		pullDown(list);
		settle();
		ListView lv = list.getRefreshableView();
		assertEquals(0, rows(lv).getCount());
		assertTrue(inStep(lv));
	}

	@Test
	public void newsTabShowsOneHeadlineKeepsItOnAnEmptyReplyAndEndsAFailedRefresh() throws Exception
	{
		user(PHONE, PWD);
		JsonArray headlines = server.catalogue.getAsJsonArray("headlines");
		// Removing index 1 until one element is left keeps only the first headline.
		while (headlines.size() > 1)
		{
			headlines.remove(1);
		}
		MainActivity main = login(PHONE, PWD);
		click(main, R.id.rb_zixun);
		settle();
		assertEquals("名医在线，随时问诊", text(main, R.id.txt_top));
		// one headline is shown twice: moving on keeps the page shown and its neighbour
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// After moving to item 1 the pager holds two child views, the page now shown and its
		// neighbour.
		pager.setCurrentItem(1);
		assertEquals(2, pager.getChildCount());
		// the carousel's row is no list row: a tap on it opens nothing
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listv_news_list);
		ListView lv = list.getRefreshableView();
		// The carousel is the last header row, at header count − 1, and the adapter must report it
		// as not enabled.
		assertFalse(lv.getAdapter().isEnabled(lv.getHeaderViewsCount() - 1));

		// After the headlines empty and the screen resumes, the headline already shown stays in
		// place.
		empty(headlines);
		back(main);
		assertEquals("名医在线，随时问诊", text(main, R.id.txt_top));

		// Every later news-list request now fails with this message. The test expects it as a
		// toast and expects the refresh to end.
		server.route("/api/news/list_all", c ->
		{
			throw new FriendServer.Fail("服务器维护中");
		});
		idle(1000);
		pullDown(list);
		// A refresh seen as running right after the pull proves it started, so the false below
		// shows that the failure path ended it.
		assertTrue(list.isRefreshing());
		settle();
		waitForToast("服务器维护中");
		assertFalse(list.isRefreshing());
	}

	@Test
	public void followThenUnfollowRoundTrip()
	{
		FriendServer.User u = user(PHONE, PWD);
		MainActivity main = login(PHONE, PWD);
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lin_no).getVisibility());
		ListView home = ((PullToRefreshListView) main.findViewById(R.id.listv_home_list)).getRefreshableView();
		home.performItemClick(null, home.getHeaderViewsCount(), 0);
		ADDoctorCenterAct page = next(main, ADDoctorCenterAct.class);
		assertEquals("加关注", head(page, R.id.txt_follow));
		headView(page, R.id.txt_follow).performClick();
		settle();
		// The follow tap reaches the server, whose record now holds only doctor 1.
		assertEquals("[1]", u.follows.toString());

		// Returning to home reloads the followed doctors, so the card for the newly followed
		// doctor appears.
		back(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lin_lin1).getVisibility());
		assertEquals("王建国", text(main, R.id.txt_name1));
		click(main, R.id.lin_lin1);
		page = next(main, ADDoctorCenterAct.class);
		assertEquals("取消关注", head(page, R.id.txt_follow));
		assertEquals(View.VISIBLE, headView(page, R.id.lin_sixin).getVisibility());
		assertEquals(View.VISIBLE, headView(page, R.id.txt_yy).getVisibility());
		// Unfollowing asks for confirmation first, and the positive button of the latest dialog
		// confirms it.
		headView(page, R.id.txt_follow).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("[]", u.follows.toString());
		assertEquals("加关注", head(page, R.id.txt_follow));
		assertEquals(View.GONE, headView(page, R.id.lin_sixin).getVisibility());
		assertEquals(View.GONE, headView(page, R.id.txt_yy).getVisibility());
		// The toast is read only after the clock has moved on two seconds.
		idle(2000);
		assertEquals("取消关注成功！", ShadowToast.getTextOfLatestToast());

		back(main);
		// With no doctors followed, home shows lin_no again and the my-doctors screen shows its
		// empty message.
		assertEquals(View.VISIBLE, main.findViewById(R.id.lin_no).getVisibility());
		MyCenterDoctorAct mine = myDoctors(main);
		assertEquals("您还没有关注医生", text(mine, R.id.txt_loading));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.txt_loading).getVisibility());
	}

	@Test
	public void myDoctorsListSearchChatAndBooking()
	{
		user(PHONE, PWD).follows.addAll(Arrays.asList(1, 2));
		MainActivity main = login(PHONE, PWD);
		MyCenterDoctorAct mine = myDoctors(main);
		ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.list_my_doctor)).getRefreshableView();
		assertEquals(2, rows(lv).getCount());
		// The keyword leaves one of the two followed doctors. Its row is built fresh from the
		// adapter, and that row's buttons are tapped.
		type(mine, R.id.edit_search_doctor2, "内分泌");
		settle();
		assertEquals(1, rows(lv).getCount());
		View row = rows(lv).getView(0, null, lv);
		assertEquals("李秀英", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		row.findViewById(R.id.img_sixin).performClick();
		// The chat screen's intent is read from the shadow's queue of started activities, and the
		// doctor id travels as "sendid".
		Intent chat = shadowOf(mine).getNextStartedActivity();
		assertEquals(XiaoXiAct.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("sendid"));
		row.findViewById(R.id.img_yuyue).performClick();
		YuyueAct booking = next(mine, YuyueAct.class);
		assertEquals("2", booking.getIntent().getStringExtra("id4"));
		assertEquals("李秀英", text(booking, R.id.txt_name1));
	}

	@Test
	public void newsTabHeadlinesAndPagedListOpenServedArticles() throws Exception
	{
		user(PHONE, PWD);
		MainActivity main = login(PHONE, PWD);
		click(main, R.id.rb_zixun);
		settle();
		assertEquals("名医在线，随时问诊", text(main, R.id.txt_top));
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listv_news_list);
		ListView lv = list.getRefreshableView();
		// The news list starts with five rows, and one pull-up adds a page of two, giving seven.
		assertEquals(5, rows(lv).getCount());
		pullUp(list);
		assertEquals(7, rows(lv).getCount());
		assertEquals("夏季养胃小常识", cell(lv, 6, R.id.txt_title1));

		// Header count + 1 is the second news row, which opens /files/news6.html.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		assertArticle(next(main, WenzhangAct.class), "/files/news6.html", "高血压患者的饮食建议");
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		idle(100);
		// The first pager child opens the headline's own article.
		pager.getChildAt(0).performClick();
		assertArticle(next(main, WenzhangAct.class), "/files/top103.html", "名医在线，随时问诊");
	}

	// ---- helpers ----

	private static void empty(JsonArray a)
	{
		// Always removing index 0 empties the array in place. The array is the same object that
		// server.catalogue holds, so the server sees the change.
		while (a.size() > 0)
		{
			a.remove(0);
		}
	}

	private static void idle(long ms)
	{
		// Moves the paused main looper's clock forward and runs the tasks that come due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The user goes back to the main screen: it pauses and resumes, as when a screen above it closes. */
	private static void back(Activity main)
	{
		// Pause and then resume, in this order, mimic a screen above this one closing. Whatever
		// the screen reloads on resume is then let finish.
		Instrumentation ins = ShadowInstrumentation.getInstrumentation();
		ins.callActivityOnPause(main);
		ins.callActivityOnResume(main);
		settle();
	}

	/** The list's own rows (without headers). */
	private static BaseAdapter rows(ListView lv)
	{
		Adapter a = lv.getAdapter();
		// A ListView with headers wraps its adapter in HeaderViewListAdapter. Unwrapping it makes
		// position 0 the first data row. The cast assumes the list's own adapter is a BaseAdapter.
		return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private static String cell(ListView lv, int row, int id)
	{
		// Builds a new row view with no view to recycle, so the text is what the adapter binds for
		// that row, whatever is on screen.
		return ((TextView) rows(lv).getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A view of the doctor page's header (the layout also holds a hidden copy of it). */
	private static View headView(ADDoctorCenterAct page, int id)
	{
		// Searching inside lv_wz finds the header that sits in the list, not the hidden copy in
		// the layout.
		return page.findViewById(R.id.lv_wz).findViewById(id);
	}

	private static String head(ADDoctorCenterAct page, int id)
	{
		return ((TextView) headView(page, id)).getText().toString();
	}

	/** The article screen loads the page the server serves. */
	private void assertArticle(WenzhangAct a, String path, String title) throws Exception
	{
		// The WebView shadow gives the last URL loaded. The URL must be the server's base plus the
		// path, and the page fetched from it must contain the title when read as UTF-8.
		String url = shadowOf((WebView) a.findViewById(R.id.web_ad_urlpre)).getLastLoadedUrl();
		assertEquals(server.url() + path, url);
		try (InputStream in = new URL(url).openStream())
		{
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
		}
	}
}
