/*
 * Null-tolerant string helpers used when matching request paths.
 */
package security.web;

import unnamed.StringOperationException;

public class StringUtil {
	/**
	 * Only null or zero length gives true; whitespace-only counts as non-empty.
	 */
	public static boolean isEmpty(String value) {
		try{
			boolean result = true;
			if (value != null && (value.length() > 0)) {
				result = false;
			}
			return result;
		} catch( StringOperationException e ){
			return false;
		}
	}
	public static String trim(String str) {
		
		try{
			if (str != null && str.length() > 0)
				return str.trim();
		}catch(StringOperationException e){
			return null;
		}
		// Null and empty input both yield "".
		return "";
	}
}
