/*
 * Drives the Fasong, Zhuce and Login request classes directly and records every callback from a
 * shared listener into a blocking queue. Requests answer on their own threads, so the test thread
 * waits on that queue for each answer. The first test registers a phone number and then logs in
 * with it, checking each answer against the user record the server holds. The second test stops
 * the server and expects exactly one error answer.
 */
package com.elmelor.dyy.friend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Fasong;
import com.elmelor.dyy.friend.http.daoimpl.Login;
import com.elmelor.dyy.friend.http.daoimpl.Zhuce;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.FriendServer;

/** The daoimpl classes as the screens call them, against the in-process server. */
public class DataLayerTest extends ServerTest
{
	/** Each callback as an array: {"despatch", args...} or {"error", text}; they come on the request threads. */
	private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
	/**
	 * One listener serves every request, and each callback only adds to the thread-safe queue, so
	 * answers cross from the request threads to the test thread without extra locking.
	 */
	private final IHttpURLs listener = new IHttpURLs()
	{
		public void despatch(Object result)
		{
			answers.add(new Object[] {"despatch", result});
		}

		public void despatch(Object result, Object other)
		{
			answers.add(new Object[] {"despatch", result, other});
		}

		public void handleErrorInfo(String err)
		{
			answers.add(new Object[] {"error", err});
		}
	};
	/**
	 * The request constructors take an Activity, so a Robolectric activity taken through setup
	 * stands in for the calling screen.
	 */
	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Waits at most ten seconds for the next callback and fails with "no answer" on timeout, so a
	 * request that never answers cannot hang the run.
	 */
	private Object[] answer() throws InterruptedException
	{
		Object[] a = answers.poll(10, TimeUnit.SECONDS);
		assertNotNull("no answer", a);
		return a;
	}

	@Test
	public void registerThenLogInGivesTheHashAndUserId() throws Exception
	{
		new Fasong(listener, screen).sendLogin("13900000011");
		assertArrayEquals(new Object[] {"despatch", 0}, answer());
		// The verification code is read from the server's side, after the code request above has
		// been answered.
		new Zhuce(listener, screen).sendLogin("13900000011", server.verifyCode("13900000011"), "secret11");
		Object[] registered = answer();
		FriendServer.User u = server.byPhone.get("13900000011");
		assertArrayEquals(new Object[] {"despatch", u.hash}, registered);
		new Login(listener, screen).sendLogin("13900000011", "secret11", "3");
		assertArrayEquals(new Object[] {"despatch", u.hash, String.valueOf(u.id)}, answer());
	}

	@Test
	public void aStoppedServerIsReportedOnceThroughHandleErrorInfo() throws Exception
	{
		server.stop();
		new Login(listener, screen).sendLogin("13800000012", "secret12", "3");
		assertArrayEquals(new Object[] {"error", "网络连接失败，请检查网络后重试"}, answer());
		// A null from this half-second poll shows that no second callback, such as a late
		// despatch, follows the error.
		assertNull(answers.poll(500, TimeUnit.MILLISECONDS));
	}
}
