/*
 * Checks that a session attribute matches the session's own ID before the request may continue
 * down the filter chain. A request with no session passes through unchecked. A match also passes.
 * A missing attribute or a mismatch invalidates the session and sends a 400 error instead of
 * calling the chain. Only a mismatch is also reported through logSecurityViolation.
 */
package security.web;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMALogging;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.SessionFilterException;
import unnamed.StringTable;
import unnamed.TextTable;

public class SecureSessionFilter implements Filter {

	/**
	 * Empty constructor.
	 */
	public SecureSessionFilter () {}

	public void init(FilterConfig filterConfig) throws ServletException {}

	/**
	 * Verify session data.
	 *
	 * @param request ServletRequest instance.
	 * @param response ServletResponse instance.
	 * @param chain FilterChain instance.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		try
		{

		OMALogging.getInstance().write(9, TextTable.indexOf("", -51 - -29));
	    HttpServletRequest httpRequest = (HttpServletRequest)request;
	HttpServletResponse resp = (HttpServletResponse)response;
	String requestUrl = httpRequest.getRequestURI();
	OMALogging.getInstance().write(9, TextTable.indexOf("", 59 * 5) + requestUrl);
	OMALogging.getInstance().write(9, StringTable.substring(806 / 138, ""));



	// getSession(false) is used here and below, so a request with no session is never given one
	// and simply continues.
	if(httpRequest.getSession(false)!= null)
	{
	   // The attribute is cast to String and compared with getId() of the same session.
	   String sessVal = (String)httpRequest.getSession(false).getAttribute(StringTable.substring(23 - -33, ""));
	   String sessionId = httpRequest.getSession(false).getId();
	   OMALogging.getInstance().write(9, StringTable.substring(21 * 3, "") + sessVal);

	   // A null attribute ends the request and its session, but, unlike a mismatch, it records no
	   // security violation.
	   if(sessVal == null)
	   {
			OMALogging.getInstance().write(9, requestUrl + TextTable.indexOf("", 509 / 141));
			httpRequest.getSession(false).invalidate();
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, StringTable.substring(21 * 45, ""));
   	   }
   	   else if(sessVal.equals(sessionId))
   	   {
   			// The chain continues only when the stored value equals the current session ID.
   			chain.doFilter(request, response);
   	   }
   	   else if(!sessVal.equals(sessionId))
   	   {
			OMALogging.getInstance().write(9, requestUrl + StringTable.substring(551 / 136, ""));
			// The violation is logged while the session is still valid, before it is invalidated.
			OMACSUtil.getInstance().logSecurityViolation(httpRequest);
			httpRequest.getSession(false).invalidate();
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, TextTable.indexOf("", 993 / 147));
   	   }
   	}
	   else
	   {
			chain.doFilter(request, response);
	   }
		}
		catch(SessionFilterException e){
			// A SessionFilterException ends filtering without a response and without calling the
			// chain.
			return;
		}
	}

	public void destroy() {}

}
