/*
 * Runs the booking flow end to end in Robolectric. A logged-in user reaches a booking screen,
 * picks an expert from ZhuanjiaListAct, uploads gallery pictures, confirms onto the deposit
 * screen, and pays from the wallet or a payment channel. The order is then followed through
 * MyYuyueAct, DingdanDetailAct and ImagePagerActivity. Server state is set up directly through
 * FriendServer and the Care helpers (bookings, fees, treatment, finishing) and is checked again
 * after each step through balances and records. Asynchronous answers are awaited with settle,
 * waitFor or waitForToast. The private helpers at the end build the common routes to each screen
 * and unwrap the pull-to-refresh lists' adapters.
 */
package com.elmelor.dyy.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmelor.dyy.friend.atv.ADDoctorCenterAct;
import com.elmelor.dyy.friend.atv.DingdanDetailAct;
import com.elmelor.dyy.friend.atv.MainActivity;
import com.elmelor.dyy.friend.atv.MyCenterDoctorAct;
import com.elmelor.dyy.friend.atv.MyYuyueAct;
import com.elmelor.dyy.friend.atv.SousuoYishengAct;
import com.elmelor.dyy.friend.atv.YuyueAct;
import com.elmelor.dyy.friend.atv.YuyueZhenduanAct;
import com.elmelor.dyy.friend.atv.ZhuanjiaListAct;
import com.example.imagedemo.ImagePagerActivity;
import cn.beecloud.BCPay;
import cn.beecloud.entity.BCBillOrder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Care;
import server.FriendServer;

/** Booking an expert with pictures, the deposit, my appointments, the order detail and the picture viewer. */
@SuppressWarnings("unchecked")
public class AppointmentsTest extends ServerTest
{
	/**
	 * Every test that logs in creates this account itself with user(PHONE, PWD).
	 */
	private static final String PHONE = "13800000008", PWD = "secret8";

	@Test
	public void bookingPicksAnExpertUploadsAPictureAndMakesTheDepositBill() throws Exception
	{
		user(PHONE, PWD);
		// The booking screen opens with the followed doctor already filled in.
		YuyueAct yuyue = booking();
		assertEquals("王建国", text(yuyue, R.id.txt_name1));
		// Row 1 of the expert list replaces the default expert, and the fee text follows the
		// chosen expert.
		pickExpert(yuyue, 1);
		assertEquals("周慧敏", text(yuyue, R.id.txt_name2));
		assertEquals("400元/40分钟", text(yuyue, R.id.txt_pay));
		pickPicture(yuyue);
		waitForToast("上传成功");
		// A finished upload shows both img_a1 and img_b; after a failed upload both stay GONE, as
		// the next tests check.
		assertEquals(View.VISIBLE, yuyue.findViewById(R.id.img_a1).getVisibility());
		assertEquals(View.VISIBLE, yuyue.findViewById(R.id.img_b).getVisibility());
		// the picked slot now shows the upload in the viewer; the server serves what was sent
		click(yuyue, R.id.img_a);
		ImagePagerActivity viewer = next(yuyue, ImagePagerActivity.class);
		ArrayList<String> urls = viewer.getIntent().getStringArrayListExtra("image_urls");
		assertEquals(1, urls.size());
		// The viewer receives one URL under the server's /files/ path, and reading it back returns
		// the uploaded bytes.
		assertTrue(urls.get(0), urls.get(0).startsWith(server.url() + "/files/"));
		try (InputStream in = new URL(urls.get(0)).openStream())
		{
			assertTrue(in.readAllBytes().length > 0);
		}
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());

