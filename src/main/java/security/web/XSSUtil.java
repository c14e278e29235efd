/*
 * Screens every parameter of a servlet request against a fixed list of regular expressions and
 * reports the request invalid when any value matches. A static initializer fills three shared
 * arrays once: the compiled patterns, parameter names skipped entirely, and parameter names exempt
 * from the first pattern. isValidRequest walks the parameter names, asks isIgnoredParam whether to
 * skip each one, and passes every value to matchesXssPattern, which asks isSafeParam where to
 * start in the pattern list. A string-decoding failure turns into a rejection or a match, except
 * in isIgnoredParam, where it means the parameter is not ignored.
 */
package security.web;

import com.selnenia.oma.common.OMALogging;

import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import unnamed.StringDecodeException;
import unnamed.StringLookup;
import unnamed.StringDecoder;

public class XSSUtil {

	/**
	 * Order matters: index 0 is the one pattern that safe parameters skip, and the rest are tried
	 * in array order until one matches.
	 */
	private static Pattern[] patterns;

	/**
	 * Compared by exact, case-sensitive equality. Several entries repeat the same lookup call,
	 * which only costs extra comparisons.
	 */
	private static String[] ignoredParams;

	/**
	 * Names whose values are checked against every pattern except index 0.
	 */
	private static String[] safeParams;

	static {

		try {

			// Each pattern carries its own flags, so only some entries ignore case or let dot
			// cross line breaks.
			patterns = new Pattern[] { Pattern.compile( StringDecoder.indexOf( "" , 1147 ) ),
					Pattern.compile( StringDecoder.indexOf( "" , 39 ) ),
					Pattern.compile( StringLookup.substring( 1505 , "" ) ),
					Pattern.compile( StringDecoder.indexOf( "" , 1323 ) , Pattern.CASE_INSENSITIVE ),
					Pattern.compile( StringDecoder.indexOf( "" , 1953 ) , Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL ),
					Pattern.compile( StringLookup.substring( 26 , "" ) , Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL ),
					Pattern.compile( StringDecoder.indexOf( "" , 799 ) , Pattern.CASE_INSENSITIVE ),
					Pattern.compile( StringDecoder.indexOf( "" , 22 ) , Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL ),
					Pattern.compile( StringDecoder.indexOf( "" , 4 ) , Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL ),
					Pattern.compile( StringDecoder.indexOf( "" , 171 ) , Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL ),
					Pattern.compile( StringLookup.substring( 136 , "" ) , Pattern.CASE_INSENSITIVE ),
					Pattern.compile( StringLookup.substring( 697 , "" ) , Pattern.CASE_INSENSITIVE ),
					Pattern.compile( StringLookup.substring( -30 , "" ) , Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL )
			};

			ignoredParams = new String[] { StringDecoder.indexOf( "" , 174 ) , StringDecoder.indexOf( "" , 205 ) ,
					StringLookup.substring( 145 , "" ) , StringLookup.substring( 3 , "" ) ,
					StringDecoder.indexOf( "" , 117 ) , StringLookup.substring( 159 , "" ) ,
					StringDecoder.indexOf( "" , 93 ) , StringLookup.substring( -106 , "" ) ,
					StringLookup.substring( 4 , "" ) , StringLookup.substring( 17 , "" ) , StringLookup.substring( 2205 , "" ) ,
					StringLookup.substring( 2907 , "" ) , StringDecoder.indexOf( "" , 46 ) ,
					StringDecoder.indexOf( "" , -5 ) , StringLookup.substring( 30 , "" ) ,
					StringLookup.substring( 627 , "" ) , StringDecoder.indexOf( "" , 12 ) ,
					StringDecoder.indexOf( "" , 16 ) , StringDecoder.indexOf( "" , 3 ) ,
					StringDecoder.indexOf( "" , 22 ) , StringDecoder.indexOf( "" , 3 ) ,
					StringLookup.substring( 133 , "" ) , StringLookup.substring( 67 , "" ) ,
					StringDecoder.indexOf( "" , 6 ) , StringLookup.substring( 123 , "" ) ,
					StringDecoder.indexOf( "" , -58 ) , StringLookup.substring( 4 , "" ) ,
					StringLookup.substring( 17 , "" ) , StringLookup.substring( 477 , "" ) ,
					StringLookup.substring( 120 , "" ) , StringDecoder.indexOf( "" , 1 ) ,
					StringLookup.substring( 667 , "" ) , StringLookup.substring( -57 , "" ) ,
					StringLookup.substring( 167 , "" ) , StringDecoder.indexOf( "" , -46 ) ,
					StringLookup.substring( 1215 , "" ) , StringLookup.substring( 4 , "" ) ,
					StringLookup.substring( 423 , "" ) , StringLookup.substring( 51 , "" ) ,
					StringDecoder.indexOf( "" , 72 ) , StringLookup.substring( 3 , "" ) };

			safeParams = new String[] { StringLookup.substring( 58 , "" ) , StringDecoder.indexOf( "" , -54 ) ,
					StringDecoder.indexOf( "" , 1845 ) ,
					StringDecoder.indexOf( "" , -17 ) ,
					StringLookup.substring( 55 , "" ) , StringLookup.substring( 4 , "" ) ,
					StringLookup.substring( 14 , "" ) , StringLookup.substring( -23 , "" ) };

		} catch( StringDecodeException ex ) {

			// the arrays stay null when a string cannot be decoded
		}
	}

