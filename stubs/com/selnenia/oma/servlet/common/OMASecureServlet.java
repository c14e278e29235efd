// Stand-in for the console framework's base servlet: locale, content type and document base
// of the pages a servlet writes.
package com.selnenia.oma.servlet.common;

import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class OMASecureServlet extends HttpServlet {
	/** The request's locale. */
	public Locale getLocale(HttpServletRequest request, HttpServletResponse response) {
		return request.getLocale();
	}

	public String getContentHeader() {
		return "text/html; charset=UTF-8";
	}

	/** The context path followed by "/". */
	public String getDocumentBase(HttpServletRequest request, HttpServletResponse response) {
		return request.getContextPath() + "/";
	}
}
