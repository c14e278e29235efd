// Stand-in for the console framework's servlet utility: writes a small page holding a message.
package com.selnenia.oma.servlet.common;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMAUserPreferences;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OMAServletUtil {
	/** Writes an HTML page with the escaped message, titled with the product name; prefs (may be null) names the skin. */
	public void processOEMInfo(HttpServletRequest request, HttpServletResponse response, Locale locale,
			String contentHeader, String documentBase, OMAUserPreferences prefs, String message) throws IOException {
		OMACSUtil util = OMACSUtil.getInstance();
		response.setContentType(contentHeader == null ? "text/html; charset=UTF-8" : contentHeader);
		String lang = (locale == null ? Locale.getDefault() : locale).getLanguage();
		String skin = prefs == null ? "default" : prefs.getSkin();
		PrintWriter out = response.getWriter();
		out.print("<!DOCTYPE html>\n<html lang=\"" + util.convertXMLReservedChars(lang) + "\"><head><meta charset=\"UTF-8\">"
				+ "<base href=\"" + util.convertXMLReservedChars(documentBase == null ? "/" : documentBase) + "\">"
				+ "<title>" + util.convertXMLReservedChars(util.getProductName()) + "</title></head>\n"
				+ "<body class=\"" + util.convertXMLReservedChars(skin) + "\"><p>" + util.convertXMLReservedChars(message == null ? "" : message) + "</p></body></html>\n");
		out.flush();
	}
}
