/*
 * Servlet filter that decides whether a request may continue down the chain, first handling Range
 * requests and then guarding file handler paths. sendFileRange runs first: it resolves the
 * request's path info under a base folder, measures the file, and may answer a matching Range
 * header with 416. If that commits the response, doFilter stops. For paths that SecurityTypeDefs
 * reports as file handler requests, it needs admin or power-user rights read from session
 * attributes, then checks the decoded URI with isPathAllowed, sending 403 on either failure.
 */
package security.web;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMALogging;
import com.selnenia.oma.servlet.common.OMAWPUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import unnamed.LookupException;
import unnamed.MessageTable;
import unnamed.StringTable;

/**
 * Has no fields, so one instance can serve concurrent requests; each check reads its state from
 * the request and its session.
 */
public class AccessControlFilter  implements Filter {
	public void init(final FilterConfig config) throws ServletException { 
	}

	/**
     * Rejects file handler requests from users who are neither admins nor power users,
     * or whose path is blocked for the session.
     */
	public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException, ServletException {
		// A LookupException from any table lookup is caught here and ends the method without
		// calling chain.doFilter.
		try {
			final HttpServletRequest httpRequest = (HttpServletRequest) request;
			final HttpServletResponse httpResponse = (HttpServletResponse) response;
	
			final String path = httpRequest.getRequestURI();
			
			// Logs the requested file's size and answers matching Range headers with 416
			sendFileRange(httpRequest,httpResponse);
			// sendFileRange may already have sent a 416 error, and sending a 403 or forwarding
			// after that would act on a finished response.
			if (httpResponse.isCommitted()) {
				return;
			}

			if (SecurityTypeDefs.isFileHandlerRequest(path)) {
				// Either right is enough; both checks catch their own exceptions and return false,
				// so a missing session or attribute leads to 403.
				if (!isAdminRequest(request) && !isPowerUserRequest(request)) {
					OMALogging.getInstance()
							.write(
									1,
									StringTable.indexOf("", 757 / 125)
											+ path
											+ StringTable.indexOf("", 976 / 147));
					httpResponse.sendError(
							HttpServletResponse.SC_FORBIDDEN,
							MessageTable
									.substring(
											-1 - 42,
											"")
									+ path + StringTable.indexOf(
											"", 33 * 59));
					return;
				} else if (!isPathAllowed(URLDecoder.decode(path, StringTable.indexOf("", -6 - 31)), getSessionAttribute(
						request,
						StringTable.indexOf("", 89 - 2)))) {
					// Reached when the URL-decoded URI fails isPathAllowed, with the flag taken
					// from a session attribute; decoding first means percent-encoded forms of a
					// blocked entry are matched too.
					OMALogging.getInstance()
							.write(
									1,
									StringTable.indexOf("", 21 * 27)
											+ path
											+ MessageTable.substring(
													51 - 37,
													""));
					httpResponse
									.sendError(
											HttpServletResponse.SC_FORBIDDEN,
											MessageTable
													.substring(
															31 - -53,
															"")
													+ path
													+ MessageTable.substring(
															59 * 29,
															""));
					return;
				}
			}
	
			// Reached for non file handler paths and for file handler requests that passed both
			// checks.
			chain.doFilter(request, response);
		} catch (LookupException lookupException) {
		}
		return;
	}
	
	/**
     * Logs the size of the requested file and rejects Range headers matching the
     * configured pattern with 416.
     */
	private void sendFileRange(final HttpServletRequest httpRequest,final HttpServletResponse httpResponse)throws UnsupportedEncodingException, IOException{
		try {			
			// Web server directory, then two looked-up segments; basePath is taken before the path
			// info is added, so it marks the folder the request must stay within.
			StringBuilder filePath =new StringBuilder();
			filePath.append(OMACSUtil.getInstance().getWebServerDirPath());
			filePath.append(File.separator);
			filePath.append(StringTable.indexOf(
					"", 25 - -31));
			filePath.append(File.separator);
			filePath.append(StringTable.indexOf(
					"", 15 * 9));
			final String basePath = filePath.toString();
			filePath.append(httpRequest.getPathInfo());
			String path = filePath.toString();
			
			OMALogging.getInstance().write(
					9, MessageTable.substring(37 - -20, "") + path);
			if(path != null){
				// Path and base are decoded with the same charset so isInsideFolder compares like
				// with like, and encoded dot segments become plain ones that getCanonicalPath then
				// resolves.
				path = URLDecoder.decode(path,StringTable.indexOf(
						"", -6 - 31));
				final File baseDir = new File(URLDecoder.decode(basePath,StringTable.indexOf(
						"", -6 - 31)));
				File file = new File(path);
				// A file outside the base reports length 0, so its size is never logged or sent;
				// File.length also gives 0 when the file does not exist.
				long length = isInsideFolder(baseDir, file) ? file.length() : 0L;
				
				if (length == 0L) {
					OMALogging.getInstance()
					.write(
							9,
							StringTable
									.indexOf(
											"",
											25 * 25));
				}
				OMALogging.getInstance()
				.write(
						9,
						StringTable
								.indexOf(
										"",
										1007 / 228)
								+ length);
				final String range = httpRequest
					.getHeader(StringTable.indexOf(
							"", 63 - 37));
					if (range != null) {
						// String.matches needs the whole header value to match the pattern, not
						// just a part of it.
						if (range
								.matches(StringTable.indexOf(
										"", 461 / 90))) {
							OMALogging.getInstance()
							.write(
									9,
									StringTable
											.indexOf(
													"",
													19 * 33));
							// The header carrying the length is set before sendError, which
							// commits the response that doFilter then detects.
							httpResponse
							.setHeader(
									StringTable.indexOf(
											"", 933 / 144),
									StringTable.indexOf(
											"", 15 * 41)
											+ length);
							httpResponse
							.sendError(
									HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE,
									StringTable.indexOf(
											"", 57 * 13));
							return;
						}
					}
			}
		} catch (LookupException lookupException) {
		}
	}

