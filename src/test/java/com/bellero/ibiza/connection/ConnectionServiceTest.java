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
			replies.add(Message.obtain(msg));
			classes.add(getClassName(msg));
		}
	};

	private static Element parse(Object xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(((String) xml).getBytes("utf-8"))).getDocumentElement();
	}

	@Test
	public void eventPostedWithContextReachesItsHandlerWithTheReply() throws Exception {
		GetAnnouncementEvent event = new GetAnnouncementEvent();
		event.setHandler(handler);
		ConnectionService.getInstance().addAction(event, RuntimeEnvironment.getApplication());

		TestServer.waitFor(() -> !replies.isEmpty());
		assertEquals(ConnectionPostEvent.SUCCESS, replies.get(0).what);
		assertEquals(GetAnnouncementEvent.class.getName(), classes.get(0));
		assertEquals("N001", parse(replies.get(0).obj).getElementsByTagName("status").item(0).getTextContent());
	}

	@Test
	public void serverThatGivesNoReplyEndsInErrorAfterRetryMaxTries() throws Exception {
		final ServerSocket silent = new ServerSocket(0);
		final int[] tries = {0};
		Thread closer = new Thread(() -> {
			try {
				while (true) {
					Socket socket = silent.accept();
					tries[0]++;
					socket.getInputStream().read(new byte[65536]);
					socket.getOutputStream().write("HTTP/1.1 503 Unavailable\r\nContent-Length: 4\r\n\r\nbusy".getBytes());
					socket.close();
				}
			} catch (Exception e) {
				// closed at the end of the test
			}
		});
		closer.start();
		String setting = Utility.getServer();
		System.setProperty(Utility.SERVER_PROPERTY, "127.0.0.1:" + silent.getLocalPort());
		try {
			LoginEvent event = new LoginEvent(RuntimeEnvironment.getApplication(), "demo@example.com", "demo1234");
			event.setHandler(handler);
			ConnectionService.getInstance().addAction(event);

			TestServer.waitFor(() -> !replies.isEmpty());
		} finally {
			System.setProperty(Utility.SERVER_PROPERTY, setting);
			silent.close();
		}
		assertEquals(ConnectionPostEvent.ERROR, replies.get(0).what);
		assertEquals(ConnectionPostEvent.CONNECTION_ERROR, replies.get(0).obj);
		assertEquals(ConnectionPostEvent.RETRY_MAX, tries[0]);
	}

	@Test
	public void setDatasFillsSameNamedFieldsAndKeepsDefaults() throws Exception {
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

		VersionObject version = new VersionObject();
		version.setDatas(reply.getElementsByTagName("list").item(0).getChildNodes());
		assertEquals("2.2", version.getLast_version());
		assertEquals("http://h/a.apk", version.getDownload_url());
	}
}
