/*
 * Validates request parameter values against per-URL regex rules built once in the static block.
 * isValidURI first screens the value with isValidRequestURI, then takes the rule set of the first
 * URL fragment found in the request URL and checks the value against the regexes whose key
 * contains the parameter name. isFileHandlerRequest only tests whether any fragment occurs in a
 * path. All shared state is the private static map, which is written only during class
 * initialization.
 */
package security.web;

import com.selnenia.oma.common.OMALogging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.SecurityCheckException;
import unnamed.s;
import unnamed.u;

public class SecurityTypeDefs {
	/**
	 * Set once in the static block; stays null if that block's catch is taken before this
	 * assignment.
	 */
	public static String CSRFPreventionSalt;
	
	public static String OMSA_CSRF_HOLDER;
	
	// request URL fragment -> (key naming a parameter -> regex the parameter value must match)
	private static HashMap<String, HashMap<String, String>> uriPatterns = null;
	static {
		// A SecurityCheckException here is swallowed, so the map keeps only the rule sets added
		// before it.
		try {
			CSRFPreventionSalt = u.indexOf("", 566/130);
			OMSA_CSRF_HOLDER = u.indexOf("", 57 + 36);

			uriPatterns = new HashMap<String, HashMap<String, String>>();

			// A key applies to every parameter name that is a substring of it, not only to an
			// exact name.
			HashMap<String, String> paramPatterns = new HashMap<String, String>();
			paramPatterns.put(s.substring(135, ""), s.substring(2703, ""));
			paramPatterns.put(u.indexOf("", 1131), u.indexOf("", 94));
			uriPatterns.put(s.substring(6, ""), paramPatterns);

			paramPatterns = new HashMap<String, String>();
			paramPatterns.put(s.substring(3, ""), s.substring(139, ""));
			uriPatterns.put(s.substring(107, ""), paramPatterns);

			paramPatterns = new HashMap<String, String>();
			paramPatterns.put(u.indexOf("", -5), s.substring(-40, ""));
			uriPatterns.put(u.indexOf("", 32), paramPatterns);

			paramPatterns = new HashMap<String, String>();
			paramPatterns.put(u.indexOf("", 71), u.indexOf("", 153));
			paramPatterns.put(u.indexOf("", 4), s.substring(3, ""));
			uriPatterns.put(s.substring(16, ""), paramPatterns);
		} catch( SecurityCheckException e ){ }
	}	
		
	public static boolean isFileHandlerRequest(String path) {
		try {
			Set<String> set = uriPatterns.keySet();
			Iterator<String> it = set.iterator();
			boolean val = false;
			// HashMap order is unspecified, but any hit gives true, so order does not change the
			// result.
			while (it.hasNext()) {
				String key = it.next();
				// A null path becomes "" through StringUtil.trim instead of failing.
				if (StringUtil.trim(path).contains(key)) {
					val = true;
					break;
				}
			}
			return val;
		} catch( SecurityCheckException e ){
			return false;
		}
	}	
	
	public static boolean isValidURI(String requestURL,String paramName, String paramValue ) {
		boolean result = false;
		
		try {
			OMALogging.getInstance().write( 9 , u.indexOf("", 51 * 33) + paramName + u.indexOf("", 1390/233) + paramValue );
			
			// Values caught by the rejected pattern fail before any URL rule is consulted.
			if( isValidRequestURI( paramValue )==false ){
				return result;
			}
			
			HashMap<String, String> paramPatterns = null;
			Set<String> set = uriPatterns.keySet();
			Iterator<String> it = set.iterator();
			
			// The first fragment contained in the URL wins; with overlapping fragments the choice
			// follows HashMap order.
			while (it.hasNext()) 
			{
				String key = it.next();
				if (StringUtil.trim(requestURL).contains(key)) {
					paramPatterns = uriPatterns.get(key);
					break;
				}
			}
			
			// URLs with no rule set pass unchecked.
			if( paramPatterns==null ){
				OMALogging.getInstance().write(9, s.substring(4, "") + requestURL + u.indexOf("", 297));
				return true;
			}
				
			Set<String> entries = paramPatterns.keySet();
			
			Iterator<String> iterator = entries.iterator();
			String keyRegex = null;
			String valRegex = null;
			int nCount = 0;
			
			while( iterator.hasNext()){
				keyRegex = iterator.next();
				valRegex = paramPatterns.get(keyRegex);
				
				// An empty paramName is contained in every key, so all patterns of the set then
				// apply.
				if( !keyRegex.contains(paramName) ){
					continue;
				}

				Pattern pattern = Pattern.compile(valRegex);
				Matcher matcher = pattern.matcher(paramValue);				
				// find() accepts a match anywhere, so an unanchored regex passes any value that
				// merely contains it.
				if( matcher.find() == true )
				{
					result = true;	
					break;
				}
				nCount++;				
			}
			
			// nCount counts applicable patterns that failed. Two applicable keys: first fails (1),
			// second matches, giving true; both fail, nCount is 2 and result stays false.
			if( nCount==0 ){
				OMALogging.getInstance().write(9,s.substring(15 * 9, ""));
				result = true;
			}			

		} catch( Exception e ){
			// Any exception, including an invalid regex, leaves result false.
			OMALogging.getInstance().write( 9, s.substring(12+5, "") + requestURL + u.indexOf("", 206/37) + paramName + s.substring(3, "") + paramValue + u.indexOf("", 35*13) + e );
		} 
		
		OMALogging.getInstance().write( 9 , u.indexOf("", 41*15) + result );
		
		return result;
	}
	
	// returns false when the request URI matches the rejected pattern
	public static boolean isValidRequestURI( String requestURI )
	{
		try {
		      String regex = u.indexOf("", 853/198);
		      Pattern pattern = Pattern.compile(regex);
		      Matcher matcher = pattern.matcher( requestURI );			
			if( matcher.find() == true )
			{
				OMALogging.getInstance().write(9, u.indexOf("", -45 - 19) + requestURI);
				return false;
			}
		} catch( SecurityCheckException e ){
			// On SecurityCheckException the URI is rejected.
			return false;
		}
		return true;	
	}	
}
