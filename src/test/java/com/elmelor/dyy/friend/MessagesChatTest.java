/*
 * Drives the logged-in app through its messages tab and doctor chat screens against the local test
 * server. Replies, notices, meeting messages, wallet credit and renewal offers are seeded through
 * Care and the server, mostly before main() so the first load sees them. Screens load
 * asynchronously, so every check polls with waitFor on view state. Lists are read by building row
 * views straight from their adapters, and positions are shifted by the header count, because the
 * messages tab's list carries a header holding the notice and meeting entries. Payment tests stop
 * at the dialog's channel choice and check either the unpaid answer or the balance change on the
 * server.
 */
package com.elmelor.dyy.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelor.dyy.friend.atv.ADDoctorCenterAct;
import com.elmelor.dyy.friend.atv.ChatAct;
import com.elmelor.dyy.friend.atv.FutherPayAct;
import com.elmelor.dyy.friend.atv.MainActivity;
import com.elmelor.dyy.friend.atv.XiaoXiAct;
import com.elmelor.dyy.friend.atv.msg.MeetActivity;
import com.elmelor.dyy.friend.atv.msg.NoticeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Care;
import server.FriendServer;

/** The messages tab and the chat with a doctor, from the main screen after logging in. */
public class MessagesChatTest extends ServerTest
{
	/**
	 * The one account all tests here use; account() registers it before each test, so every test
	 * starts from a fresh account.
	 */
	private static final String PHONE = "13800000007";

	@Before
	public void account()
	{
		user(PHONE, "secret7");
	}

	/** Logs in and opens the messages tab. */
	private MainActivity main()
	{
		MainActivity main = login(PHONE, "secret7");
		// Switches to the messages tab. Its lists fill later from the server, so callers still
		// wait for rows instead of reading them at once.
		click(main, R.id.rb_xiaoxi);
		return main;
	}

