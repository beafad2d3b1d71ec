/*
 * Covers the medical-record and diary screens, which share their layout ids, so one set of helpers
 * serves both: a list inside a pull-to-refresh view with a loading layer, an add screen with
 * picture slots, and a detail screen. Pictures go in by answering the add tile's for-result
 * chooser, either with a temp file written from the PNG constant or with a Uri that cannot be
 * read, and a slot fills only after the upload to the server's /files/ path succeeds. Entries for
 * other accounts are posted straight to the server's add endpoint by post(), and routes are
 * overridden to force failing deletes or odd list entries. A list reloads when its activity is
 * resumed, and its rows are read by building views from the unwrapped adapter.
 */
package com.elmelor.dyy.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelor.dyy.friend.atv.BingLiDetailAct;
import com.elmelor.dyy.friend.atv.MainActivity;
import com.elmelor.dyy.friend.atv.MyCenterRBingLiAct;
import com.elmelor.dyy.friend.atv.MyCenterRizhiAct;
import com.elmelor.dyy.friend.atv.RiziDetailAct;
import com.elmelor.dyy.friend.atv.ZengjiaBingLiAct;
import com.elmelor.dyy.friend.atv.ZengjiaRiziAct;
import com.example.imagedemo.ImagePagerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.FriendServer;

