/*
 * Gives each Robolectric test a fresh in-process FriendServer and points the app at it through the
 * friend.server system property, then tears both down after the test. The helpers drive screens
 * the way a user would: typing and clicking by view id, logging in through the login screen, and
 * pulling lists. Answers reach the app through the main looper, so every wait goes through
 * waitFor, which idles the looper and polls a condition. next(...) builds the activity a screen
 * started and records its controller in opened; stopServer and close(...) destroy those
 * controllers.
 */
package com.elmelor.dyy.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelor.dyy.friend.atv.MainActivity;
import com.elmelor.dyy.friend.atv.MyCenterDoctorAct;
import com.elmelor.dyy.friend.atv.loginActivity;
import com.elmelor.dyy.friend.http.request.HttpConnectPost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.FriendServer;

/**
 * Base of the tests: the server replacement runs in-process on a free port and the app is
 * pointed at it with friend.server; requests answer through Handlers, so waits idle the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest
{
	/**
	 * Reassigned in startServer before each test; subclasses read and change its users, codes,
	 * catalogue and routes.
	 */
	protected FriendServer server;
	/** Screens next(...) created: destroyed after the test, so that their polling timers stop. */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the server take a free port, and url() carries the real port into the
		// property.
		server = FriendServer.start(0);
		System.setProperty("friend.server", server.url());
	}

	@After
	public void stopServer()
	{
		// Leftover screens are destroyed before the server stops. opened is static, so clearing it
		// keeps one test's controllers out of the next.
		for (ActivityController<?> c : opened)
		{
			c.destroy();
		}
		opened.clear();
		server.stop();
		System.clearProperty("friend.server");
	}

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition)
	{
		// Wall-clock deadline. Each round idles the looper before checking, so a condition made
		// true by pending messages returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
			{
				return;
			}
			// The condition was already checked in this round, so a reply landing just before the
			// deadline still counts.
			if (System.currentTimeMillis() > end)
			{
				fail("timed out waiting for " + what);
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				// An interrupt becomes a test failure rather than being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until no request is in flight, then handles the answers. */
	protected static void settle()
	{
		// A request counts as in flight while any live thread is an HttpConnectPost; once none
		// remain, a further 10 ms idle handles the answers they posted.
		waitFor("requests", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof HttpConnectPost));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Scrolls to the end of a pull list and lifts the finger: the list asks for its next page. */
	protected static void pullUp(PullToRefreshListView list)
	{
		ListView lv = list.getRefreshableView();
		// At most 20 scrolls of one list height each, stopping early once the last row is visible.
		for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++)
		{
			lv.scrollListBy(lv.getHeight());
		}
		// Reporting the idle scroll state is what prompts the next page; settle then waits for
		// that request and its answer.
		list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	/** Pulls a pull list down and lets go: it shows its refreshing state and calls its refresh listener, as the library does. */
	@SuppressWarnings("unchecked")
	protected static void pullDown(PullToRefreshListView list) throws ReflectiveOperationException
	{
		// Puts the list into its refreshing state without scrolling; the listener is then read by
		// reflection from the private field and called directly.
		list.setRefreshing(false);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
	}

	/** Points the app at a server that answers every request with a web page instead of JSON, until closed. */
	protected static AutoCloseable htmlServer() throws IOException
	{
		// Bound to loopback on a free port, it answers every path with status 200 and an HTML
		// body.
		HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		html.createContext("/", ex ->
		{
			byte[] page = "<html><body>服务器维护中</body></html>".getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the UTF-8 encoding, which differs from the character
			// count because the text is multibyte.
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		html.start();
		// The current address is kept so that closing restores the test server; System.setProperty
		// rejects null, so startServer must have set the property first.
		String before = System.getProperty("friend.server");
		System.setProperty("friend.server", "http://127.0.0.1:" + html.getAddress().getPort());
		return () ->
		{
			System.setProperty("friend.server", before);
			html.stop(0);
		};
	}

	/** Whether the list view knows its adapter's current row count (it is told of each change). */
	protected static boolean inStep(ListView lv)
	{
		// True when the list view's item count equals its adapter's count.
		return lv.getCount() == lv.getAdapter().getCount();
	}

	/** Waits for the latest toast to read text. */
	protected static void waitForToast(String text)
	{
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the activity starts another one of the class, and creates that one with its intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> type)
	{
		// A one-slot array lets the lambda record the match. getNextStartedActivity removes each
		// intent it returns, so started intents of other classes seen while waiting are dropped.
		Intent[] found = new Intent[1];
		waitFor("start of " + type.getSimpleName(), () -> {
			Intent i = shadowOf(from).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
			{
				found[0] = i;
			}
			return found[0] != null;
		});
		// The controller is recorded so that stopServer destroys it even if the test never closes
		// it.
		ActivityController<T> c = Robolectric.buildActivity(type, found[0]).setup();
		opened.add(c);
		return c.get();
	}

	/** Closes a screen next(...) opened as Android does after finish(): its timers stop, and replies already sent for arrive. */
	protected static void close(Activity screen)
	{
		for (ActivityController<?> c : opened)
		{
			if (c.get() == screen)
			{
				c.pause().stop().destroy();
				// The break comes right after the removal, so the loop's iterator is never
				// advanced after the list changes; a screen not in opened is only settled.
				opened.remove(c);
				break;
			}
		}
		settle();
	}

	protected static void type(Activity a, int id, String text)
	{
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id)
	{
		// A missing id fails as an assertion rather than as a NullPointerException on click.
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	/** A user the server already holds, as a registration would leave it. */
	protected FriendServer.User user(String phone, String password)
	{
		return server.addUser(phone, password, "3");
	}

	/** Logs in through the login screen's own fields and button; returns the main screen it opens. */
	protected MainActivity login(String phone, String password)
	{
		loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
		type(login, R.id.edit_login_phone, phone);
		type(login, R.id.edit_login_pwd, password);
		click(login, R.id.btn_login);
		MainActivity main = next(login, MainActivity.class);
		assertEquals(MainActivity.class, main.getClass());
		return main;
	}

	/** Opens my doctors from the main screen's My tab and lets its first page arrive. */
	protected static MyCenterDoctorAct myDoctors(MainActivity main)
	{
		click(main, R.id.rb_wode);
		click(main, R.id.lin_wodeyisheng);
		MyCenterDoctorAct mine = next(main, MyCenterDoctorAct.class);
		// settle waits for the doctor list request, so the first page has been handled before the
		// screen is returned.
		settle();
		return mine;
	}
}
