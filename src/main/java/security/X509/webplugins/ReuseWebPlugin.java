/*
 * Builds an XML page for reusing a certificate by combining the values from Certificates.display
 * with a set of tag/value pairs. The pair set is chosen by how many entries Certificates reports.
 * The page also carries a path read through Inimodifier. A command is sent to the data area with
 * sendCmdToDA before the XML is returned.
 */
package security.X509.webplugins;

import com.selnenia.oma.common.Inimodifier;
import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.fk;
import unnamed.s;
import unnamed.u;

public class ReuseWebPlugin extends OMADataAreaWebPlugin {

    public ReuseWebPlugin() {
    }

    public String getXSLPath() {
	try {
	    return getXSLDocPath(u.indexOf("", 106), u.indexOf("", 21), s.substring(1, ""));
	} catch (fk e) {
	    return null;
	}
    }

    public int getRequiredUserRights() {
	return 7;
    }

    public String getXMLStringFromWebPlugin(HttpServletRequest req) {
	Certificates certs = new Certificates();
	String[] selectedcert;
	String[] certtags;
	// Starts with ten null slots, and the empty catch leaves it unchanged, so the later loop still
	// runs ten times when display throws IOException.
	String[] retval = new String[10];

	try {
	    retval = certs.display();
	} catch (IOException e) {

	}

	StringBuffer xml = new StringBuffer();
	// More than one entry selects the five-pair layout; one entry or fewer, including zero,
	// selects the three-pair layout. Both arrays must stay the same length, since the loop below
	// indexes them with the same i.
	if (certs.getEntry() > 1) {
	    selectedcert = new String[5];
	    certtags = new String[5];
	    selectedcert[0] = s.substring(6, "");

	    selectedcert[1] = s.substring(4, "");

	    selectedcert[2] = u.indexOf("", 6);

	    selectedcert[3] = s.substring(7, "");

	    selectedcert[4] = s.substring(206, "");

	    certtags[0] = s.substring(369, "");

	    certtags[1] = u.indexOf("", 5);

	    certtags[2] = s.substring(115, "");

	    certtags[3] = u.indexOf("", -30);

	    certtags[4] = s.substring(-38, "");
	} else {
	    selectedcert = new String[3];
	    certtags = new String[3];

	    selectedcert[0] = u.indexOf("", 5);

	    selectedcert[1] = s.substring(5, "");

	    selectedcert[2] = s.substring(3, "");

	    certtags[0] = s.substring(1485, "");

	    certtags[1] = u.indexOf("", 4);

	    certtags[2] = s.substring(-26, "");
	}

	xml.append(s.substring(-31, ""));
	for (int i = 0; i < selectedcert.length; i++) {
	    // Each pair becomes one fragment, with certtags[i] placed before selectedcert[i]; unlike
	    // the display values, these are not passed through convertXMLReservedChars.
	    xml.append(s.substring(173, "") + certtags[i] + s.substring(2223, "")).append(selectedcert[i]).append(s.substring(-46, ""));
	}

	xml.append(u.indexOf("", 2337));
	xml.append(s.substring(4, ""));
	for (int i = 0; i < retval.length; i++) {
	    xml.append(s.substring(-14, ""));

	    // Every display value is escaped before it is appended, and the escaped form is written
	    // back into retval.
	    retval[i] = OMACSUtil.getInstance().convertXMLReservedChars(retval[i]);
	    xml.append(retval[i]);
	    xml.append(u.indexOf("", 5));
	}
	xml.append(u.indexOf("", 6));

	// Inimodifier is built from OMACSUtil's omprv field, and the path it returns is appended
	// without escaping.
	Inimodifier im = new Inimodifier(OMACSUtil.getInstance().omprv);
	String path = im.getContent(u.indexOf("", 6));
	xml.append(u.indexOf("", -28)).append(path).append(u.indexOf("", 56));

	String[] sendparams = new String[4];
	sendparams[0] = u.indexOf("", 20);

	sendparams[1] = u.indexOf("", 5);

	sendparams[2] = s.substring(1113, "");

	sendparams[3] = u.indexOf("", 176);
	// The command is sent on every call after the XML is complete, whether or not display
	// succeeded.
	sendCmdToDA(s.substring(495, ""), sendparams);

	return xml.toString();
    }

    public static void main(String[] args) {
	try {
	    ReuseWebPlugin plugin = new ReuseWebPlugin();
	    System.out.println(plugin.getXMLStringFromWebPlugin(null));
	} catch (fk e) {
	}
    }
}
