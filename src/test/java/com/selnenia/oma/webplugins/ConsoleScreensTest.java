/*
 * Runs the console web plugins against a new oma.home with a mock admin session and request. It
 * covers the access settings form, clearing the command log, listing sessions, filtering and
 * sorting the alert log, and the port-in-use check for server preferences. Each plugin goes
 * through host before use, and a test then checks either the redirect URL a form returns or the
 * XML a page produces.
 */
package com.selnenia.oma.webplugins;

import static org.junit.Assert.*;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMASessionListener;
import com.selnenia.oma.common.OMAUserPreferences;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import javax.servlet.http.HttpSessionEvent;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import security.TestHome;

public class ConsoleScreensTest {
	private File home;
	private MockHttpSession session;
	private MockHttpServletRequest req;

	@Before
	public void setUp() throws Exception {
		// A new home for each test keeps one test's settings and logs out of the next.
		home = TestHome.newHome();
		session = new MockHttpSession();
		// These two attributes make the plugins see a logged-in admin user with preferences.
		session.setAttribute("UserInfo", "admin");
		session.setAttribute("Preferences", new OMAUserPreferences("admin"));
		req = new MockHttpServletRequest();
		req.setSession(session);
	}

	/**
	 * Sets US locale, rights "7" and "7", the user and the current request, which every plugin
	 * call in these tests needs.
	 */
	private <T extends OMAWebPlugin> T host(T plugin) {
		plugin.setLocale(Locale.US);
		plugin.setUserRights("7", "7");
		plugin.setUserInfo("admin");
		plugin.setCurrentRequest(req);
		return plugin;
	}

	private static String file(String xml, String tag) throws Exception {
		// Takes the path between <tag> and </tag> and reads that file as UTF-8; + 2 skips the
		// angle brackets, so tag Path skips 6 characters.
		String path = xml.substring(xml.indexOf("<" + tag + ">") + tag.length() + 2, xml.indexOf("</" + tag + ">"));
		return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
	}

	@Test
	public void accessConfig() {
		req.addParameter("usermsk_modified", "true");
		req.addParameter("accesspwrusrmask", "on");
		req.addParameter("cmdlog_modified", "true");
		req.addParameter("cmdlog", "512");
		assertEquals("./DataArea?plugin=com.selnenia.oma.webplugins.AccessconfgWebPlugin&help=access",
			host(new SetAccessconfgWebPlugin()).setDataFromForm(req));
		String xml = host(new AccessconfgWebPlugin()).getXMLString(req);
		assertTrue(xml, xml.contains("<useraccess><AccessRights>2</AccessRights></useraccess>"));
		assertTrue(xml, xml.contains("<cmdlogmaxsize><logsize>512</logsize></cmdlogmaxsize>"));
	}

	@Test
	public void clearCmdLog() {
		OMACSUtil.getInstance().appendToCmdLog(5910, "admin", "OMA", "", 0);
		File log = new File(home, "cmdlog.xml");
		// Checks that the appended entry made the log non-empty before clearing.
		assertTrue(log.length() > 0);
		assertEquals("./DataArea?plugin=com.selnenia.oma.webplugins.CmdLogWebPlugin",
			host(new ClearCmdLogWebPlugin()).setDataFromForm(req));
		assertEquals(0, log.length());
	}

	@Test
	public void sessionList() {
		HttpSessionEvent event = new HttpSessionEvent(session);
		// The finally block destroys the session again, so the listener's session list does not
		// carry over.
		new OMASessionListener().sessionCreated(event);
		try {
			String xml = host(new SessionMgmtWebPlugin()).getXMLStringFromWebPlugin(req);
			assertTrue(xml, xml.startsWith("<sessionList count=\"1\">"));
			assertTrue(xml, xml.contains("<userName>admin</userName>"));
		} finally {
			new OMASessionListener().sessionDestroyed(event);
		}
	}

