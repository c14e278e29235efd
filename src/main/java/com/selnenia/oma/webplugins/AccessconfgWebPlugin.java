package com.selnenia.oma.webplugins;

import com.selnenia.oma.common.OMALogging;

import javax.servlet.http.HttpServletRequest;

/**
 * This class gets data from the OMA Control Station process and the DA
 * process and returns this data to the Web Service's processing in the form
 * of an XML string result.
 */

public class AccessconfgWebPlugin extends OMADataAreaWebPlugin {
    public AccessconfgWebPlugin() {
    }

    public int getRequiredUserRights() {
        return 7;
    }

    public String getXSLPath() {
        return getXSLDocPath("oma", "common", "Access.xsl");
    }

    /**
     * The result is the plain concatenation of each DA reply, in the order the commands are sent
     * below. No enclosing element is added here, so reordering the calls changes the order of the
     * returned elements.
     */
    public String getXMLStringFromWebPlugin(HttpServletRequest curRequest) {
        /*
         * This block of code will create a query string with the command
         * arguments needed by the CSDA object.
         */
        int intIndex = 0;
        // The array size must equal the number of arguments written through intIndex. Adding an
        // argument without growing the array throws ArrayIndexOutOfBoundsException.
        String[] astCommands = new String[2];
        astCommands[intIndex++] = "omacmd=getuseraccess";
        astCommands[intIndex++] = "productid=omsa";
        String strRes = sendCmdToDA("csda", astCommands);
        //Get max log size details
        intIndex = 0;
        // A fresh one-entry array, because this csda command takes no poid argument.
        astCommands = new String[1];
        astCommands[intIndex++] = "omacmd=getcmdlogmaxsize";
        String strMaxLogSizeRes = sendCmdToDA("csda", astCommands);
        strRes = strRes + strMaxLogSizeRes;
        intIndex = 0;
        astCommands = new String[2];
        astCommands[intIndex++] = "omacmd=getmsgformat";
        // Every hipda query here carries poid=1; the csda commands above carry none.
        astCommands[intIndex++] = "poid=1";
        strRes = strRes + sendCmdToDA("hipda", astCommands);
        intIndex = 0;
        astCommands = new String[2];
        astCommands[intIndex++] = "omacmd=getoslogfilter";
        astCommands[intIndex++] = "poid=1";

        String tempRes = sendCmdToDA("hipda", astCommands);
        strRes = strRes + tempRes;

        // get the isAutoArchive info. 
        intIndex = 0;
        astCommands = new String[2];
        astCommands[intIndex++] = "omacmd=getautoarchivesellogfilter";
        astCommands[intIndex++] = "poid=1";

        tempRes = sendCmdToDA("hipda", astCommands);
        strRes = strRes + tempRes;

        // get all sensor events selection info
        intIndex = 0;
        astCommands = new String[2];
        astCommands[intIndex++] = "omacmd=getlogallsensorevents";
        astCommands[intIndex++] = "poid=1";
        tempRes = sendCmdToDA("hipda", astCommands);
        strRes = strRes + tempRes;

        // get product UseFeedback info
         intIndex = 0;
         astCommands = new String[2];
         astCommands[intIndex++] = "omacmd=getprodusefeedback";
         astCommands[intIndex++] = "poid=1";
         tempRes = sendCmdToDA("hipda", astCommands);
         strRes = strRes + tempRes;

        /* call to the function that writes to the DataTracker log file */
       OMALogging.getInstance().write(9, "GetAccessConfig Webplugin: before track:");
       String[] trackerCmds = { 
       		 "omacmd=featuretrackinstance", 
       		 "interface=GUI", 
       		 "featurename=NodeConfiguration", 
       		 "operation=read" 
       	  };   
        // The tracking reply is discarded and never becomes part of strRes.
        sendCmdToDA("hipda", trackerCmds);
        OMALogging.getInstance().write(9, "GetAccessConfig Webplugin: after track:"+strRes);
        OMALogging.getInstance().write(9, "GetAccessConfig Webplugin: Get User Access:" + strRes);

        return strRes;
    }
}
