// Stand-in for the console's login, which the host program provides: it checks no password and
// opens a session for the user and rights it is given, holding what the plugins and filters read.
package com.selnenia.oma.servlet;

import com.selnenia.oma.common.OMAServerPreferences;
import com.selnenia.oma.common.OMAUserPreferences;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import unnamed.MessageTable;
import unnamed.StringTable;

public class Login extends HttpServlet {
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String user = req.getParameter("user");
		String rights = req.getParameter("rights");
		if (user == null || user.length() == 0) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "user is required");
			return;
		}
		if (rights == null) {
			rights = "1";
		}
		HttpSession session = req.getSession(true);
		OMAUserPreferences prefs = new OMAUserPreferences(user);
		session.setAttribute("UserInfo", user);
		session.setAttribute("UserRights", rights);
		session.setAttribute("Preferences", prefs);
		session.setAttribute("OMAServPrefs", new OMAServerPreferences(prefs));
		// the keys SecureSessionFilter and AccessControlFilter read back
		session.setAttribute(StringTable.substring(23 - -33, ""), session.getId());
		session.setAttribute(MessageTable.substring(125 + 49, ""), rights);
		session.setAttribute(StringTable.indexOf("", -23 - -41), rights);
		resp.setContentType("text/plain");
		resp.getWriter().write("logged in\n");
	}
}
