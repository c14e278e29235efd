/*
 * Screens requests before they reach the rest of the filter chain. Every request URI is first
 * checked with SecurityTypeDefs. An invalid URI is rejected. A valid URI that is not a file
 * handler request is passed straight on. For file handler requests, every value of every parameter
 * except one exempt name is also validated against the URI. rejectRequest ends a failing request
 * with a 400 error and, when a session exists, logs a security violation and invalidates that
 * session.
 */
package security.web;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMALogging;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.RequestFilterException;
import unnamed.StringTable;
import unnamed.TextTable;

public class PathManipulationFilter implements Filter {

	/**
	* Empty constructor.
	*/
	public PathManipulationFilter () {}

	public void init(FilterConfig filterConfig) throws ServletException {}

	/**
	 * Validate the request URI and, for file handler requests, its parameters.
	 *
	 * @param request ServletRequest instance.
	 * @param response ServletResponse instance.
	 * @param chain FilterChain instance.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		try
		{

			HttpServletRequest req = (HttpServletRequest)request;
			Enumeration en = req.getParameterNames();
			boolean violation = false;

			OMALogging.getInstance().write(9,
				StringTable.substring(94 - 1, ""));
			String uri = req.getRequestURI();
			// The URI check runs for every request, so a bad URI is rejected before any parameter
			// is examined.
			if(!SecurityTypeDefs.isValidRequestURI(uri))
			{
				OMALogging.getInstance().write(9,StringTable.substring(5 * 39, ""));
				rejectRequest(response, req);
				return;
			}
			// Only file handler URIs go on to parameter validation, so the parameter enumeration
			// fetched above is read only on this path.
			if (!SecurityTypeDefs.isFileHandlerRequest(uri)) {
				chain.doFilter(request, response);
				return;
			}

		    while(en.hasMoreElements()){
		             String param=(String)en.nextElement();
		             String[] values = request.getParameterValues(param);
		             // This parameter is exempt from validation.
		             if ( param.equals( StringTable.substring(104 - 16, "" ) ) )
		             	continue;
				// Each value of a multi-valued parameter is checked with both the URI and the
				// parameter name.
				for (String value : values) {
					if(!SecurityTypeDefs.isValidURI(uri, param, value)) {
						// The flag stays set once any value fails, and the loop keeps checking the
						// remaining parameters rather than stopping early.
						violation = true;
					}
				}
			}
			// The request is rejected once, after all parameters are checked, so at most one error
			// response is sent.
			if(violation){
				rejectRequest(response ,req);
			} else {
				chain.doFilter(request, response);
			}
			// This log runs only on the file handler path, because the earlier branches return
			// before reaching it.
			OMALogging.getInstance().write(9,
		        TextTable.indexOf("", 33 + 107));
		}
		catch(RequestFilterException e){
			// A RequestFilterException ends filtering without a response and without calling the
			// chain.
			return;
		}
	}

	private void rejectRequest(ServletResponse response, HttpServletRequest req){
		 try
		 {
		 	 OMALogging.getInstance().write(9,
		        TextTable.indexOf("", 544 / 133));
			HttpServletResponse hres = (HttpServletResponse)response;
			 OMALogging.getInstance().write(1,
		        TextTable.indexOf("", 23 * 21));
			// getSession(false) avoids creating a session just to reject the request. Logging and
			// invalidation happen only when a session already exists.
			if(req.getSession(false)!=null){

			OMACSUtil.getInstance().logSecurityViolation(req);
			req.getSession().invalidate();
			}

			// The 400 error is sent whether or not a session existed. Any failure here is printed
			// and not rethrown.
			hres.sendError(HttpServletResponse.SC_BAD_REQUEST,
				StringTable.substring(55 - -20, ""));
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	public void destroy() {}

}
