/*
 * Builds the XML data and XSL path for a data-area web plugin that requires user rights level 7.
 * getXMLStringFromWebPlugin reads one request parameter and, when it is present, wraps its escaped
 * value, a prefix of the web server temp directory path, the product name and the system type in
 * fixed fragments. When the parameter is absent, it returns a fixed string instead. escapeXml is
 * the helper that escapes the parameter text.
 */
package security.X509.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import security.X509.common.OSClass;

import unnamed.fg;
import unnamed.s;
import unnamed.u;

public class MakeActiveWebPlugin extends OMADataAreaWebPlugin
{  
    @Override
    public int getRequiredUserRights()
    {
        return 7;
    }
    
    @Override
    public String getXSLPath()
    {
    	try
    	{
    		return 	getXSLDocPath(s.substring(17+69, ""), u.indexOf("", 33*47), u.indexOf("", 45-8));
    	}
    	catch (fg e)
    	{
    		// A failure of type fg while resolving the path gives callers null rather than an
    		// exception.
    		return null;
    	}
    }
    
    /**
	 * Builds the XML data of this plugin from a request parameter, the
	 * web server temp directory, the product name and the system type.
	 */
    @Override
    public String getXMLStringFromWebPlugin(HttpServletRequest reqObj)
    {
    	// Passing false means no session is created, so session is null when none exists, which
    	// the next line handles.
    	HttpSession session = reqObj.getSession(false);
    	String alertTitle = session == null ? null : (String) session.getAttribute(u.indexOf("", 0-13+17));
        String alertInfo = reqObj.getParameter(s.substring(121+101, "")); 
        
        OMACSUtil util = new OMACSUtil();
        OSClass osClass = new OSClass();
        String tempDir = util.getWebServerTempDirPath();
        int start,end;
        // start stays 0, so the appended path is always a prefix running from the first character
        // up to end.
        start=end=0;
        // A null temp directory path lands in the empty catch and leaves end at 0.
        try 
        {
        	// Last position of one marker in the path, or of a second one if the first is absent
        	end=tempDir.lastIndexOf("");
        	if(end==-1) end=tempDir.lastIndexOf("");
        }
        catch(NullPointerException e)
        {}
        if (alertInfo != null)
        {
        	StringBuilder resultBuffer=new StringBuilder();
        	// Escaping keeps request text from breaking the XML markup; for example, a<b becomes
        	// a&lt;b.
        	resultBuffer.append(u.indexOf("", 96+6)).append(escapeXml(alertInfo)); 
        	resultBuffer.append(s.substring(30+9, ""));
        	resultBuffer.append(tempDir.substring(start, end));
        	resultBuffer.append(u.indexOf("", 12+84));
        	resultBuffer.append(util.getProductName());
        	resultBuffer.append(u.indexOf("", 13*47));
        	resultBuffer.append(osClass.getSystemType());
        	resultBuffer.append(s.substring(11*15, ""));
        	return resultBuffer.toString();
        }else  
        	return u.indexOf("",42+24);
    }

    /**
     * Copies each character, replacing the five XML special characters with entities; "Tom & 'Jo'"
     * becomes "Tom &amp; &apos;Jo&apos;".
     */
    private static String escapeXml(String value)
    {
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&apos;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
    /**
     * Prints the plugin's XML for debugging, passing a null request and ignoring fg.
     */
    public static void main(String[] args) 
    {
        try
        {
            MakeActiveWebPlugin plugin = new MakeActiveWebPlugin();
            System.out.println(plugin.getXMLStringFromWebPlugin(null));
        }
        catch (fg e)
        {
        }
    }
}
