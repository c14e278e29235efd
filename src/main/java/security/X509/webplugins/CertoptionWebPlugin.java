package security.X509.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.PluginException;
import unnamed.StringUtil;
import unnamed.TextUtil;

/*
*****************************************************************************
*
*
*          Class:        Certoption
*
*          Description:
*				Shows certificates menu
*******************************************************************************
*/
public class CertoptionWebPlugin extends OMADataAreaWebPlugin
{

    public CertoptionWebPlugin() 
	{
		super();
	}
    
	
/**
 * Function name: getXSLPath
 * Description  : This function returns xsl path
 * Arguments    : none
 * Return type  : String  
 */
	@Override
	public String getXSLPath()
	{
		try
		{
			return getXSLDocPath(TextUtil.indexOf("", 219),
					TextUtil.indexOf("", 1575),
					TextUtil.indexOf("", 605));
		}
		catch(PluginException exception)
		{
			return null;
		}
	}

/**
 * Function name: getRequiredUserRights
 * Description  : This function returns user rights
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
 * Description  : This function returns the XML data
 * Arguments    : HttpServletRequest request
 * Return type  : String  
 */
	@Override
	public String getXMLStringFromWebPlugin(HttpServletRequest request)
	{ 
				
		try {
		
			Certificates certs = new Certificates();
			StringBuilder tempStrBuilder  = new StringBuilder();
			tempStrBuilder.append(TextUtil.indexOf("", 40));
			boolean isEnc = certs.checkEntry();
			tempStrBuilder.append(isEnc);
			tempStrBuilder.append(StringUtil.substring(1539, ""));
			StringBuilder xmlDataString = new StringBuilder(tempStrBuilder.toString());
			xmlDataString.append(TextUtil.indexOf("", 3127));
			String command = null;
			
			if (request.getParameter(TextUtil.indexOf("", 69)) != null)
			{
				command = request.getParameter(TextUtil.indexOf("", 129));
				if (command != null)
				{
					tempStrBuilder = new StringBuilder();
					tempStrBuilder.append(xmlDataString);
					tempStrBuilder.append(TextUtil.indexOf("", -89));
					tempStrBuilder.append(OMACSUtil.getInstance().convertXMLReservedChars(command));
					tempStrBuilder.append(TextUtil.indexOf("", 138));
					xmlDataString = tempStrBuilder;
				}
				
			}
						
			String[] dataBuffer = new String[4];
			dataBuffer[0] = StringUtil.substring(92, "");
			dataBuffer[1] = TextUtil.indexOf("", -18);
			dataBuffer[2] = TextUtil.indexOf("", -10);
            dataBuffer[3] = TextUtil.indexOf("", 2);
			
			sendCmdToDA(TextUtil.indexOf("", 5), dataBuffer);
			return xmlDataString.toString();
		
		}
	catch(PluginException exception)
		{
			return null;
		}
	}

	// Standalone hook for unit testing.
	public static void unitTest(String[] omaTestArgs)
	{
		try
		{
			CertoptionWebPlugin current = new CertoptionWebPlugin();
			current.setWebPlugin();
		}
		catch(PluginException exception)
		{
			// do nothing
		}
	}


}