	/**
	 * Registers the hip application and writes its alert log with events 2, 10 and 1 in that
	 * order, with timestamps 28, 20 and 29. Sorting by ID must compare numbers, because as text 10
	 * would sort between 1 and 2.
	 */
	private void alertLog() throws Exception {
		TestHome.setting("registeredapps_omsa", "oma,hip");
		new File(home, "hip").mkdirs();
		StringBuilder log = new StringBuilder("<EventLog>");
		for (int id : new int[] { 2, 10, 1 })
			log.append("<Event><Type>2</Type><ID>" + id + "</ID><TimeStamp>" + (30 - id) + "</TimeStamp><Description>d" + id
				+ "</Description><Category>hw</Category></Event>");
		Files.write(new File(home, "hip/alertlog.xml").toPath(), log.append("</EventLog>").toString().getBytes("UTF-8"));
	}

	@Test
	public void alertLogFilter() throws Exception {
		alertLog();
		// The filter HIP in capitals still shows all three hip events; the oma filter gives an
		// empty EventLog.
		req.addParameter("filter", "HIP");
		String all = file(host(new AlertLogWebPlugin()).getXMLStringFromWebPlugin(req), "Path");
		assertTrue(all, all.contains("<ID>10</ID>") && all.contains("<ID>1</ID>") && all.contains("<ID>2</ID>"));
		req.setParameter("filter", "oma");
		String none = file(host(new AlertLogWebPlugin()).getXMLStringFromWebPlugin(req), "Path");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><EventLog></EventLog>", none);
	}

	@Test
	public void alertLogSorted() throws Exception {
		alertLog();
		req.addParameter("newsortkey", "ID");
		String out = file(host(new AlertLogWebPlugin()).getXMLString(req), "FilePath");
		int one = out.indexOf("<ID>1</ID>"), two = out.indexOf("<ID>2</ID>"), ten = out.indexOf("<ID>10</ID>");
		// one > 0 also shows the ID 1 event is present; the order 1, 2, 10 is numeric.
		assertTrue(out, one > 0 && one < two && two < ten);
	}

	@Test
	public void alertLogOrderFlip() throws Exception {
		alertLog();
		// Each row gives newsortkey, oldsortkey, order, refresh and the expected order. Choosing
		// the same key flips the order, an unknown order becomes ascending, refresh keeps the
		// order, and a different key keeps the order passed in.
		String[][] cases = { { "ID", "ID", "ascending", null, "descending" }, { "ID", "ID", "descending", null, "ascending" },
			{ "ID", "ID", "other", null, "ascending" }, { "ID", "ID", "ascending", "true", "ascending" },
			{ "ID", "Type", "descending", null, "descending" } };
		for (String[] c : cases) {
			// Each case gets a new request so parameters from earlier rows do not pile up.
			req = new MockHttpServletRequest();
			req.setSession(session);
			req.addParameter("newsortkey", c[0]);
			req.addParameter("oldsortkey", c[1]);
			req.addParameter("order", c[2]);
			if (c[3] != null)
				req.addParameter("refresh", c[3]);
			String log = file(host(new AlertLogWebPlugin()).getXMLStringFromWebPlugin(req), "Path");
			assertTrue(log, log.contains("<Order>" + c[4] + "</Order>"));
		}
	}

	@Test
	public void svrPrefPortInUse() throws Exception {
		// Port 0 lets the system choose a free port, which this socket then holds, so the plugin
		// must report it as in use.
		ServerSocket busy = new ServerSocket(0);
		try {
			String port = String.valueOf(busy.getLocalPort());
			req.addParameter("sessionvalue", "disable");
			req.addParameter("httpsport", port);
			req.addParameter("ipaddr", "all");
			assertEquals("./DataArea?plugin=com.selnenia.oma.webplugins.FailureWebPlugin&mode=port&msg=" + port,
				host(new SetSvrPrefWebPlugin()).setDataFromForm(req));
		} finally {
			busy.close();
		}
	}
}
