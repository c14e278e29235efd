package security.X509.webplugins;

import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.ff;
import unnamed.s;
import unnamed.u;

public class MakActFailedWebPlugin extends OMADataAreaWebPlugin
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
    		return getXSLDocPath(s.substring(21*57, ""), s.substring(-12-5, ""), u.indexOf("", 53*39)); 
    	}
    	catch (ff e)
    	{
    		return null;
    	}
    }
    
    /**
     * This method handles creation of XML string from this web plugin.
     * 
     * @param reqObj the HTTP request object received by the server
     * @return String containing XML that represents the data for
     * a portion of the web plugin.
     */
    @Override
    public String getXMLStringFromWebPlugin(HttpServletRequest reqObj)
                
    {        
    	return s.substring(16+8, "");
    }

    /**
     * This method can be used for testing this web plugin during 
     * debugging
     * @param args
     */
    public static void main(String[] args) 
    {
        try
        {
            MakActFailedWebPlugin plugin = new MakActFailedWebPlugin();
            System.out.println(plugin.getXMLStringFromWebPlugin(null));
        }
        catch (ff e)
        {
        }
    }
}