/** Medical records and the diary, from the My tab: add with a picture, list, open, delete. */
public class RecordsDiaryTest extends ServerTest
{
	/** A red 3x2 PNG, as a gallery would hold it. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==";

	@Test
	public void medicalRecordAddedListedOpenedDeleted() throws Exception
	{
		user("13800000001", "secret1");
		Activity list = open(login("13800000001", "secret1"), R.id.lin_wodebingli, MyCenterRBingLiAct.class);
		// Records and diary run the same helper and differ only in their screen classes and the
		// title used.
		addListOpenDelete(list, ZengjiaBingLiAct.class, BingLiDetailAct.class, "头痛");
	}

	@Test
	public void diaryEntryAddedListedOpenedDeleted() throws Exception
	{
		user("13800000001", "secret1");
		Activity list = open(login("13800000001", "secret1"), R.id.lin_woderizhi, MyCenterRizhiAct.class);
		addListOpenDelete(list, ZengjiaRiziAct.class, RiziDetailAct.class, "今天散步");
	}

	@Test
	public void recordWithoutTitleIsRefused() throws Exception
	{
		user("13800000001", "secret1");
		Activity list = open(login("13800000001", "secret1"), R.id.lin_wodebingli, MyCenterRBingLiAct.class);
		// The add tile is tapped only after the first load, so that load cannot arrive after the
		// refused submit is checked.
		loaded(list);
		click(list, R.id.txt_tou2);
		Activity add = next(list, ZengjiaBingLiAct.class);
		type(add, R.id.editxt_context, "没有标题");
		pick(add);
		click(add, R.id.txt_tou2);
		// The title is required. The submit is refused and the add screen stays open.
		waitForToast("带*号为必填");
		assertFalse(add.isFinishing());
		// Resuming the list reloads it, and the empty result shows that nothing was saved.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
		loaded(list);
		assertEquals(Collections.emptyList(), titles(list));
	}

	@Test
	public void anotherUsersRecordsAndEntriesAreNotListed() throws Exception
	{
		FriendServer.User me = user("13800000001", "secret1");
		FriendServer.User other = user("13800000002", "secret2");
		// The other account's record and diary entry must not show for this account; only the one
		// record posted for this account may appear.
		post(other, "user_medical_history", "别人的病历");
		post(other, "user_log", "别人的日志");
		post(me, "user_medical_history", "我的病历");
		MainActivity main = login("13800000001", "secret1");
		Activity records = open(main, R.id.lin_wodebingli, MyCenterRBingLiAct.class);
		waitFor("own record", () -> titles(records).equals(Arrays.asList("我的病历")));
		Activity diary = open(main, R.id.lin_woderizhi, MyCenterRizhiAct.class);
		loaded(diary);
		// This account posted no diary entry, so the diary must stay empty after it has loaded.
		assertEquals(Collections.emptyList(), titles(diary));
	}

	/** Add with a picture (shown, then opened in the viewer), see it listed, open it and its picture, delete it. */
	private void addListOpenDelete(Activity list, Class<? extends Activity> addType, Class<? extends Activity> detailType, String title)
			throws Exception
	{
		loaded(list);
		click(list, R.id.txt_tou2);
		Activity add = next(list, addType);
		type(add, R.id.editxt_title, title);
		type(add, R.id.editxt_context, title + "的记录");
		pick(add);
		// width() is -1 until a bitmap is set, so waiting for the expected width also waits for
		// the upload and the image load.
		waitFor("picture in its slot", () -> width(add, R.id.img_1) == 3);
		click(add, R.id.img_1);
		// The viewer gets the uploaded URL, which must point under the server's /files/.
		String url = next(add, ImagePagerActivity.class).getIntent().getStringArrayListExtra("image_urls").get(0);
		assertTrue(url, url.startsWith(server.url() + "/files/"));
		click(add, R.id.txt_tou2);
		waitForToast("提交成功");
		assertTrue(add.isFinishing());

		// The list reloads on resume and must then show the new entry as its only row.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
		waitFor("new row", () -> titles(list).equals(Arrays.asList(title)));
		ListView rows = rows(list);
		// Position 1 because of the list's one header; the list's click listener is given no view
		// and id 0.
		rows.performItemClick(null, 1, 0);
		Activity detail = next(list, detailType);
		assertEquals(title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals(title + "的记录", ((TextView) detail.findViewById(R.id.content)).getText().toString());
		waitFor("picture from the server", () -> width(detail, R.id.img_1) == 3);
		click(detail, R.id.img_1);
		// The detail screen must open the same server URL in the viewer as the add screen did.
		assertEquals(Arrays.asList(url), next(detail, ImagePagerActivity.class).getIntent().getStringArrayListExtra("image_urls"));

		// A long press on the row asks for confirmation, and the positive button deletes it.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		waitFor("row gone", () -> titles(list).isEmpty());
		assertTrue(inStep(rows));
	}

	@Test
	public void aFailedDeleteKeepsTheRowsAndStopsTheMask() throws Exception
	{
		FriendServer.User me = user("13800000001", "secret1");
		post(me, "user_medical_history", "头痛");
		post(me, "user_log", "今天散步");
		MainActivity main = login("13800000001", "secret1");
		for (String book : new String[] {"user_medical_history", "user_log"})
		{
			// Both delete routes answer with a failure carrying this message, which the app is
			// expected to show as its toast.
			server.route("/api/" + book + "/delete", c ->
			{
				throw new FriendServer.Fail("删除失败，请稍后再试");
			});
		}
		Activity[] lists = {open(main, R.id.lin_wodebingli, MyCenterRBingLiAct.class), open(main, R.id.lin_woderizhi, MyCenterRizhiAct.class)};
		for (Activity list : lists)
		{
			// Clearing earlier toasts keeps the wait below from matching the previous round's
			// message.
			ShadowToast.reset();
			waitFor("a row", () -> titles(list).size() == 1);
			List<String> shown = titles(list);
			ListView rows = rows(list);
			rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Running the main looper first lets the mask show, so the dialog read next is that
			// mask.
			ShadowLooper.idleMainLooper();
			Dialog mask = ShadowDialog.getLatestDialog();
			waitForToast("删除失败，请稍后再试");
			assertFalse(mask.isShowing());
			// After the failed delete the mask has closed and the row is still listed.
			assertEquals(shown, titles(list));
		}
	}

	@Test
	public void aPictureThatCannotBeReadOrAnUploadAnsweredWithAPageFillsNoSlot() throws Exception
	{
		user("13800000001", "secret1");
		MainActivity main = login("13800000001", "secret1");
		Activity[] lists = {open(main, R.id.lin_wodebingli, MyCenterRBingLiAct.class), open(main, R.id.lin_woderizhi, MyCenterRizhiAct.class)};
		Class<?>[] adds = {ZengjiaBingLiAct.class, ZengjiaRiziAct.class};
		for (int i = 0; i < 2; i++)
		{
			ShadowToast.reset();
			loaded(lists[i]);
			click(lists[i], R.id.txt_tou2);
			Activity add = next(lists[i], adds[i].asSubclass(Activity.class));
			// a file from the downloads provider: no media id, no path
			choose(add, Uri.parse("content://com.android.providers.downloads.documents/document/12"));
			waitForToast("无法读取该图片");
			// An unreadable picture is refused before any upload, so the mask is not left showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Inside this block the upload is expected to fail with the 上传失败 toast; the try closes
			// htmlServer()'s result once that toast is seen.
			try (AutoCloseable html = htmlServer())
			{
				choose(add, Uri.fromFile(picture()));
				waitForToast("上传失败");
			}
			// img_11 becomes visible only after a successful upload (pick() waits for it), so GONE
			// shows that neither failure filled a slot.
			assertEquals(View.GONE, add.findViewById(R.id.img_11).getVisibility());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void aDiaryEntryWithoutATimeAndWithAnEmptyPictureOpensWithItsPictureFirst() throws Exception
	{
		user("13800000001", "secret1");
		// server.put stores the bytes and returns the URL they are served from; the route below
		// lists it as the entry's picture.
		String picture = server.put("walk.png", Base64.getDecoder().decode(PNG));
		server.route("/api/user_log/list_all", c ->
		{
			JsonObject entry = new JsonObject();
			entry.addProperty("id", "9");
			entry.addProperty("title", "今天散步");
			entry.addProperty("content", "走了五公里");
			entry.addProperty("time", "");
			JsonArray pics = new JsonArray();
			// The picture list starts with an empty entry, then the real URL.
			pics.add("");
			pics.add(picture);
			entry.add("pic_list", pics);
			JsonArray list = new JsonArray();
			list.add(entry);
			return FriendServer.list(list);
		});
		Activity list = open(login("13800000001", "secret1"), R.id.lin_woderizhi, MyCenterRizhiAct.class);
		waitFor("the entry", () -> titles(list).equals(Arrays.asList("今天散步")));
		rows(list).performItemClick(null, 1, 0);
		RiziDetailAct detail = next(list, RiziDetailAct.class);
		assertEquals("走了五公里", ((TextView) detail.findViewById(R.id.content)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.img_1).getVisibility());
		// The empty entry is skipped: the real picture takes the first slot and the second slot
		// stays hidden.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.img_2).getVisibility());
		click(detail, R.id.img_1);
		ImagePagerActivity viewer = next(detail, ImagePagerActivity.class);
		assertEquals(Arrays.asList(picture), viewer.getIntent().getStringArrayListExtra("image_urls"));
		// The viewer opens only the real picture, starting at index 0.
		assertEquals(0, viewer.getIntent().getIntExtra("image_index", -1));
	}

	/** Picks the picture file through the chooser the screen opened on a tap of its add tile, and waits for the upload. */
	private static void pick(Activity add) throws IOException
	{
		choose(add, Uri.fromFile(picture()));
		// img_11 becomes visible once the picture has uploaded, and this waits for that.
		waitFor("upload", () -> add.findViewById(R.id.img_11).getVisibility() == View.VISIBLE);
	}

	/** The picture file, as the gallery holds it. */
	private static File picture() throws IOException
	{
		File picture = File.createTempFile("pick", ".png");
		// Each call makes a new temp file, removed when the JVM exits.
		picture.deleteOnExit();
		Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));
		return picture;
	}

	/** Taps the add tile and answers the chooser it opened with the document picked. */
	private static void choose(Activity add, Uri picked)
	{
		click(add, R.id.img_1);
		// Takes the intent the tile started for a result and answers it with RESULT_OK and the
		// picked Uri as data, as a document chooser would.
		Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
	}

	private static int width(Activity a, int id)
	{
		Object d = ((ImageView) a.findViewById(id)).getDrawable();
		// -1 stands for "no bitmap yet", so a wait on a real width keeps polling until the image
		// has loaded.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	private static <T extends Activity> T open(MainActivity main, int row, Class<T> type)
	{
		click(main, R.id.rb_wode);
		// The tab's content appears only after the click, so the row is tapped once its view
		// exists.
		waitFor("my tab", () -> main.findViewById(row) != null);
		click(main, row);
		return next(main, type);
	}

	private static void loaded(Activity list)
	{
		// The loading layer is GONE once a load has finished, whether or not it found rows.
		waitFor("list loaded", () -> list.findViewById(R.id.lay_loading).getVisibility() == View.GONE);
	}

	private static ListView rows(Activity list)
	{
		return ((PullToRefreshListView) list.findViewById(R.id.list_my_rizi)).getRefreshableView();
	}

	/** The titles the list's rows show. */
	private static List<String> titles(Activity list)
	{
		ListView rows = rows(list);
		// Unwrapping leaves only the data rows, so the titles list has no entry for the header.
		ListAdapter a = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
		{
			out.add(((TextView) a.getView(i, null, rows).findViewById(R.id.txt_title)).getText().toString());
		}
		return out;
	}

	/** Adds an entry as the user's own app elsewhere would: straight to the server's add endpoint. */
	private void post(FriendServer.User u, String book, String title) throws IOException
	{
		// The form body signs in with the user's hash and posts an empty picture list, %5B%5D
		// being the URL encoding of [].
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/" + book + "/add").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream())
		{
			out.write(("hash=" + u.hash + "&content=x&pic_urls=%5B%5D&title=" + URLEncoder.encode(title, "UTF-8"))
					.getBytes(StandardCharsets.UTF_8));
		}
		// The server's JSON reply must carry code 0 for the entry to count as added.
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":0"));
	}
}
