/*
 * Runs each web filter once with mock objects. A request that passes must reach the chain
 * unchanged; a rejected one must get status 400, with the chain never called. Some rejections must
 * also invalidate the session. Every test starts from a fresh TestHome and a GET on "/DataArea"
 * that carries a session.
 */
package security.web;

import static org.junit.Assert.*;

import java.io.UnsupportedEncodingException;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import security.TestHome;
import unnamed.MessageTable;
import unnamed.StringDecoder;
import unnamed.StringTable;
import unnamed.s;
import unnamed.u;

public class WebFiltersTest {
	private MockHttpSession session;
	private MockHttpServletRequest req;
	private MockHttpServletResponse resp;
	private MockFilterChain chain;

	@Before
	public void setUp() throws Exception {
		TestHome.newHome();
		session = new MockHttpSession();
		req = new MockHttpServletRequest("GET", "/DataArea");
		req.setSession(session);
		resp = new MockHttpServletResponse();
		chain = new MockFilterChain();
	}

	@Test
	public void xssFilter() throws Exception {
		new XSSFilter().doFilter(req, resp, chain);
		// The chain recording the same request object shows the filter passed it on without
		// wrapping it.
		assertSame(req, chain.getRequest());
		req.addParameter("q", StringDecoder.indexOf("", 1147));
		// Spring's MockFilterChain can be called only once, so a fresh chain is needed, and
		// getRequest staying null proves the filter did not call it.
		chain = new MockFilterChain();
		new XSSFilter().doFilter(req, resp, chain);
		assertEquals(400, resp.getStatus());
		assertTrue(session.isInvalid());
		assertNull(chain.getRequest());
	}

	@Test
	public void pathManipulationFilter() throws Exception {
		String handler = "/" + s.substring(6, "");
		req.setRequestURI(handler);
		req.addParameter(s.substring(135, ""), s.substring(2703, ""));
		new PathManipulationFilter().doFilter(req, resp, chain);
		assertSame(req, chain.getRequest());

		// Giving the checked parameter a second value, "x", is enough to reject a request that
		// passed with only the first.
		req.setParameter(s.substring(135, ""), s.substring(2703, ""), "x");
		chain = new MockFilterChain();
		new PathManipulationFilter().doFilter(req, resp, chain);
		assertEquals(400, resp.getStatus());
		assertNull(chain.getRequest());

		// The chain is reused here because the rejection above never called it; 853 / 198 is 4 by
		// integer division.
		req = new MockHttpServletRequest("GET", "/a" + u.indexOf("", 853 / 198));
		resp = new MockHttpServletResponse();
		new PathManipulationFilter().doFilter(req, resp, chain);
		assertEquals(400, resp.getStatus());
	}

	@Test
	public void secureSessionFilter() throws Exception {
		// 23 - -33 is 56; the filter passes only when this attribute equals the session's own id.
		String key = StringTable.substring(23 - -33, "");
		session.setAttribute(key, session.getId());
		new SecureSessionFilter().doFilter(req, resp, chain);
		assertSame(req, chain.getRequest());

		// A missing (null) id and a different id must both be rejected, and the session must be
		// invalidated each time.
		for (String id : new String[] { null, "other" }) {
			MockHttpSession other = new MockHttpSession();
			other.setAttribute(key, id);
			req.setSession(other);
			resp = new MockHttpServletResponse();
			new SecureSessionFilter().doFilter(req, resp, new MockFilterChain());
			assertEquals(400, resp.getStatus());
			assertTrue(other.isInvalid());
		}
	}

	@Test
	public void accessControlFilterFails() throws Exception {
		req.setRequestURI("/" + s.substring(6, ""));
		// 125 + 49 is 174; the session holds rights "7" for the handler URI.
		session.setAttribute(MessageTable.substring(125 + 49, ""), "7");
		try {
			new AccessControlFilter().doFilter(req, resp, chain);
			fail();
		} catch (UnsupportedEncodingException e) {
			assertNull(chain.getRequest());
		}
	}
}