	private static ListView list(Activity a, int id)
	{
		// The id names the pull-to-refresh wrapper, not the list itself; getRefreshableView
		// returns the inner ListView that carries the adapter, the header views and the item click
		// listener.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The messages tab's header (notice and meeting entries). */
	private static View head(MainActivity main)
	{
		ListView lv = list(main, R.id.lv_content);
		// Header views come first in the full adapter, so the last header position is the notice
		// and meeting header; with one header that is position 0. The view is built anew on each
		// call, which is why tests call head(main) again inside waitFor instead of keeping one
		// view.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv);
	}

	private static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The rows of a list as views. */
	private static List<View> rows(Activity a, int id)
	{
		ListView lv = list(a, id);
		// ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added,
		// and the cast relies on that. Unwrapping leaves only the data rows, so index 0 is the
		// first conversation and not the header.
		ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<View> l = new ArrayList<View>();
		for (int i = 0; i < ad.getCount(); i++)
		{
			// Rows are built with a null convertView rather than read from the list's children, so
			// they exist whether or not the list has laid out any children.
			l.add(ad.getView(i, null, lv));
		}
		return l;
	}

	private static void tapRow(Activity a, int id, int row)
	{
		ListView lv = list(a, id);
		// performItemClick takes the full-adapter position, which counts header views. With one
		// header, data row 0 is clicked as position 1, and the same number is passed as the id.
		int pos = lv.getHeaderViewsCount() + row;
		lv.performItemClick(rows(a, id).get(row), pos, pos);
	}

	/** The chat's messages, "L:" from the doctor on the left, "R:" own on the right. */
	private static List<String> chat(XiaoXiAct x)
	{
		List<String> l = new ArrayList<String>();
		for (View v : rows(x, R.id.list_chat))
		{
			// Every row holds both a left and a right block, so the visibility of the right block
			// decides which side the message is drawn on and which text view is read.
			boolean own = v.findViewById(R.id.re_r).getVisibility() == View.VISIBLE;
			l.add(own ? "R:" + text(v, R.id.txt_r) : "L:" + text(v, R.id.txt_l));
		}
		return l;
	}

	/** Opens the chat with doctor 1 (王建国) from its conversation row, once his message shows. */
	private XiaoXiAct openChat(MainActivity main)
	{
		// Tapping before the list has filled would fail on get(0), so this waits for at least one
		// row. Row 0 is the only conversation in tests that seed a single doctor.
		waitFor("a conversation", () -> rows(main, R.id.lv_content).size() > 0);
		tapRow(main, R.id.lv_content, 0);
		return next(main, XiaoXiAct.class);
	}

	private static Dialog payDialog()
	{
		// Checking for rel_yinlian as well as for a dialog keeps some other dialog shown first
		// from being taken for the payment choice.
		waitFor("payment choice", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rel_yinlian) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void waitForUnpaid()
	{
		// While no toast has shown, String.valueOf turns null into the text "null", so the check
		// is false instead of throwing.
		waitFor("unpaid answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("订单未支付"));
	}

	@Test
	public void conversationsShowOneRowPerDoctorAndOpenTheChat()
	{
		// Two replies come from doctor "1" and one from "2". The list is expected to show one row
		// per doctor, each with that doctor's latest reply, so doctor "1"'s row shows the third
		// message.
		Care.reply(server, PHONE, "1", "请按时服药");
		Care.reply(server, PHONE, "2", "检查结果正常");
		Care.reply(server, PHONE, "1", "明天来复诊");
		MainActivity main = main();
		waitFor("two conversations", () -> rows(main, R.id.lv_content).size() == 2);
		List<String> shown = new ArrayList<String>();
		for (View row : rows(main, R.id.lv_content))
		{
			shown.add(text(row, R.id.txt_name) + ":" + text(row, R.id.txt_content));
		}
		// Compared as sets because the order of the rows is not part of what is checked.
		assertEquals(Set.of("王建国:明天来复诊", "李秀英:检查结果正常"), Set.copyOf(shown));
		// shown was filled in the same order as rows(), so the index found there is the data row
		// to tap.
		tapRow(main, R.id.lv_content, shown.indexOf("李秀英:检查结果正常"));
		XiaoXiAct x = next(main, XiaoXiAct.class);
		assertEquals("李秀英", ((TextView) x.findViewById(R.id.txt_tou)).getText().toString());
		waitFor("history", () -> chat(x).equals(List.of("L:检查结果正常")));
	}

	@Test
	public void chatMessagesWhoseTimeIsNoNumberStillShow()
	{
		Care.reply(server, PHONE, "1", "请按时服药");
		// The first message carries the account's own id as user_id, so it is expected on the
		// right, and doctor "1"'s message on the left.
		String[][] sent = {{"" + server.byPhone.get(PHONE).id, "好的"}, {"1", "请按时服药"}};
		server.route("/api/user_msg/list_chat_to_doctor", c ->
		{
			JsonArray list = new JsonArray();
			for (String[] m : sent)
			{
				JsonObject o = new JsonObject();
				o.addProperty("user_id", m[0]);
				o.addProperty("content", m[1]);
				// An empty time is not a number. The test expects both messages to show anyway, so
				// a time that fails to parse must not drop its row.
				o.addProperty("time", "");
				list.add(o);
			}
			return FriendServer.list(list);
		});
		XiaoXiAct x = openChat(main());
		waitFor("history", () -> Set.copyOf(chat(x)).equals(Set.of("R:好的", "L:请按时服药")));
	}

	@Test
	public void noticeBadgeShowsOnlyWithNoticesWhichTheNoticeScreenLists()
	{
		Care.meet(server, PHONE, "1", "您的预约已受理");
		MainActivity main = main();
		waitFor("meeting badge", () -> head(main).findViewById(R.id.txt_meet_news).getVisibility() == View.VISIBLE);
		// The other header lists have no signal to wait for, so this waits on a deadline half a
		// second ahead, giving their loads time to finish before checking that the notice badge
		// stays INVISIBLE.
		long settled = System.currentTimeMillis() + 500;
		waitFor("the other lists", () -> System.currentTimeMillis() > settled);
		assertEquals(View.INVISIBLE, head(main).findViewById(R.id.txt_news).getVisibility());
		// The notice is added while the screen is already open. The wait below re-reads the header
		// until the load picks it up, and only then is the badge expected to be visible.
		Care.notice(server, PHONE, "系统将于今晚维护");
		waitFor("notice", () -> text(head(main), R.id.txt_sys_content).equals("系统将于今晚维护"));
		assertEquals(View.VISIBLE, head(main).findViewById(R.id.txt_news).getVisibility());
		head(main).findViewById(R.id.lay_sys_content).performClick();
		NoticeActivity n = next(main, NoticeActivity.class);
		waitFor("notice list", () -> rows(n, R.id.lv_content).size() == 1);
		assertEquals("系统将于今晚维护", text(rows(n, R.id.lv_content).get(0), R.id.txt_sys_content));
		// The same header also has the consultation entry, which must open ChatAct.
		head(main).findViewById(R.id.lin_huizhengshi).performClick();
		next(main, ChatAct.class);
	}

	@Test
	public void noticesAndMeetingMessagesShowOnceAfterLoadMore()
	{
		Care.notice(server, PHONE, "系统将于今晚维护");
		Care.notice(server, PHONE, "新功能上线");
		Care.meet(server, PHONE, "1", "您的预约已受理");
		MainActivity main = main();
		// Of the two notices, the header is expected to show the one seeded last.
		waitFor("notice", () -> text(head(main), R.id.txt_sys_content).equals("新功能上线"));
		head(main).findViewById(R.id.lay_sys_content).performClick();
		NoticeActivity n = next(main, NoticeActivity.class);
		waitFor("notice list", () -> rows(n, R.id.lv_content).size() == 2);
		// Pulling up for more when every entry is already listed must not add rows a second time;
		// the counts below stay at 2 notices and 1 meeting message.
		pullUp((PullToRefreshListView) n.findViewById(R.id.lv_content));
		assertEquals(2, rows(n, R.id.lv_content).size());
		head(main).findViewById(R.id.txt_meet).performClick();
		MeetActivity m = next(main, MeetActivity.class);
		waitFor("meeting messages", () -> rows(m, R.id.lv_content).size() == 1);
		pullUp((PullToRefreshListView) m.findViewById(R.id.lv_content));
		assertEquals(1, rows(m, R.id.lv_content).size());
	}

	@Test
	public void aSecondDoctorsChatShowsOnlyItsOwnMessages()
	{
		Care.reply(server, PHONE, "1", "有什么可以帮您");
		// Adds id 3 to the account's follows, so the home tab has a followed doctor whose page can
		// open a second chat.
		server.byPhone.get(PHONE).follows.add(3);
		MainActivity main = main();
		XiaoXiAct first = openChat(main);
		waitFor("history", () -> chat(first).equals(List.of("L:有什么可以帮您")));
		// Closing the first chat ensures the XiaoXiAct picked up below is the new one and not the
		// screen already open.
		close(first);
		click(main, R.id.rb_shouye);
		waitFor("my doctor", () -> main.findViewById(R.id.lin_lin1).getVisibility() == View.VISIBLE);
		click(main, R.id.lin_lin1);
		ADDoctorCenterAct page = next(main, ADDoctorCenterAct.class);
		page.findViewById(R.id.lv_wz).findViewById(R.id.txt_msg).performClick();
		XiaoXiAct second = next(page, XiaoXiAct.class);
		assertEquals("张伟", ((TextView) second.findViewById(R.id.txt_tou)).getText().toString());
		// settle() lets pending loads run. Only then can the empty list show that none of the
		// first doctor's messages carried over into this chat.
		settle();
		assertEquals(List.of(), chat(second));
	}

	@Test
	public void renewalOfferOpensItsPaymentWhoseChannelAnswersUnpaid() throws Exception
	{
		MainActivity main = main();
		// Books with doctor "1" and offers a renewal of 30 minutes for 300 on that booking; the
		// returned number must reach the payment screen as its "id" extra.
		String number = Care.offerRenewal(server, Care.book(server, PHONE, "1", "11"), 30, 300);
		// A second meeting message is added so the list holds two entries. The renewal offer is
		// expected as row 0, the one tapped below.
		Care.meet(server, PHONE, "1", "您的预约已受理");
		head(main).findViewById(R.id.txt_meet).performClick();
		MeetActivity m = next(main, MeetActivity.class);
		waitFor("meeting messages", () -> rows(m, R.id.lv_content).size() == 2);
		assertEquals("专家建议续费诊疗30分钟，费用300元", text(rows(m, R.id.lv_content).get(0), R.id.txt_sys_content));
		tapRow(m, R.id.lv_content, 0);
		FutherPayAct f = next(m, FutherPayAct.class);
		assertEquals(number, f.getIntent().getStringExtra("id"));
		assertEquals("300元/30分钟", ((TextView) f.findViewById(R.id.txt_timeandmoney)).getText().toString());
		click(f, R.id.btn_futherpay);
		payDialog().findViewById(R.id.rel_zhifubao).performClick();
		waitForUnpaid();
		// An unpaid answer must leave the payment screen open.
		assertFalse(f.isFinishing());
	}

	@Test
	public void boughtTimeFromTheWalletLetsTheMessageGoOut()
	{
		Care.reply(server, PHONE, "1", "有什么可以帮您");
		MainActivity main = main();
		// Credit is added after login but before the chat opens, and the pay dialog must show it.
		server.credit(PHONE, 25);
		XiaoXiAct x = openChat(main);
		waitFor("history", () -> chat(x).equals(List.of("L:有什么可以帮您")));
		click(x, R.id.btn_begin);
		Dialog pay = payDialog();
		assertEquals("余额(剩余25.0元)", text(pay.getWindow().getDecorView(), R.id.tvYuE));
		assertEquals("金额: 10.0元", text(pay.getWindow().getDecorView(), R.id.tvPayFor));
		pay.findViewById(R.id.rel_yue_pay).performClick();
		waitFor("time shown", () -> x.findViewById(R.id.btn_begin).getVisibility() == View.INVISIBLE);
		// The chat time costs 10 and is paid from the wallet, so 25 - 10 leaves 15 on the server.
		assertEquals(15, server.byPhone.get(PHONE).balance, 0.001);
		// Minutes left are checked against a lower bound, not an exact value, so a countdown that
		// has already ticked still passes.
		assertTrue(Integer.parseInt(((TextView) x.findViewById(R.id.btn_min)).getText().toString()) >= 29);
		type(x, R.id.txt_send, "头疼好些了");
		click(x, R.id.btn_sendMsg);
		waitFor("own message", () -> chat(x).equals(List.of("L:有什么可以帮您", "R:头疼好些了")));
	}

	@Test
	public void emptyMessageOrNoChatTimeSendsNothing()
	{
		Care.reply(server, PHONE, "1", "有什么可以帮您");
		XiaoXiAct x = openChat(main());
		// A message of only spaces counts as empty and is refused before any time check.
		type(x, R.id.txt_send, "  ");
		click(x, R.id.btn_sendMsg);
		waitForToast("不能发送空消息");
		type(x, R.id.txt_send, "在吗");
		click(x, R.id.btn_sendMsg);
		waitForToast("咨询时间已用完，请先开始计费");
		// Chat time is granted on the server while the screen stays open. The next send must go
		// out, and the refused "在吗" must not appear in the history.
		Care.chatTime(server, PHONE, "1", 60);
		type(x, R.id.txt_send, "您好");
		click(x, R.id.btn_sendMsg);
		waitFor("history", () -> chat(x).equals(List.of("L:有什么可以帮您", "R:您好")));
	}

	@Test
	public void walletSpentMeanwhileAnswersTheServersMessage()
	{
		Care.reply(server, PHONE, "1", "有什么可以帮您");
		MainActivity main = main();
		// 12 covers the price of 10, so the dialog offers the wallet as a choice.
		server.credit(PHONE, 12);
		XiaoXiAct x = openChat(main);
		click(x, R.id.btn_begin);
		Dialog pay = payDialog();
		// Spending 8 elsewhere leaves 4, below the price, after the dialog has already offered the
		// wallet. The server refuses, its message is shown as the toast, and the balance stays at
		// 4.
		server.pay(server.byPhone.get(PHONE), 8, "other purchase");
		pay.findViewById(R.id.rel_yue_pay).performClick();
		waitForToast("余额不足，请先充值");
		assertEquals(4, server.byPhone.get(PHONE).balance, 0.001);
		assertEquals(View.VISIBLE, x.findViewById(R.id.btn_begin).getVisibility());
	}

	@Test
	public void channelPaymentAnswersUnpaidAndTooLittleBalanceCannotBeChosen()
	{
		Care.reply(server, PHONE, "1", "有什么可以帮您");
		XiaoXiAct x = openChat(main());
		click(x, R.id.btn_begin);
		Dialog pay = payDialog();
		// With no credit the balance is below the price, so the wallet row gets no click listener
		// and the not-enough label shows.
		assertFalse(pay.findViewById(R.id.rel_yue_pay).hasOnClickListeners());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.tvYuENotEnough).getVisibility());
		pay.findViewById(R.id.rel_yinlian).performClick();
		waitForUnpaid();
		assertEquals(View.VISIBLE, x.findViewById(R.id.btn_begin).getVisibility());
	}
}
