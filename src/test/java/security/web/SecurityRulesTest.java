/*
 * Checks the static request rules used by the web filters. SecurityTypeDefs.isValidURI judges a
 * URI with one parameter name and value. XSSUtil.isValidRequest scans every parameter, except
 * those whose names are exempt or treated as safe.
 */
package security.web;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import security.TestHome;
import unnamed.StringDecoder;
import unnamed.StringLookup;
import unnamed.s;
import unnamed.u;

public class SecurityRulesTest {
	@Before
	public void setUp() throws Exception {
		TestHome.newHome();
	}

	@Test
	public void isValidURI() {
		String handler = "/" + s.substring(6, ""), param = s.substring(135, "");
		// "/DataArea" passes with this parameter and a plain value, and the handler passes with
		// any other parameter name; only the handler with this parameter restricts the value.
		assertTrue(SecurityTypeDefs.isValidURI("/DataArea", param, "x"));
		assertTrue(SecurityTypeDefs.isValidURI(handler, "other", "x"));
		assertTrue(SecurityTypeDefs.isValidURI(handler, param, "a" + s.substring(2703, "")));
		assertFalse(SecurityTypeDefs.isValidURI(handler, param, "x"));
		// 853 / 198 is integer division, giving 4.
		assertFalse(SecurityTypeDefs.isValidURI("/DataArea", "other", u.indexOf("", 853 / 198)));
	}

	@Test
	public void xssIgnoredParams() {
		String bad = StringDecoder.indexOf("", 1147);
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter(StringDecoder.indexOf("", 174), bad);
		req.addParameter(StringLookup.substring(2907, ""), bad);
		// The appended "a" and "b" show that these two names are matched as prefixes, while the
		// two names above are matched whole.
		req.addParameter(StringLookup.substring(5, "") + "a", bad);
		req.addParameter(StringLookup.substring(46, "") + "b", bad);
		assertTrue(XSSUtil.isValidRequest(req));
		req.addParameter("x", "plain");
		// The second value of "x" alone must fail the request, so every value of a parameter is
		// checked, not just the first.
		req.addParameter("x", bad);
		assertFalse(XSSUtil.isValidRequest(req));
	}

	@Test
	public void xssSafeParams() {
		String safe = StringLookup.substring(58, "");
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter(safe, StringDecoder.indexOf("", 1147));
		assertTrue(XSSUtil.isValidRequest(req));
		// This name accepts the value that fails elsewhere, yet another value still fails, so it
		// is not exempt from all checks.
		req.setParameter(safe, StringLookup.substring(-30, ""));
		assertFalse(XSSUtil.isValidRequest(req));
	}
}
