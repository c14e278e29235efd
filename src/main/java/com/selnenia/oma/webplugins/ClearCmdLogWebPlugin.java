package com.selnenia.oma.webplugins;

import javax.servlet.http.HttpServletRequest;

/**
 * Data Area web plugin for clearing the command log.
 */

public class ClearCmdLogWebPlugin extends OMASubmitWebPlugin
{

    public ClearCmdLogWebPlugin()
    {
        super();
    }

    public int getRequiredUserRights()
    {
        return 3;
    }
    
    /**
     * Clears the command log through csda, then records the write for tracking. Both replies are
     * ignored, and the returned URL redirects to the command log page.
     */
    public String setDataFromForm( HttpServletRequest curRequest )
    {
		int intIndex = 0;
        String[] astCommands = new String[1];
        astCommands[intIndex++] = "omacmd=clearcmdlog";
        sendCmdToDA("csda", astCommands);
        
        /* call to the function that writes to the DataTracker log file */
		String[] trackerCmds = { 
			   "omacmd=featuretrackinstance", 
			   "interface=GUI", 
			   "featurename=CommandLogs", 
			   "operation=write"  
		};

		sendCmdToDA("hipda", trackerCmds);
       
        return "./DataArea?plugin=com.selnenia.oma.webplugins.CmdLogWebPlugin";
    }
    
    public String getXMLStringFromWebPlugin( HttpServletRequest curRequest )
    {
        /*
         * This class should never need to define the XML string method
         * because the setDataFromForm always returns the name of another
         * data area web plugin.
         */
        return null;
    }
}