	/**
	 * Canonical paths resolve dot segments and links; the added separator stops a sibling such as
	 * /srv/ab/x passing for base /srv/a, because the prefix becomes /srv/a/. An IOException counts
	 * as outside.
	 */
	private static boolean isInsideFolder(final File baseDir, final File file) {
		try {
			final String base = baseDir.getCanonicalPath();
			final String target = file.getCanonicalPath();
			final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
     * When the interface flag is not enabled, paths containing the blocked entry are refused.
     */
	private boolean isPathAllowed(final String path,final String enableHTIPInterface) {
		// Stays false if a lookup fails, so the path is refused.
		boolean isAllowedURL = false;
		try{
			boolean isInterfaceEnabled=false;
			// An empty or blank attribute leaves the flag false; parseBoolean is true only for
			// "true" in any case.
			if (StringUtil.trim(enableHTIPInterface).length() > 0) {
				isInterfaceEnabled = Boolean.parseBoolean(enableHTIPInterface);
			}
			
			OMALogging.getInstance()
			.write(
					9,
					MessageTable.substring(
							53 * 11,
							"")
							+ isInterfaceEnabled);
			if(!isInterfaceEnabled){
				OMALogging.getInstance()
				.write(
						9,
						MessageTable.substring(
								-13 - -34,
								""));
				// Each entry is tested as a substring anywhere in the trimmed path, not only as a
				// prefix.
				final String[] disabledPath = new String [1];
				disabledPath[0] = MessageTable.substring(
						-64 - -43,
						"");
				for(final String value :disabledPath){
					if(StringUtil
							.trim(path).contains(value)){
						OMALogging.getInstance()
						.write(
								9,
								MessageTable
										.substring(
												40 + 112,
												"")
										+ path);
						isAllowedURL = false;
						return isAllowedURL;		
					}
				}
			}
			// Reached when the flag is enabled or no entry matched.
			isAllowedURL = true;

		} catch (LookupException lookupException) {
		}
		return isAllowedURL;
		
	}

	/**
     * Returns the session attribute as text, or an empty value when there is no session or attribute.
     */
	private String getSessionAttribute(final ServletRequest request,final String sessionKey) {

		String sessionAttribute = "";
		try {

			// getSession(false) never creates a session; any exception here, including one from a
			// missing session, leaves the empty string.
			final HttpSession thisSession =((HttpServletRequest)request).getSession(false);
			if(null != thisSession.getAttribute(sessionKey)){
				sessionAttribute = thisSession.getAttribute(sessionKey).toString();
			}
			
		}  catch (Exception e) {
					
		}
		return sessionAttribute;

	}

	/**
	 * Reads a rights attribute from the session and passes it to OMAWPUtil.isTrueAdmin; the result
	 * is logged even when an exception left it false.
	 */
	private boolean isAdminRequest(final ServletRequest request) {
		boolean isAdmin = false;
		try{
		
			final String userRights = getSessionAttribute(
					request,
					MessageTable.substring(
							125 + 49,
							""));
			OMALogging.getInstance()
			.write(
					9,
					MessageTable.substring(
							37 + 37,
							"")
							+ userRights);
			isAdmin = OMAWPUtil.isTrueAdmin(userRights);
			
		} catch (Exception e) {

		}
		OMALogging.getInstance()
		.write(
				9,
				MessageTable
						.substring(
								-63 - 35,
								"")
						+ isAdmin);
		return isAdmin;
	}

	 /**
	  * Same pattern as isAdminRequest, but with a different session key and OMAWPUtil.isPowerUser.
	  */
	 private boolean isPowerUserRequest(final ServletRequest request) {
		 boolean isPowerUser = false;
		 try{
		
			 final String userRights = getSessionAttribute(request,
					 StringTable.indexOf(
					 "", -23 - -41));
			 OMALogging.getInstance()
				.write(
						9,
						StringTable
								.indexOf(
										"",
										59 * 59)
								+ userRights);
			 isPowerUser = OMAWPUtil.isPowerUser(userRights);
		 } catch (Exception e) {

		 }
		 OMALogging.getInstance()
			.write(
					9,
					MessageTable.substring(
							-5 - 52,
							"")
							+ isPowerUser);
		 return isPowerUser;
		 
	 }

	public void destroy() { 
	}

}
