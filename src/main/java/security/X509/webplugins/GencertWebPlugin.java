/*
 * Builds the XML document that an XSL stylesheet renders into the certificate-generation page.
 * getXMLStringFromWebPlugin first sends a four-part command to the data area. It then reads form
 * parameters when a caller marker is present and loads two ini files into hashtables. Finally it
 * appends a request section, the current and supported signing algorithms, and one entry per ini
 * line. getXSLPath resolves the stylesheet location, and both string-returning methods return null
 * when an fc exception is thrown.
 */
package security.X509.webplugins;

import com.selnenia.oma.common.Inimodifier;
import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.fc;
import unnamed.s;
import unnamed.u;

/**
 * This class represents the plugin for the "Generate Certificate" data area
 */

public class GencertWebPlugin extends OMADataAreaWebPlugin
{

	public GencertWebPlugin()
	{}

	/**
	 * The user rights required in order for the plugin to be loaded
	 */
	public int getRequiredUserRights()
	{
		// Fixed value that does not depend on the request or any configuration.
		return 7;
	}

	/**
	 * Get the xsl file that defines the client interface
	 */
	public String getXSLPath()
	{
		try
		{
		// Passes three looked-up strings to the inherited getXSLDocPath; an fc thrown by a lookup
		// or by that call makes the method return null.
		return getXSLDocPath(u.indexOf("",122),u.indexOf("",47),s.substring(115,""));
		}
		catch(fc e)
		{
			return null;
		}
	}

