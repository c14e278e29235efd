// Stand-in for the console framework's web plugin utility: user rights (user 1, power user 3,
// admin 7, kept as text in the session attribute UserRights) and session flags.
package com.selnenia.oma.servlet.common;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OMAWPUtil {
	private static final Pattern WSMAN_FAULT = Pattern.compile("<([A-Za-z_][\\w.-]*:)?WSManFault[\\s/>]");

	/** True when rights is the administrator's, 7. */
	public static boolean isTrueAdmin(String rights) {
		return number(rights) == 7;
	}

	/** True when rights is the power user's, 3. */
	public static boolean isPowerUser(String rights) {
		return number(rights) == 3;
	}

	/** The request's vid parameter, or "". */
	public static String currentVID(HttpServletRequest request) {
		String vid = request.getParameter("vid");
		return vid == null ? "" : vid;
	}

	/** 1 when xml holds a WSManFault element (with or without a prefix), else 0 (also for null). */
	public static int checkForWsManError(String xml) {
		return xml != null && WSMAN_FAULT.matcher(xml).find() ? 1 : 0;
	}

	/** True when the session's UserRights hold every bit of required; false without a session or rights. */
	public boolean checkUserRights(HttpServletRequest request, int required) throws IOException {
		HttpSession session = request.getSession(false);
		if (session == null || session.getAttribute("UserRights") == null) {
			return false;
		}
		int rights = number(String.valueOf(session.getAttribute("UserRights")));
		return rights >= 0 && (rights & required) == required;
	}

	/** Sets the session attribute ServiceRestart (nothing without a session). */
	public void setServiceRstFlag(HttpServletRequest request, String value) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.setAttribute("ServiceRestart", value);
		}
	}

	/** Sets the session attribute CloseBrowser (nothing without a session). */
	public void setCloseBrowserFlag(HttpServletRequest request, String value) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.setAttribute("CloseBrowser", value);
		}
	}

	// -1 when text is not a number
	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
