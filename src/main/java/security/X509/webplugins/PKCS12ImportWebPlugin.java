package security.X509.webplugins;

import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.fh;
import unnamed.s;
import unnamed.u;

public class PKCS12ImportWebPlugin extends OMADataAreaWebPlugin
{
	/**
     * This method returns the path where the xsl file is located.
     */    
	@Override
	public String getXSLPath()
	{
		try
		{
			return getXSLDocPath(s.substring(-2-49, ""), u.indexOf("", 24+90), u.indexOf("", 9+95));
		}
		catch (fh e)
		{
			return null;
		}
	}
	
	@Override    
    public int getRequiredUserRights()
    {
        return 7;
    }
	
	/**
	 * Displays the certificates and returns an empty XML string.
	 */
	 @Override
	 public String getXMLStringFromWebPlugin(HttpServletRequest reqObj)    
	 	{ 
       
	 		Certificates certificates = new Certificates();
	 		
	 		try
	 		{
	 			certificates.display();
	 	       
	 		}
	 		catch (IOException exc)
	 		{
	 		}
	 		
	 		return "";
	 	}
	 
	 /**
	     * This method can be used for testing this web plugin during 
	     * debugging
	     * @param args
	     */
	    public static void unitTest(String[] args) 
	    {
	        try
	        {
	            new PKCS12ImportWebPlugin().setWebPlugin();
	        }
	        catch (fh e)
	        {
	        }
	    }
}