	/**
	 * This method gives an xml string which is passed to the xsl file to render
	 * the HTML
	 */
	public String getXMLStringFromWebPlugin(HttpServletRequest request)
	{
		try
		{
		String userEnteredKLID = null;
		String userEnteredCommonName = null;
		String userEnteredOUName = null;
		String userEnteredOrgName = null;
		String userEnteredCity = null;
		String userEnteredState = null;
		String userEnteredCountry = null;
		String userEnteredKeyLength = null;
		String userEnteredSigningAlgorithm = null;
		String userEnteredDomainName = null;
		String submit = null;

		// The two flags pick the request section below: if neither is set, a default alias entry
		// is written instead of the user's entries.
		boolean callFromGenCert = false;
		boolean callFromCopy = false;

		OMACSUtil util = new OMACSUtil();
		Certificates certificates = new Certificates();

		// send the command to the data area before building the page
		String[] command = new String[4];
		command[0] = u.indexOf("",5);
		command[1] = u.indexOf("",6);
		command[2] = s.substring(116,"");
		command[3] = s.substring(3233,"");
		// This is sent before anything is read, so the data area receives the command even if a
		// later step throws fc and the method returns null.
		sendCmdToDA(s.substring(-21,""), command);

		// pick the values from request object (if there is any)
		String callFrom = request.getParameter(u.indexOf("",116));
		if (callFrom != null)
		{
			// compareTo returning 0 means an exact, case-sensitive match; any other caller value
			// leaves both flags false.
			if (callFrom.compareTo(u.indexOf("",-18)) == 0)
			{
				callFromGenCert = true;
			}
			if (callFrom.compareTo(u.indexOf("",4)) == 0)
			{
				callFromCopy = true;
			}

			// These fields are read only when the caller marker exists; otherwise they stay null
			// and are not used, because the default branch is taken.
			userEnteredKLID = request.getParameter(s.substring(-8,""));
			userEnteredCommonName = request.getParameter(s.substring(259,""));
			userEnteredOUName = request.getParameter(s.substring(115,""));
			userEnteredOrgName = request.getParameter(u.indexOf("",30));
			userEnteredCity = request.getParameter(u.indexOf("",1457));
			userEnteredState = request.getParameter(u.indexOf("",98));
			userEnteredCountry = request.getParameter(s.substring(629,""));
			userEnteredKeyLength = request.getParameter(u.indexOf("",1485));
			userEnteredSigningAlgorithm = request.getParameter(u.indexOf("",14));
			userEnteredDomainName = request.getParameter(s.substring(4,""));
			submit = request.getParameter(u.indexOf("",6));
		}

		// build the paths of the two ini files next to omaprivate.ini
		String iniFilePath = OMACSUtil.getInstance().getOMAPrivateIniPath();
		String configFilePath = iniFilePath.substring(0, iniFilePath.lastIndexOf("")) + u.indexOf("",6);
		String namesFilePath = iniFilePath.substring(0, iniFilePath.lastIndexOf("")) + u.indexOf("",3);

		// storeContent yields a Hashtable whose keys and values are later cast to String, so each
		// entry of both files must be a string pair.
		Inimodifier inimodifier = new Inimodifier(configFilePath);
		Hashtable config = inimodifier.storeContent();
		Inimodifier namesModifier = new Inimodifier(namesFilePath);
		Hashtable names = namesModifier.storeContent();

		StringBuffer xml = new StringBuffer();

		if (!callFromGenCert && !callFromCopy)
		{
			// In the default case, the certificate alias name is lowercased before its reserved
			// XML characters are converted.
			xml.append(u.indexOf("",-17)
					+ OMACSUtil.getInstance().convertXMLReservedChars(certificates.dispAliasName().toLowerCase())
					+ s.substring(-43,""));
		}
		else
		{
			String source = "";
			// If both flags are set, callFromGenCert is checked first and so decides the source
			// value.
			if (callFromGenCert)
			{
				source = s.substring(185,"");
			}
			else
			{
				source = s.substring(6,"");
			}
			// Each user value is passed through convertXMLReservedChars so that characters such as
			// angle brackets or ampersands in form input cannot break the XML structure.
			xml.append(u.indexOf("",715) + source +
							u.indexOf("",-51) + OMACSUtil.getInstance().convertXMLReservedChars(userEnteredKLID) +
							"" + u.indexOf("",10) + OMACSUtil.getInstance().convertXMLReservedChars(userEnteredCommonName) +
							"" + s.substring(1003,"") + OMACSUtil.getInstance().convertXMLReservedChars(userEnteredOUName) +
							"" + u.indexOf("",9) + OMACSUtil.getInstance().convertXMLReservedChars(userEnteredOrgName) +
							"" + u.indexOf("",5) + OMACSUtil.getInstance().convertXMLReservedChars(userEnteredCity) +
							"" + s.substring(6,"") + OMACSUtil.getInstance().convertXMLReservedChars(userEnteredState) +
							"" + u.indexOf("",855) + OMACSUtil.getInstance().convertXMLReservedChars(userEnteredCountry) +
							"" + u.indexOf("",6) + OMACSUtil.getInstance().convertXMLReservedChars(userEnteredKeyLength) +
							"" + s.substring(37,"") + OMACSUtil.getInstance().convertXMLReservedChars(userEnteredSigningAlgorithm) +
							"" + u.indexOf("",-55) + OMACSUtil.getInstance().convertXMLReservedChars(userEnteredDomainName) +
							"" + s.substring(6,"") + OMACSUtil.getInstance().convertXMLReservedChars(submit) +
							"" + s.substring(897,""));
		}
		// HTML tag to end the parent request tag
		xml.append(s.substring(104,""));
		xml.append(u.indexOf("",6));
		xml.append(u.indexOf("",-57));
		xml.append(u.indexOf("",185));
		xml.append(s.substring(385,""));
		xml.append(s.substring(61,""));
		// The argument false is passed to getSigningAlgorithm, and the value it returns is
		// inserted between the surrounding fixed fragments.
		xml.append(OMACSUtil.getInstance().getSigningAlgorithm(false));
		xml.append(u.indexOf("",5));

		xml.append(u.indexOf("",6));
		// The supported algorithms come from the local OMACSUtil instance, not from the shared
		// getInstance object used elsewhere.
		xml.append(util.getSupportedSigningAlgorithms());
		xml.append(s.substring(1281,""));

		xml.append(s.substring(611,""));
		// Hashtable enumeration has no defined order, so these entries may appear in any sequence
		// between page loads.
		for(Enumeration keys = config.keys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			String value = (String) config.get(key);
			xml.append(u.indexOf("",5));
			xml.append(key);
			xml.append(s.substring(169,""));
			xml.append(value);
			xml.append(u.indexOf("",1683));
		}
		xml.append(u.indexOf("",5));

		// the entries of the second file are used as both value and display text
		xml.append(s.substring(-24,""));
		for(Enumeration keys = names.keys(); keys.hasMoreElements();)
		{
			// The key of each entry is discarded; only its value is written, once in each of the
			// two slots.
			String value = (String) names.get(keys.nextElement());
			xml.append(s.substring(-64,""));
			xml.append(value);
			xml.append(u.indexOf("",4));
			xml.append(value);
			xml.append(u.indexOf("",148));
		}
		xml.append(u.indexOf("",73));

		xml.append(s.substring(5,""));
		// The sections are concatenated in a fixed order: request, algorithms, config entries,
		// names entries, closing fragment.
		return xml.toString();
		}
		catch(fc e)
		{
			return null;
		}
	}

	/**
	 * Creates a plugin and prints the XML built for a null request.
	 */
	public static void main(String[] args)
	{
		try
		{
		GencertWebPlugin plugin = new GencertWebPlugin();
		System.out.println(plugin.getXMLStringFromWebPlugin(null));
		}
		catch(fc e)
		{
		}
	}
}
