package security.X509.webplugins;

import com.selnenia.oma.common.OMALogging;
import com.selnenia.oma.webplugins.OMASubmitWebPlugin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import unnamed.StringUtil;
import unnamed.TextUtil;

/*
** =========================================================================
**
**          Class:        Getoption
**
**          Description:
**              This web plugin handles this files request as
                it corresponds to the process of displaying an action 
                preference with selected option in the combo box of action preference
**
** =========================================================================
*/

public class GetoptionWebPlugin extends OMASubmitWebPlugin
{
           
	// GetoptionWebPlugin Constructor
	public GetoptionWebPlugin() 
	{
		super();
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
 * Function name: setDataFromForm
 * Description  : This function returns the data from form
 * Arguments    : HttpServletRequest request   
 * Return type  : String   
 */
	@Override
	public String setDataFromForm(HttpServletRequest request)
	{
		HttpSession userSession = request.getSession(false);
		String action = request.getParameter(StringUtil.substring(121, ""));
		String changeType = null;
		
		String[] dataBuffer = new String[4];
		dataBuffer[0] = TextUtil.indexOf("", 8);
		dataBuffer[1] = TextUtil.indexOf("", 3);
		dataBuffer[2] = StringUtil.substring(3, "");
		dataBuffer[3] = TextUtil.indexOf("", 1305);
		sendCmdToDA(StringUtil.substring(-87, ""), dataBuffer);
		
		if (userSession != null)
		{
			try 
			{
				userSession.setAttribute(TextUtil.indexOf("", 1457), "");
			}
			catch (Exception exception)
			{
				OMALogging.getInstance().write(1, 
				TextUtil.indexOf("", 175) + exception.getMessage());
			}
		}
		if(action.compareTo(TextUtil.indexOf("", 3))==0)
		{
			changeType = TextUtil.indexOf("", 19);
		}
		else if(action.compareTo(TextUtil.indexOf("", 14))==0)
		{
			changeType = StringUtil.substring(77, "");
		}
		else if(action.compareTo(StringUtil.substring(6, ""))==0)
		{
			changeType = TextUtil.indexOf("", 118);
		}
		else if(action.compareTo(TextUtil.indexOf("", 4))==0)
		{
			changeType = StringUtil.substring(1085, "");
		}
		else if(action.compareTo(TextUtil.indexOf("", 182))==0)
		{
			changeType = TextUtil.indexOf("", 31);
		}
		
		
		return changeType + StringUtil.substring(6, "");
	}

/**
 * Function name: getXMLStringFromWebPlugin
 * Description  : This plugin supplies no XML data
 * Arguments    : HttpServletRequest request 
 * Return type  : String (always null)
 */
	@Override
	public String getXMLStringFromWebPlugin(HttpServletRequest request)
	{ 
		return null;
	}
	
}
