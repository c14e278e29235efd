// Stand-in for the console's page dispatcher, which the host program provides: it runs the web
// plugin named by the parameter plugin for the session's user.
package com.selnenia.oma.servlet;

import com.selnenia.oma.common.GenericXMLParser;
import com.selnenia.oma.servlet.common.OMAWPUtil;
import com.selnenia.oma.webplugins.OMADataAreaFilePlugin;
import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;
import com.selnenia.oma.webplugins.OMASubmitWebPlugin;
import com.selnenia.oma.webplugins.OMAWebPlugin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DataArea extends HttpServlet {
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		doGet(req, resp);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		OMAWebPlugin plugin;
		try {
			Class<?> pluginClass = Class.forName(String.valueOf(req.getParameter("plugin")));
			if (!OMAWebPlugin.class.isAssignableFrom(pluginClass)) {
				throw new ClassNotFoundException(pluginClass.getName());
			}
			plugin = (OMAWebPlugin) pluginClass.newInstance();
		} catch (ReflectiveOperationException e) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no such plugin");
			return;
		}
		if (!new OMAWPUtil().checkUserRights(req, plugin.getRequiredUserRights())) {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		HttpSession session = req.getSession(false);
		String rights = (String) session.getAttribute("UserRights");
		plugin.setWebPlugin();
		plugin.setLocale(req.getLocale());
		plugin.setUserRights(rights, rights);
		plugin.setUserInfo((String) session.getAttribute("UserInfo"));
		plugin.setCurrentRequest(req);
		if (plugin instanceof OMASubmitWebPlugin) {
			resp.sendRedirect(((OMASubmitWebPlugin) plugin).setDataFromForm(req));
		} else if (plugin instanceof OMADataAreaWebPlugin) {
			resp.setContentType("text/xml; charset=UTF-8");
			String xml = String.valueOf(((OMADataAreaWebPlugin) plugin).getXMLString(req));
			String path = plugin instanceof OMADataAreaFilePlugin && !xml.isEmpty()
					? new GenericXMLParser("FilePath", xml, "FilePath").get_astring() : "";
			if (path.isEmpty()) {
				resp.getWriter().write(xml);
			} else {
				// a file plugin answers the path of its page: the host sends the file's content
				Files.copy(Paths.get(path), resp.getOutputStream());
			}
		} else {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no such plugin");
		}
	}
}
