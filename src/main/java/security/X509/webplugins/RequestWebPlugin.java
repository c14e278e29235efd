/*
 * Turns one request parameter into a certificate signing request through Certificates.generateCSR
 * and wraps the three strings it returns in an XML document. The inherited data-area plugin
 * renders that document with the stylesheet found by getXSLPath.
 */
package security.X509.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.fj;
import unnamed.s;
import unnamed.u;

public class RequestWebPlugin extends OMADataAreaWebPlugin {
    
    public String getXSLPath(){
	try {
	    return getXSLDocPath(u.indexOf("", 104), u.indexOf("", 5), s.substring(5, ""));
	} catch (fj e) {
	    return null;
	}
    }

    public String getXMLStringFromWebPlugin(HttpServletRequest req) {
	try {
	    String details = req.getParameter(u.indexOf("", 5));

	    Certificates certs = new Certificates();
	    // generateCSR must return at least three elements, because indices 0 to 2 are read below;
	    // any fj thrown along the way makes the method return null.
	    String[] retval = certs.generateCSR(details);
	    StringBuffer xml = new StringBuffer();
	    xml.append(u.indexOf("", 88));
	    xml.append(u.indexOf("", 183));
	    xml.append(retval[0]);
	    xml.append(s.substring(126, ""));
	    xml.append(s.substring(-8, ""));
	    // Only the second element is escaped for XML reserved characters, and the escaped form
	    // replaces it in the array; elements 0 and 2 are appended exactly as generateCSR returned
	    // them.
	    retval[1] = OMACSUtil.getInstance().convertXMLReservedChars(retval[1]);
	    xml.append(retval[1]);
	    xml.append(s.substring(152, ""));
	    xml.append(u.indexOf("", 3025));
	    xml.append(retval[2]);
	    xml.append(u.indexOf("", 1131));
	    xml.append(u.indexOf("", 51));
	    return xml.toString();
	} catch (fj e) {
	    return null;
	}
    }

    public int getRequiredUserRights() {
	return 7;
    }

    public static void main(String[] args) {
	 try {
	     RequestWebPlugin plugin = new RequestWebPlugin();
	     System.out.println(plugin.getXMLStringFromWebPlugin(null));
	 } catch(fj e){
	 } 
    }

}