	/**
	 * Returns true when no value of a non-ignored parameter matches any pattern, and also for a
	 * request with no parameters. The argument must be an HttpServletRequest because of the cast
	 * below.
	 */
	public static boolean isValidRequest( ServletRequest argRequest ) {

		try {

			boolean bReturn = true;

			OMALogging.getInstance().write( 9 , StringDecoder.indexOf( "" , 25 ) );

			HttpServletRequest lRequestHttp = ( HttpServletRequest ) argRequest;

			for ( Enumeration lEnumeration = lRequestHttp.getParameterNames(); lEnumeration.hasMoreElements() ; ) {

				String lNamekey = ( String ) lEnumeration.nextElement();
				// Values are fetched before the ignore check, so they are read even for parameters
				// that are then skipped.
				String[] lValues = argRequest.getParameterValues( lNamekey );

				if ( isIgnoredParam( lNamekey ) ) {

					OMALogging.getInstance().write( 9 , StringDecoder.indexOf( "" , 6 )
							+ lNamekey + StringDecoder.indexOf( "" , 189 ) );

					continue;
				}

				// Multi-valued parameters have each value checked separately.
				for ( String lValue : lValues ) {

					if ( matchesXssPattern( lNamekey , lValue ) ) {

						OMALogging.getInstance().write( 9 , StringLookup.substring( 7 , "" ) + lNamekey );

						// There is no break here, so scanning continues and every matching
						// parameter is logged before the result is returned.
						bReturn = false;

					}
				}

			}

			OMALogging.getInstance().write( 9 , StringLookup.substring( 230 , "" ) + bReturn );

			return bReturn;

		}catch( StringDecodeException ex ) {

			// A decoding failure while logging makes the whole request invalid.
			return false;

		}
	}

	/**
	 * Takes the parameter name and one of its values. For a safe name the loop runs over patterns
	 * 1 to 12; otherwise it runs over 0 to 12, stopping at the first hit.
	 */
	private static boolean matchesXssPattern( String argValueParam , String argValueInput ) {

		boolean bReturn = false;

		try {

			Pattern lPattern = null;
			Matcher lMatcher = null;

			int lStart = 0;

			// safe parameters are not checked against the first pattern
			if ( isSafeParam( argValueParam ) ) {

				OMALogging.getInstance().write( 9 , StringLookup.substring( 595 , "" )
						+ argValueParam + StringLookup.substring( 4 , "" ) );

				lStart = 1;
			}

			for ( int lC = lStart; lC < patterns.length; lC++ ) {

				lPattern = patterns[lC];

				OMALogging.getInstance().write( 9 , StringLookup.substring( 6 , "" )
						+ lPattern + StringLookup.substring( 121 , "" )
						+ argValueInput );

				lMatcher = lPattern.matcher( argValueInput );

				// find() looks for the pattern anywhere in the value, not just across the whole
				// string.
				if ( lMatcher != null && lMatcher.find() ) {

					OMALogging.getInstance().write( 9 , StringDecoder.indexOf( "" , 30 ) + argValueInput );

					bReturn = true;
					break;
				}
			}

			return bReturn;

		} catch( StringDecodeException ex ) {

			// A decoding failure counts as a match, so the value is treated as suspicious.
			return true;
		}
	}

	/**
	 * A name is ignored if it starts with either of two prefixes or equals an entry of
	 * ignoredParams exactly.
	 */
	private static boolean isIgnoredParam( String argParam ) {

		try {

			boolean bReturn = false;

			if ( argParam.startsWith( StringLookup.substring( 5 , "" ) )
					|| argParam.startsWith( StringLookup.substring( 46 , "" ) ) ) {

				return true;
			}

			for ( String lItem : ignoredParams ) {

				if ( lItem.equals( argParam ) ) {

					bReturn = true;
					break;
				}
			}

			return bReturn;

		} catch( StringDecodeException ex ) {

			// On a decoding failure the parameter is not ignored and its values are still scanned.
			return false;
		}
	}

	/**
	 * Exact, case-sensitive lookup that decodes nothing, so unlike its siblings it has no catch.
	 */
	private static boolean isSafeParam( String argParam ) {

		boolean bReturn = false;

		for ( String lItem : safeParams ) {

			if ( lItem.equals( argParam ) ) {

				bReturn = true;
				break;
			}
		}

		return bReturn;
	}

}
