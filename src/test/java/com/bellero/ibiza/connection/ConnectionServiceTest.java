/*
 * Robolectric tests of ConnectionService's event queue, ConnectionPostEvent's retry and error
 * handling, the escaping of reply text, and the setDatas field filling of reply objects. The
 * shared handler keeps a copy of each message and the class name it reports, and the tests poll
 * the replies list. serve() opens a raw ServerSocket and points Utility.SERVER_PROPERTY at it so
 * that requests meet a scripted reply instead of TestServer. postLogin() sends a LoginEvent there,
 * waits for the first reply, and always restores the property and closes the socket, so later
 * requests go to TestServer again.
 */
package com.bellero.ibiza.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.bellero.ibiza.TestServer;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetAnnouncementEvent;
import com.bellero.ibiza.connection.event.LoginEvent;
import com.bellero.ibiza.model.VersionObject;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {

	@Rule
	public TestServer server = new TestServer();

	private final List<Message> replies = new ArrayList<>();
	private final List<String> classes = new ArrayList<>();

	private final EventHandler handler = new EventHandler() {
		@Override
		public void handleMessage(Message msg) {
			// The Looper recycles a message after handleMessage returns, so a copy is kept for the
			// later assertions.
			replies.add(Message.obtain(msg));
			// The class name reported for the message is checked against the class of the event
			// that was posted.
			classes.add(getClassName(msg));
		}
	};

	/**
	 * Replies carry the XML body as a String in obj; this parses it and returns the root element.
	 */
	private static Element parse(Object xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(((String) xml).getBytes("utf-8"))).getDocumentElement();
	}

	@Test
	public void eventPostedWithContextReachesItsHandlerWithTheReply() throws Exception {
		GetAnnouncementEvent event = new GetAnnouncementEvent();
		event.setHandler(handler);
		// This overload takes a Context as well; the login test below uses the one without it.
		ConnectionService.getInstance().addAction(event, RuntimeEnvironment.getApplication());

		TestServer.waitFor(() -> !replies.isEmpty());
		assertEquals(ConnectionPostEvent.SUCCESS, replies.get(0).what);
		assertEquals(GetAnnouncementEvent.class.getName(), classes.get(0));
		assertEquals("N001", parse(replies.get(0).obj).getElementsByTagName("status").item(0).getTextContent());
	}

	/**
	 * The server setting is read when the test instance is built, before serve() overrides the
	 * property, so postLogin can put it back.
	 */
	private final String setting = Utility.getServer();
	private ServerSocket local;
	private final List<Socket> held = new ArrayList<>();
	/**
	 * A one-element array lets the accept thread's lambda count connections through a final
	 * reference.
	 */
	private final int[] tries = {0};
	private LoginEvent login;

	/** Points the app at a local port that answers each request with reply, or never when it is null. */
	private void serve(final String reply) throws Exception {
		// Port 0 makes the system pick a free port, which is then read back for the property.
		local = new ServerSocket(0);
		new Thread(() -> {
			try {
				while (true) {
					Socket socket = local.accept();
					tries[0]++;
					// A single read of up to 64 KiB takes in the request without parsing it; the
					// reply does not depend on it.
					socket.getInputStream().read(new byte[65536]);
					if (reply == null) {
						// Held sockets stay open and unanswered, so the client can only end by its
						// own socket timeout.
						held.add(socket);
						continue;
					}
					// Closing after writing ends the reply, which matters for replies that have no
					// Content-Length.
					socket.getOutputStream().write(reply.getBytes("utf-8"));
					socket.close();
				}
			} catch (Exception e) {
				// closed at the end of the test
			}
		}).start();
		// The value has the host:port form, pointing the app at this socket instead of the test
		// server.
		System.setProperty(Utility.SERVER_PROPERTY, "127.0.0.1:" + local.getLocalPort());
	}

	/** Posts a login to the local port and returns the first reply, with the setting put back. */
	private Message postLogin(String reply) throws Exception {
		serve(reply);
		try {
			login = new LoginEvent(RuntimeEnvironment.getApplication(), "demo@example.com", "demo1234");
			login.setHandler(handler);
			ConnectionService.getInstance().addAction(login);
			TestServer.waitFor(() -> !replies.isEmpty());
			return replies.get(0);
		} finally {
			// Restored in finally so a failed wait cannot leave later requests pointed at the
			// closed socket.
			System.setProperty(Utility.SERVER_PROPERTY, setting);
			local.close();
		}
	}

	@Test
	public void serverThatGivesNoReplyEndsInErrorAfterRetryMaxTriesAndReconnectSendsItAgain() throws Exception {
		// Each 503 reply counts as one try, and the event must give up with CONNECTION_ERROR after
		// exactly RETRY_MAX connections.
		Message reply = postLogin("HTTP/1.1 503 Unavailable\r\nContent-Length: 4\r\n\r\nbusy");
		assertEquals(ConnectionPostEvent.ERROR, reply.what);
		assertEquals(ConnectionPostEvent.CONNECTION_ERROR, reply.obj);
		assertEquals(ConnectionPostEvent.RETRY_MAX, tries[0]);

		// The error dialog's reconnect queues the same event again, now with the server answering.
		ConnectionService.getInstance().addAction(login);
		TestServer.waitFor(() -> replies.size() == 2);
		assertEquals(ConnectionPostEvent.SUCCESS, replies.get(1).what);
	}

	@Test
	public void replyWithoutBodyOrNeverSentEndsInError() throws Exception {
		// A 204 reply has no body, and that alone must end in ERROR.
		assertEquals(ConnectionPostEvent.ERROR, postLogin("HTTP/1.1 204 No Content\r\n\r\n").what);

		replies.clear();
		// SocketTimeOut is static, so it is shortened to 300 ms so the held connection times out
		// quickly, and it is put back in finally for the other tests.
		int timeout = ConnectionPostEvent.SocketTimeOut;
		ConnectionPostEvent.SocketTimeOut = 300;
		try {
			assertEquals(ConnectionPostEvent.ERROR, postLogin(null).what);
		} finally {
			ConnectionPostEvent.SocketTimeOut = timeout;
		}
	}

	@Test
	public void bareAmpersandsAreAllEscapedAndEntitiesKept() throws Exception {
		// The two bare ampersands must become &amp; while the existing &amp; and &#39; stay as
		// they are.
		String body = "<r>a&b&c &amp; &#39;</r>";
		Message reply = postLogin("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + body.length()
				+ "\r\n\r\n" + body);
		assertEquals("<r>a&amp;b&amp;c &amp; &#39;</r>", reply.obj);
	}

	@Test
	public void setDatasFillsSameNamedFieldsAndKeepsDefaults() throws Exception {
		// points appears twice and the later 15 must win, the empty name element must replace
		// "old" with "", unknown must be skipped, and is_vip, absent from the XML, must keep its
		// default "0".
		Element reply = parse("<root><login><statusCode>G000</statusCode><m_id>7</m_id><name/>"
				+ "<points>12</points><unknown>x</unknown><points>15</points></login>"
				+ "<list><last_version>2.2</last_version><download_url>http://h/a.apk</download_url></list></root>");
		UserObject user = new UserObject();
		user.name = "old";
		user.setDatas(reply.getElementsByTagName("login").item(0).getChildNodes());
		assertEquals("G000", user.statusCode);
		assertEquals("7", user.m_id);
		assertEquals("", user.name);
		assertEquals("15", user.points);
		assertEquals("0", user.is_vip);

		// VersionObject fills its fields the same way, and they are read back through its getters.
		VersionObject version = new VersionObject();
		version.setDatas(reply.getElementsByTagName("list").item(0).getChildNodes());
		assertEquals("2.2", version.getLast_version());
		assertEquals("http://h/a.apk", version.getDownload_url());
	}
}
