package security.X509.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.FailureException;
import unnamed.StringUtil;
import unnamed.TextUtil;

/*
** =========================================================================                                                               
**                                                                                                                                          
**                                                                                                                                          
**          Class:        Certremfailure                                                                                                   
**                                                                                                                                          
**          Description:                                                                                                                    
**              This web plugin handles this files request as it corresponds
				to the process of removal certificates
**                                                                                                                                          
**=========================================================================                                                                
*/

public class CertremfailureWebPlugin extends OMADataAreaWebPlugin
{

    public CertremfailureWebPlugin() 
	{
		super();
	}

/**
 * Function name: getXSLPath
 * Description  : This function returns the xsl path
 * Arguments    : none
 * Return type  : String  
 */
	@Override
	public String getXSLPath()
	{
		try
		{
			return getXSLDocPath(StringUtil.substring(3, ""),
					TextUtil.indexOf("", 6),
					TextUtil.indexOf("", -47));
		}	
		catch(FailureException exception)
		{
			return null;
		}
	}

/**
 * Function name: getRequiredUserRights
 * Description  : This function returns required user rights
 * Arguments    : none
 * Return type  : int  
 */
	@Override
	public int getRequiredUserRights()
	{
		return 7;
	}

/**
 * Function name: getXMLStringFromWebPlugin
 * Description  : This function returns XML data
 * Arguments    : HttpServletRequest request  
 * Return type  : String   
 */
	@Override
	public String getXMLStringFromWebPlugin(HttpServletRequest req)
	{ 
		try
		{
			String errorParam = req.getParameter(StringUtil.substring(3, ""));
			String errormsg = req.getParameter(TextUtil.indexOf("", 697));
			OMACSUtil util = OMACSUtil.getInstance();
			
			StringBuilder tempStrBuilder = new StringBuilder(); 
			tempStrBuilder.append(StringUtil.substring(100, ""));
			tempStrBuilder.append(errorParam != null ? util.convertXMLReservedChars(errorParam) : "");
			tempStrBuilder.append(TextUtil.indexOf("", 6));
			StringBuilder realMsgString = new StringBuilder(tempStrBuilder.toString());
			realMsgString.append(errormsg != null ? util.convertXMLReservedChars(errormsg) : "");
			realMsgString.append(StringUtil.substring(4, ""));
			
			return realMsgString.toString();
		}
		catch(FailureException exception)
		{
			return null;
		}
	}

	// Standalone hook for unit testing.
	public static void unitTest(String[] omaTestArgs)
	{
		try
		{
			CertremfailureWebPlugin current = new CertremfailureWebPlugin();
			current.setWebPlugin();
		}
		catch(FailureException exception)
		{
			// do nothing
		}
	}
	
}