		// no condition: the server refuses, nothing is booked
		click(yuyue, R.id.btn_querenyuyyue);
		waitForToast("发生内部错误");
		// A refused booking leaves no appointment on the server for this phone.
		assertNull(Care.lastAppointment(server, PHONE));
		type(yuyue, R.id.editxt_condition, "胸闷气短两周");
		type(yuyue, R.id.editxt_remark, "下午有空");
		click(yuyue, R.id.btn_querenyuyyue);
		YuyueZhenduanAct deposit = next(yuyue, YuyueZhenduanAct.class);
		assertEquals("周慧敏", text(deposit, R.id.txt_expert_name));
		assertEquals("王建国", text(deposit, R.id.txt_doctor_name));
		assertEquals("胸闷气短两周", text(deposit, R.id.txt_condition));
		assertEquals("下午有空", text(deposit, R.id.txt_remark));
		assertEquals("80", text(deposit, R.id.txt_earnest));
		assertEquals("ZL02", text(deposit, R.id.txt_branch_code));
		assertEquals("1", text(deposit, R.id.txt_medical_history_num));
		// The order number differs on every run, so only its presence is checked.
		assertTrue(text(deposit, R.id.txt_order_number).length() > 0);
	}

	@Test
	public void aFailedUploadLeavesTheSlotToPickAgain() throws Exception
	{
		user(PHONE, PWD);
		// Every upload now throws on the server, which answers with status 500, the number the
		// failure toast ends with.
		server.route("/api/attach/upload", c ->
		{
			throw new IllegalStateException("disk full");
		});
		YuyueAct yuyue = booking();
		pickPicture(yuyue);
		// The mask is captured right after picking, while the upload is still running, so its
		// later state can be checked.
		Dialog mask = ShadowDialog.getLatestDialog();
		waitForToast("上传失败错误信息500");
		assertFalse(mask.isShowing());
		assertEquals(View.GONE, yuyue.findViewById(R.id.img_a1).getVisibility());
		assertEquals(View.GONE, yuyue.findViewById(R.id.img_b).getVisibility());
		// Tapping the slot again opens the chooser, so the failed slot can be picked again.
		click(yuyue, R.id.img_a);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(yuyue).getNextStartedActivity().getAction());
	}

	@Test
	public void aPictureThatCannotBeReadOrAnUploadAnsweredWithAPageFillsNoSlot() throws Exception
	{
		user(PHONE, PWD);
		YuyueAct yuyue = booking();
		// a file from the downloads provider: no media id, no path
		choose(yuyue, Uri.parse("content://com.android.providers.downloads.documents/document/12"));
		waitForToast("无法读取该图片");
		// An unreadable picture is refused before any upload, and the mask is not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Inside this block the upload gets a page as its answer, and the screen treats it as a
		// failed upload.
		try (AutoCloseable html = htmlServer())
		{
			pickPicture(yuyue);
			waitForToast("上传失败");
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, yuyue.findViewById(R.id.img_a1).getVisibility());
		assertEquals(View.GONE, yuyue.findViewById(R.id.img_b).getVisibility());
	}

	@Test
	public void expertListPagesSearchesAndOpensTheDoctorSearch()
	{
		// Four copies join the catalogue, seven experts in all, since the last row is the fourth
		// copy; the first load lists five of them.
		ZhuanjiaListAct list = expertList(4, null);
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.list_zhuanjia);
		assertEquals(5, rows(pull.getRefreshableView()).getCount());
		// A pull-up brings the remaining two; a second pull-up finds no more and keeps seven.
		pullUp(pull);
		assertEquals(7, rows(pull.getRefreshableView()).getCount());
		assertEquals("专家17", cell(pull.getRefreshableView(), 6, R.id.txt_name2));
		pullUp(pull);
		assertEquals(7, rows(pull.getRefreshableView()).getCount());
		// Typing searches without a button, and settle waits for the answer: a department matches
		// one expert, an unknown one matches none.
		type(list, R.id.edit_search_doctor2, "肿瘤科");
		settle();
		assertEquals(1, rows(pull.getRefreshableView()).getCount());
		assertEquals("周慧敏", cell(pull.getRefreshableView(), 0, R.id.txt_name2));
		type(list, R.id.edit_search_doctor2, "牙科");
		settle();
		assertEquals(0, rows(pull.getRefreshableView()).getCount());
		ListView lv = pull.getRefreshableView();
		// Only header and footer rows remain, so the ListView was told the adapter became empty
		// instead of keeping stale rows.
		assertEquals("the list view knows the list is empty", lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getCount());

		click(list, R.id.edit_search_doctor);
		SousuoYishengAct search = next(list, SousuoYishengAct.class);
		// The doctor search is opened in expert mode, isZJorD 1.
		assertEquals(1, search.getIntent().getIntExtra("isZJorD", 0));
		type(search, R.id.edit_search_doctor2, "神经外科");
		settle();
		ListView found = (ListView) search.findViewById(R.id.list_sousuo);
		assertEquals(1, rows(found).getCount());
		found.performItemClick(null, 0, 0);
		ADDoctorCenterAct page = next(search, ADDoctorCenterAct.class);
		// The found expert's page gets the expert's id as the string extra id1.
		assertEquals("13", page.getIntent().getStringExtra("id1"));
	}

	@Test
	public void expertSearchHitsPageOnTheirOwnAndARefreshToAnEmptyListEnds() throws Exception
	{
		// Only the eight copies sit at that hospital, so a search by hospital finds exactly them.
		ZhuanjiaListAct list = expertList(8, "康复医院");
		JsonArray experts = server.catalogue.getAsJsonArray("experts");
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.list_zhuanjia);
		type(list, R.id.edit_search_doctor2, "康复医院");
		settle();
		// Search results page separately from the list: seven come first and the eighth after a
		// pull-up, in the order the copies were added.
		assertEquals(7, rows(pull.getRefreshableView()).getCount());
		pullUp(pull);
		assertEquals(8, rows(pull.getRefreshableView()).getCount());
		for (int i = 0; i < 8; i++)
		{
			assertEquals("专家" + (14 + i), cell(pull.getRefreshableView(), i, R.id.txt_name2));
		}

		// Clearing the search returns to the plain list before the catalogue is emptied.
		type(list, R.id.edit_search_doctor2, "");
		settle();
		// Empties the server's live JsonArray in place, so the next refresh finds no experts.
		while (experts.size() > 0)
		{
			experts.remove(0);
		}
		pullDown(pull);
		settle();
		// The refresh indicator stops even on an empty answer, and the old rows are dropped.
		assertFalse(pull.isRefreshing());
		assertEquals(0, rows(pull.getRefreshableView()).getCount());
	}

	@Test
	public void depositFromTheWalletSendsTheAppointmentToReview()
	{
		user(PHONE, PWD);
		// 100 in the wallet against a 50.0 deposit, so the wallet payment succeeds and leaves 50.
		server.credit(PHONE, 100);
		// Booked from My doctors with ADDoctorCenterAct.add cleared, so this route has to work
		// without that field.
		YuyueZhenduanAct deposit = book(bookingFromMyDoctors());
		click(deposit, R.id.btn_confirm);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("金额: 50.0元", ((TextView) pay.findViewById(R.id.tvPayFor)).getText().toString());
		pay.findViewById(R.id.rel_yue_pay).performClick();
		MyYuyueAct my = next(deposit, MyYuyueAct.class);
		// After paying, the deposit screen opens my appointments with value "3", which selects the
		// btn_2 tab.
		assertEquals("3", my.getIntent().getStringExtra("value"));
		assertEquals(50, server.byPhone.get(PHONE).balance, 0.001);
		settle();
		assertTrue(((RadioButton) my.findViewById(R.id.btn_2)).isChecked());
		assertEquals(1, rows(list(my)).getCount());
		assertEquals("医生：王建国   专家 ：孙振华", cell(list(my), 0, R.id.txt_1));
	}

	@Test
	public void anUnpaidChannelOrTooLittleBalanceLeavesTheDepositDue()
	{
		user(PHONE, PWD);
		// 60 covers the 50.0 deposit at the moment the screen reads the balance.
		server.credit(PHONE, 60);
		YuyueZhenduanAct deposit = book(booking());
		click(deposit, R.id.btn_confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_zhifubao).performClick();
		// The channel payment ends in a failure toast, and the wallet is not touched.
		waitFor("channel answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
		// the wallet is spent elsewhere after the screen read the balance
		server.pay(server.byPhone.get(PHONE), 30, "其他消费");
		click(deposit, R.id.btn_confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_yue_pay).performClick();
		// 30 left is less than 50.0, so the wallet refuses and nothing is taken; the appointment
		// still lists as one row.
		waitForToast("余额不足，请先充值");
		assertEquals(30, server.byPhone.get(PHONE).balance, 0.001);
		assertNull(shadowOf(deposit).getNextStartedActivity());
		MyYuyueAct my = myAppointments();
		assertEquals(1, rows(list(my)).getCount());
	}

	@Test
	public void myAppointmentsListByStatusPageByPage() throws Exception
	{
		user(PHONE, PWD);
		// Eight bookings for the same doctor and expert.
		for (int i = 0; i < 8; i++)
		{
			Care.book(server, PHONE, "1", "11");
		}
		// The last booking gets an expert fee; the first tab then holds the other seven, and btn_4
		// holds this one.
		Care.expertFee(server, Care.lastAppointment(server, PHONE), 300, FriendServer.now(), "");
		MyYuyueAct my = myAppointments();
		PullToRefreshListView pull = (PullToRefreshListView) my.findViewById(R.id.list_dingdan);
		// Six rows on the first page, the seventh after a pull-up.
		assertEquals(6, rows(list(my)).getCount());
		pullUp(pull);
		assertEquals(7, rows(list(my)).getCount());
		// past the end: the rows stay
		pullUp(pull);
		assertEquals(7, rows(list(my)).getCount());
		assertEquals(View.VISIBLE, my.findViewById(R.id.list_dingdan).getVisibility());
		click(my, R.id.btn_4);
		settle();
		assertEquals(1, rows(list(my)).getCount());
		// The row with the fee shows its txt_3 part.
		assertEquals(View.VISIBLE, cellView(list(my), 0, R.id.txt_3).getVisibility());
	}

	@Test
	public void aStatusTabWithNoOrdersSaysSo() throws Exception
	{
		user(PHONE, PWD);
		Care.book(server, PHONE, "1", "11");
		MyYuyueAct my = myAppointments();
		assertEquals(1, rows(list(my)).getCount());
		// btn_6 has no orders, so the empty message takes the list's place.
		click(my, R.id.btn_6);
		settle();
		assertEquals(0, rows(list(my)).getCount());
		assertEquals("没有相关数据", text(my, R.id.txt_loading));
		assertEquals(View.VISIBLE, my.findViewById(R.id.lay_loading).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.list_dingdan).getVisibility());
	}

	@Test
	public void orderDetailShowsTheOrderOpenedItsPicturesAndPaysTheExpertFee() throws Exception
	{
		user(PHONE, PWD);
		// Two pictures are stored on the server and attached to the older booking only.
		String p1 = server.put("p1.png", png()), p2 = server.put("p2.png", png());
		String older = Care.book(server, PHONE, "1", "11", p1, p2), newer = Care.book(server, PHONE, "1", "12");
		// One day after the server's now, counted in seconds.
		int start = FriendServer.now() + 86400;
		Care.expertFee(server, older, 300, start, "请空腹前来");
		Care.expertFee(server, newer, 400, start + 7200, "");
		server.credit(PHONE, 250);
		MyYuyueAct my = myAppointments();
		// Row 1 of btn_4 is the older booking; the newer one is row 0.
		DingdanDetailAct detail = open(my, R.id.btn_4, 1);
		assertEquals("待缴费", text(detail, R.id.txt_detail));
		// start is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic, since
		// an int product would overflow. The text is formatted in the device's default zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(start * 1000L)), text(detail, R.id.time));
		assertEquals("孙振华", text(detail, R.id.expert_name));
		assertEquals("王建国", text(detail, R.id.doctor_name));
		assertEquals("心血管外科", text(detail, R.id.branch_name));
		assertEquals("复诊", text(detail, R.id.condition));
		assertEquals("请空腹前来", text(detail, R.id.expert_remark));
		// The amount due shows 250.0 on a 300 fee; paying it takes the wallet from 250 to 0.
		assertEquals("250.0", text(detail, R.id.earnest));
		// Two pictures fill slots 1 and 2, so slot 3 stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.img_id3).getVisibility());
		click(detail, R.id.img_id2);
		ImagePagerActivity viewer = next(detail, ImagePagerActivity.class);
		assertEquals(Arrays.asList(p1, p2), viewer.getIntent().getStringArrayListExtra("image_urls"));
		// Tapping slot 2 opens the viewer with both URLs, at index 1.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());

		click(detail, R.id.btn_login);
		// The pay dialog appears only after an asynchronous step, hence the wait.
		waitFor("pay dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rel_yue_pay) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_yue_pay).performClick();
		MyYuyueAct paid = next(detail, MyYuyueAct.class);
		// After the fee is paid, my appointments opens with value "13".
		assertEquals("13", paid.getIntent().getStringExtra("value"));
		assertEquals(0, server.byPhone.get(PHONE).balance, 0.001);
		settle();
		assertEquals(1, rows(list(paid)).getCount());
		assertEquals("医生：王建国   专家 ：孙振华", cell(list(paid), 0, R.id.txt_1));
	}

	@Test
	public void myAppointmentsOpenedOnAStatusKeepTheTabPickedWhenTheUserComesBack() throws Exception
	{
		user(PHONE, PWD);
		Care.book(server, PHONE, "1", "11");
		Care.book(server, PHONE, "1", "12");
		// A third booking is moved to status "2".
		Care.status(server, Care.book(server, PHONE, "1", "11"), "2");
		// Logging in stores the session that the directly built screen below needs.
		login(PHONE, PWD);
		// as the deposit screen opens it after a payment
		ActivityController<MyYuyueAct> c = Robolectric.buildActivity(MyYuyueAct.class,
				new Intent(RuntimeEnvironment.getApplication(), MyYuyueAct.class).putExtra("value", "3")).setup();
		MyYuyueAct my = c.get();
		settle();
		// value "3" selects btn_2, which lists only the booking moved to status "2".
		assertTrue(((RadioButton) my.findViewById(R.id.btn_2)).isChecked());
		assertEquals(1, rows(list(my)).getCount());
		click(my, R.id.btn_1);
		// Checked before settle, while the new tab's answer is still pending.
		assertTrue("the old rows are gone from the list at once", inStep(list(my)));
		settle();
		assertEquals(2, rows(list(my)).getCount());
		list(my).performItemClick(null, list(my).getHeaderViewsCount(), 0);
		next(my, DingdanDetailAct.class);
		// Pausing and resuming, as returning from the detail does, must keep btn_1 and its two
		// rows.
		c.pause().resume();
		assertTrue(inStep(list(my)));
		settle();
		assertTrue(((RadioButton) my.findViewById(R.id.btn_1)).isChecked());
		assertEquals(2, rows(list(my)).getCount());
	}

	@Test
	public void orderDetailOpensThePictureTappedAsksTheChannelForTheFenAndStopsTheMaskOnAFailedBalance() throws Exception
	{
		user(PHONE, PWD);
		String picture = server.put("p2.png", png());
		// The first picture is empty, so the detail screen shows the one real picture in slot 1.
		String id = Care.book(server, PHONE, "1", "11", "", picture);
		// bill is the bill number the fee created; the channel's bill is matched against it below.
		String bill = Care.expertFee(server, id, 300.33, FriendServer.now() + 86400, "");
		MyYuyueAct my = myAppointments();
		DingdanDetailAct detail = open(my, R.id.btn_4, 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.img_id1).getVisibility());
		click(detail, R.id.img_id1);
		ImagePagerActivity viewer = next(detail, ImagePagerActivity.class);
		assertEquals(Arrays.asList(picture), viewer.getIntent().getStringArrayListExtra("image_urls"));
		// Index 0, since the empty picture is left out of the URL list.
		assertEquals(0, viewer.getIntent().getIntExtra("image_index", -1));

		click(detail, R.id.btn_login);
		waitFor("pay dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rel_zhifubao) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_zhifubao).performClick();
		waitFor("channel answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
		// BCPay's map BILLS is read by reflection to see the amount sent to the channel.
		Field bills = BCPay.class.getDeclaredField("BILLS");
		bills.setAccessible(true);
		Integer fee = null;
		// Keeps the total of the bill whose number matches; fee stays null if none does.
		for (BCBillOrder b : ((Map<String, BCBillOrder>) bills.get(null)).values())
		{
			fee = bill.equals(b.getBillNum()) ? b.getTotalFee() : fee;
		}
		// 25033 fen is 250.33: the 300.33 fee less 50, just as the 300 fee above became a 250.0
		// charge.
		assertEquals(Integer.valueOf(25033), fee);

		// The balance query now fails on the server with this message.
		server.route("/api/user/user_balance", c ->
		{
			throw new FriendServer.Fail("余额查询失败");
		});
		click(detail, R.id.btn_login);
		Dialog mask = ShadowDialog.getLatestDialog();
		// The mask shows while the balance is requested and is gone once the failure toast
		// appears.
		assertTrue(mask.isShowing());
		waitForToast("余额查询失败");
		assertFalse(mask.isShowing());
	}

	@Test
	public void treatmentShowsTimeLeftRenewsAndEndsWithTheDoctorsPictures() throws Exception
	{
		user(PHONE, PWD);
		String id = Care.book(server, PHONE, "1", "11");
		Care.expertFee(server, id, 300, FriendServer.now(), "");
		// Treatment starts with 30 minutes, so the screen counts down from 30 or 29, depending on
		// timing.
		Care.startTreatment(server, id, 30);
		server.credit(PHONE, 300);
		MyYuyueAct my = myAppointments();
		DingdanDetailAct detail = open(my, R.id.btn_5, 0);
		assertEquals("诊疗中", text(detail, R.id.txt_detail));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_times).getVisibility());
		waitFor("time left", () -> text(detail, R.id.btn_min).matches("29|30") && text(detail, R.id.btn_hour).equals("00"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_begin).getVisibility());
		// the renewal: the expert's price for price_desc more minutes, from the wallet
		click(detail, R.id.btn_begin);
		waitFor("pay dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rel_yue_pay) != null);
		// The renewal costs 300.0 and the wallet holds exactly 300, so it ends at 0.
		assertEquals("金额：300.0元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPayFor)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_yue_pay).performClick();
		waitFor("renewed time", () -> text(detail, R.id.btn_min).equals("59") && text(detail, R.id.btn_hour).equals("00"));
		assertEquals(0, server.byPhone.get(PHONE).balance, 0.001);

		String picture = server.put("d1.png", png());
		// Finishing stores a conclusion, a remark and the doctor's picture, and the order then
		// lists under btn_6.
		Care.finish(server, id, "恢复良好", "注意休息", picture);
		DingdanDetailAct done = open(my, R.id.btn_6, 0);
		assertEquals("已完成", text(done, R.id.txt_detail));
		assertEquals("恢复良好", text(done, R.id.conclusion));
		assertEquals("注意休息", text(done, R.id.doctor_remark));
		// Finished soon after starting, so the duration begins with zero hours and zero minutes.
		assertTrue(text(done, R.id.duration).startsWith("0小时0分钟"));
		assertEquals("300", text(done, R.id.earnest));
		// img_id7 holds the doctor's picture, which opens at index 0.
		click(done, R.id.img_id7);
		ImagePagerActivity viewer = next(done, ImagePagerActivity.class);
		assertEquals(Arrays.asList(picture), viewer.getIntent().getStringArrayListExtra("image_urls"));
		assertEquals(0, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
	}

	/** Adds experts 专家14, 专家15… (copies of the first, at the hospital when one is given) and opens the expert list from a booking. */
	private ZhuanjiaListAct expertList(int added, String hospital)
	{
		user(PHONE, PWD);
		JsonArray experts = server.catalogue.getAsJsonArray("experts");
		// Copies get doctor_id 14 upward and a name with the same number, so the row text can be
		// predicted.
		for (int i = 14; i < 14 + added; i++)
		{
			// deepCopy keeps each copy separate from the first expert and from each other.
			JsonObject e = experts.get(0).getAsJsonObject().deepCopy();
			e.addProperty("doctor_id", i);
			e.addProperty("true_name", "专家" + i);
			if (hospital != null)
			{
				e.addProperty("hospital", hospital);
			}
			experts.add(e);
		}
		YuyueAct yuyue = booking();
		click(yuyue, R.id.txt_xuanzezhuanjia);
		ZhuanjiaListAct list = next(yuyue, ZhuanjiaListAct.class);
		// settle lets the first page load before the test reads rows.
		settle();
		return list;
	}

	/** Booking from the doctor page of the user's first doctor (王建国), reached from the home tab. */
	private YuyueAct booking()
	{
		// Following doctor 1 gives the home tab the entry lin_lin1 that opens that doctor's page.
		server.byPhone.get(PHONE).follows.add(1);
		MainActivity main = login(PHONE, PWD);
		settle();
		click(main, R.id.lin_lin1);
		ADDoctorCenterAct page = next(main, ADDoctorCenterAct.class);
		// The booking button txt_yy sits inside lv_wz on the doctor page.
		page.findViewById(R.id.lv_wz).findViewById(R.id.txt_yy).performClick();
		return next(page, YuyueAct.class);
	}

	/** Booking from the My tab's my doctors, in an app where no doctor page was opened. */
	private YuyueAct bookingFromMyDoctors()
	{
		server.byPhone.get(PHONE).follows.add(1);
		// Clears the static field, so nothing set by a doctor page in an earlier test remains.
		ADDoctorCenterAct.add = null;
		MainActivity main = login(PHONE, PWD);
		MyCenterDoctorAct mine = myDoctors(main);
		ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.list_my_doctor)).getRefreshableView();
		// A fresh row view for position 0 is built and its booking button clicked; the adapter
		// attaches the button's listener to that view.
		rows(lv).getView(0, null, lv).findViewById(R.id.img_yuyue).performClick();
		return next(mine, YuyueAct.class);
	}

	/** Books with the first expert and a condition: the deposit screen, its balance read. */
	private YuyueZhenduanAct book(YuyueAct yuyue)
	{
		pickExpert(yuyue, 0);
		type(yuyue, R.id.editxt_condition, "头晕");
		click(yuyue, R.id.btn_querenyuyyue);
		YuyueZhenduanAct deposit = next(yuyue, YuyueZhenduanAct.class);
		// settle lets the deposit screen read the balance before any payment.
		settle();
		return deposit;
	}

	/** Opens the expert list, taps the row's select button and hands its result back. */
	private static void pickExpert(YuyueAct yuyue, int row)
	{
		click(yuyue, R.id.txt_xuanzezhuanjia);
		ZhuanjiaListAct list = next(yuyue, ZhuanjiaListAct.class);
		settle();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list_zhuanjia)).getRefreshableView();
		// img_select sets the result and finishes the list, as the next assertion checks.
		rows(lv).getView(row, null, lv).findViewById(R.id.img_select).performClick();
		assertTrue(list.isFinishing());
		// Robolectric doesn't hand a finished activity's result back, so it is passed to the
		// booking screen by hand with the list's code and intent.
		shadowOf(yuyue).receiveResult(new Intent(yuyue, ZhuanjiaListAct.class), shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
	}

	/** Taps the empty slot and answers the gallery chooser with a file:// Uri of a small picture. */
	private static void pickPicture(YuyueAct yuyue) throws IOException
	{
		File f = File.createTempFile("gallery", ".png");
		// Real PNG bytes, so decoding on the booking screen succeeds.
		Files.write(f.toPath(), png());
		choose(yuyue, Uri.fromFile(f));
	}

	/** Taps the empty slot and answers the gallery chooser with the document picked. */
	private static void choose(YuyueAct yuyue, Uri picked)
	{
		click(yuyue, R.id.img_a);
		Intent chooser = shadowOf(yuyue).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Answers as a gallery would: RESULT_OK with the Uri as data.
		shadowOf(yuyue).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
	}

	private static byte[] png() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new 16×16 RGB image is all black; only valid PNG bytes matter here.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private MyYuyueAct myAppointments()
	{
		// Logs in again each time, then goes to the My tab and on to my appointments.
		MainActivity main = login(PHONE, PWD);
		click(main, R.id.rb_wode);
		click(main, R.id.lin_wodeyuyue);
		MyYuyueAct my = next(main, MyYuyueAct.class);
		settle();
		return my;
	}

	/** Switches to the tab and taps its row. */
	private static DingdanDetailAct open(MyYuyueAct my, int tab, int row)
	{
		click(my, tab);
		settle();
		// The list has header rows, so the click position adds their count to the data row.
		list(my).performItemClick(null, list(my).getHeaderViewsCount() + row, 0);
		DingdanDetailAct detail = next(my, DingdanDetailAct.class);
		settle();
		return detail;
	}

	private static ListView list(MyYuyueAct my)
	{
		return ((PullToRefreshListView) my.findViewById(R.id.list_dingdan)).getRefreshableView();
	}

	private static BaseAdapter rows(ListView lv)
	{
		Adapter a = lv.getAdapter();
		// Pull-to-refresh lists wrap the adapter in a HeaderViewListAdapter; unwrapping it gives
		// data-only positions and counts.
		return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private static View cellView(ListView lv, int row, int id)
	{
		// Builds a new row with no convertView, so reading a cell does not depend on what is on
		// screen.
		return rows(lv).getView(row, null, lv).findViewById(id);
	}

	private static String cell(ListView lv, int row, int id)
	{
		return ((TextView) cellView(lv, row, id)).getText().toString();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
