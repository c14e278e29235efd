/*
 * Applies a submitted server-preferences form: session timeout, HTTPS port, bind address, ciphers,
 * protocols, signing algorithm, mail settings, delimiter, DNS suffix, support link and JRE choice
 * are each passed to discovery, utility or preference objects. setDataFromForm then reads the
 * stored values back and compares them with the request. The new port is probed first by binding a
 * socket to it, and a failure URL is returned if that fails. Each change becomes an XML Parameter
 * fragment escaped by xmlAttr, and the fragments are appended to the command log as one entry.
 * That entry carries a failure flag when any read-back value differs from what was requested.
 */
package com.selnenia.oma.webplugins;

import com.selnenia.oma.common.Inimodifier;
import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMADiscovery;
import com.selnenia.oma.common.OMALogging;
import com.selnenia.oma.common.OMAServerPreferences;
import com.selnenia.oma.common.OMAUserPreferences;
import com.selnenia.oma.common.WebServerConfigModifier;
import com.selnenia.oma.servlet.common.OMAWPUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import security.X509.common.OSClass;

/**
 *  Class <code>SetSvrPrefWebPlugin</code> is to implement setSvrPref functionality.
 *  This web plugin class stores the server preferences submitted from the form
 *  and writes the changes to the command log.
 */

public class SetSvrPrefWebPlugin extends OMASubmitWebPlugin
{
	/**
	 * @return required user rights
	 */
	@Override
    public int getRequiredUserRights()
    {
        return 7;
    }

    /**
     * This method is to sets the data in java bean and returns the redirect URL
	 * @param req  HttpServletRequest object 
	 * @return redirect URL
	 */
    @Override
    public String setDataFromForm(HttpServletRequest req)
    {
        // Only an existing session is fetched; no new session is created here.
        HttpSession session = req.getSession(false);
        OMACSUtil csUtil = new OMACSUtil() ;
        OMAWPUtil wpUtil = new OMAWPUtil();
        OMADiscovery omaDiscovery = new OMADiscovery() ;
        String strSessionMode = req.getParameter("sessionvalue");
        // When the session mode is not "enable", the timeout stays "-1".
        String strSessionTimeout = "-1" ;
        String strDefTimeout = "30" ;
        // Accepted timer range is -1..30 inclusive; anything outside falls back to strDefTimeout,
        // e.g. timer=45 becomes "30" while timer=-1 is kept.
        int outOfRangeHi = 30;
        int outOfRangeLo = -1;
        String strPortNumber = "" ;
        String strIPAddress = "" ;
        String redirect = "./DataArea?plugin=com.selnenia.oma.webplugins.SvrPrefWebPlugin";
        String restart = req.getParameter("restart");
        String closeBrowser = req.getParameter("clbrowser");
        String logoutBtn = req.getParameter("logoutBtn");
        // set to 1 when a requested value was not applied
        int changeFailed = 0;
        // These 0/1 flags decide whether the signing-algorithm and to-address fragments are added
        // to the command log entry later on.
        int writeSigningLog = 0;
        int writeSMTPLog = 0;
        String signingOldValue = null;
        String strSigningValue = "";
        String strSMTPLog = null;
        String currentProgram = null;
        String strSupportFlag ;
        OMAServerPreferences omaServerPrefs;
        String userInfo = "";
        
        // Records a write operation on the web server preferences feature with the "hipda" agent
        // before any setting is processed.
        sendCmdToDA( "hipda", new String[] {"omacmd=featuretrackinstance", "interface=GUI", "featurename=WebserverPreferences", "operation=write"});
        
        // Defaulting to "" lets the later toLowerCase calls for the product name and the redirect
        // choice run when the attribute is absent.
        currentProgram = (String)session.getAttribute("CurrentProgram");
        if(currentProgram == null)
        	currentProgram = "";
        
        // A missing supportflag counts as "false", so the reload pages at the end are picked only
        // when it is explicitly "true".
        if ((strSupportFlag = req.getParameter("supportflag")) == null)
        	strSupportFlag = "false";
        
        // The logout button is shown by default; the choice is kept in the session for later
        // pages.
        if(logoutBtn == null)
        	logoutBtn = "true";
        
        session.setAttribute("logoutBtn",logoutBtn);
        
        if (strSessionMode.compareTo("enable") == 0) {
            strSessionTimeout = req.getParameter("timer");
            int i = new Integer(strSessionTimeout).intValue();
            if (( i > outOfRangeHi) || (i < outOfRangeLo)) {
                strSessionTimeout = strDefTimeout ;
            }
        }

        strPortNumber = req.getParameter("httpsport");
        String ipType = req.getParameter("ipaddr"); 
        // Only the "specific" choice reads an address; every other choice stores an empty address,
        // the same form "All" is mapped to.
        if(ipType.compareTo("specific") == 0) {
            strIPAddress = req.getParameter("IPAddress");
            if(strIPAddress.compareTo("All")==0) {
                    strIPAddress = "";// "All" is stored as an empty address
            }
        } else {
            strIPAddress = "";
        }
        String mailTo =req.getParameter("mailto");
        if(mailTo == null){
        	mailTo ="";
        }
        String smtpHost = req.getParameter("smtp");
        String oldDelimeter = req.getParameter("oldcustomdelimiter");
        String newDelimeter = req.getParameter("newcustomdelimiter");
        String dnsSuffix = req.getParameter("dns");
        String supportLink = req.getParameter("supportLink");
       // The probe runs only when the requested port differs from the port this request came in
       // on. Binding a ServerSocket shows whether the port is free. IOException or
       // SecurityException return a FailureWebPlugin URL with mode=port and the port as msg, so
       // nothing after this point is applied. Other exceptions are only logged and processing goes
       // on.
       if (req.getServerPort() != Integer.parseInt(strPortNumber)) {
            ServerSocket serverSocket = null;
            try {
                serverSocket = new ServerSocket(Integer.parseInt(strPortNumber));
            } catch (IOException ioException) {
                try {
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                } catch (Exception exception) {
                }
                return "./DataArea?plugin=com.selnenia.oma.webplugins." + "FailureWebPlugin"
                        + "&mode=" + "port"
                        + "&msg=" + strPortNumber;
            } catch (SecurityException securityException) {
                try {
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                } catch (Exception exception) {
                }
                return "./DataArea?plugin=com.selnenia.oma.webplugins." + "FailureWebPlugin"
                        + "&mode=" + "port"
                        + "&msg=" + strPortNumber;
            } catch (Exception exception) {
                OMALogging.getInstance().write(1, exception.toString());
            } finally {
                // The probe socket is always closed here, so a successful probe does not keep
                // holding the port the server will later use.
                try {
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                } catch (Exception exception) {
                }
            }
        }

        // The cipher list is copied into a char array so it can be zeroed once used; it is stored
        // only when the form marks it as changed.
        char [] ciphers = req.getParameter("ciphers").toCharArray() ;
        String isCiphersChanged = req.getParameter("isCiphersChanged");
        if(isCiphersChanged != null && isCiphersChanged.equalsIgnoreCase("true"))
        {
            omaDiscovery.setCiphers(String.valueOf(ciphers));
            OMALogging.getInstance().write(9, "set ciphers value to " + String.valueOf(ciphers));
        }
        Arrays.fill(ciphers, (char)0);
        String sslEnabledProtocols = req.getParameter("sslEnabledProtocols");
        String isProtocolChanged   =  req.getParameter("isProtocolChanged");
        
      	// SSL protocols are stored only when the form flags a change and a protocol value was
      	// sent.
      	if(isProtocolChanged.equalsIgnoreCase("true") && sslEnabledProtocols != null )
        {
      		omaDiscovery.setSSLEnabledProtocols(sslEnabledProtocols);
      		OMALogging.getInstance().write(9, "set SSLEnabledProtocols value to " + sslEnabledProtocols);
         }
        
        String enDWSval = req.getParameter("enableDWS");
        String isEnableDWSChanged = req.getParameter("isEnableDWSChanged");
        OMALogging.getInstance().write(9, "set isEnableDWSChanged dws value to " + isEnableDWSChanged);
        if(isEnableDWSChanged != null && isEnableDWSChanged.equalsIgnoreCase("true"))
        {
            OMALogging.getInstance().write( 9, "enableDWS preference is changed to == " + enDWSval);
            // The enableDWS value is written to the "webserver" section of the ini file at the
            // path held in omprv, and flush persists the edit.
            Inimodifier im = new Inimodifier(OMACSUtil.getInstance().omprv);
            im.modifycontent(
                    "webserver", "enableDWS", enDWSval);
            im.flush();

        }
        
        // The current algorithm comes back as an XML fragment; wrapping it in an oma element lets
        // getAstrFromXML pull out the keysignalgorithm text. The setter is called only when the
        // request differs case-insensitively, and both outcomes add a log fragment, while only a
        // failed set marks changeFailed.
        String settingAlgo = req.getParameter( "setSignAlgo" );
        if(settingAlgo != null) {
        	signingOldValue = csUtil.getSigningAlgorithm(false);
            String tempOld = "<oma>" + signingOldValue + "</oma>";
            signingOldValue = OMACSUtil.getInstance().getAstrFromXML(tempOld, "keysignalgorithm");
            if( !(settingAlgo.equalsIgnoreCase(signingOldValue))) {
                if(false == csUtil.setSigningAlgorithm(settingAlgo)) { //setting algorithm failed. 
                	strSigningValue = "<Parameter name=\"SigningAlgorithm\" oldval=\"" + xmlAttr(signingOldValue) + "\" newval=\"" + xmlAttr(settingAlgo) + "\"/>" ;
                    OMALogging.getInstance().write(9, "SetSvrPrefWebPlugin: Setting signing algo failed");  
                    changeFailed = 1;
                    writeSigningLog = 1;
                }
                else {
                        writeSigningLog = 1;
                        strSigningValue = "<Parameter name=\"SigningAlgorithm\" oldval=\"" + xmlAttr(signingOldValue) + "\" newval=\"" + xmlAttr(settingAlgo) + "\"/>" ;
                        changeFailed = 0;
                }
            }
        }
        // These values are read back through the matching getters further down to see what
        // actually took effect.
        omaDiscovery.setSessionTimeout(strSessionTimeout) ;
        omaDiscovery.setServerIPAddr(strIPAddress) ;
        omaDiscovery.setServerPort(strPortNumber) ;
        omaDiscovery.setSupportLink(supportLink, "support.vendor.example");
        //Update the server port to srvadmin.desktop
        OSClass osClass = new OSClass();
        if(osClass.getSystemType() == OSClass.LINUX) {
        	Inimodifier ic = new Inimodifier("/opt/dell/srvadmin/share/applications/srvadmin.desktop");
        	String hostName = strIPAddress;
        	if(hostName.contains(":"))
        		hostName="[" + hostName + "]";
        	else if(hostName.compareTo("") == 0)
        		hostName = "localhost";
        	ic.modifycontent("Desktop Entry", "Exec","xdg-open https://"+hostName+":"+strPortNumber);
        	ic.flush();
        }

        // The old to-address is captured before the setters overwrite it, so a change can be
        // logged with its previous value.
        OMAUserPreferences preferences = (OMAUserPreferences)session.getAttribute("Preferences");
        String oldToAddress = preferences.getToAddress();
        
        if(preferences != null) preferences.setSMTPHost(smtpHost);
        if (preferences != null) preferences.setDelimiter(newDelimeter);
        if (preferences != null)  preferences.setDNSSuffix(dnsSuffix);
        if (preferences != null)  preferences.setToAddress(mailTo);
        preferences.storeServerPreferences();
        preferences.storePreferences();
        
        
        String newToAddress = mailTo;
        // Reading the address back after storing shows whether the store kept it; it is compared
        // with the submitted value when the log entry is built.
        String newtoAddressAfterStore = preferences.getToAddress();
        
        if(oldToAddress.compareTo(newToAddress) != 0 )
        {
        	writeSMTPLog = 1;
        	strSMTPLog = "<Parameter name=\"toaddress\" oldval=\"" + xmlAttr(oldToAddress) + "\" newval=\"" + xmlAttr(newtoAddressAfterStore) + "\"/>" ;
        }
        
        String manageDws = (String) session.getAttribute("manageDWS");
        // Command log size is set only when the session allows managing the web server and a
        // cmdlog value was sent.
        if( (manageDws != null) && (manageDws.equalsIgnoreCase("true"))) {
            String cmdLog = req.getParameter("cmdlog");
             if(cmdLog != null ) {
                 String result = sendCmdToDA("csda", new String[] {"omacmd=setcmdlogmaxsize", "logsize=" + cmdLog});
                 OMALogging.getInstance().write(9, "SetSvrPrefWebplugin: Set Cmd Log size:" + result);
                 
             }
        }
        // OEM information and the web server configuration are saved after the settings above have
        // been applied.
        csUtil.setOEMInfo();
        WebServerConfigModifier.getInstance().saveParameters();
        
        String isJREChanged = req.getParameter("isJREChanged");
        if(isJREChanged.equals("true"))
        {
        
            String jre = req.getParameter("jre");
            // The "specific" choice is replaced by the entry picked from JREList before the
            // setting goes to the "csda" agent.
            if(jre.equals("specific")){
            	jre = req.getParameter("JREList");
            }
                
            String result = sendCmdToDA("csda", new String[] {"omacmd=setjre", "setting=" + jre});
            OMALogging.getInstance().write(9, "SetSvrPrefWebplugin: Set JRE:" + result);
            
        }
        
        // Any restart value other than "false" asks for a service restart; clbrowser maps "false"
        // to a false flag and every other value to true.
        if(restart.compareTo("false") != 0){
            wpUtil.setServiceRstFlag(req, "true");
        }
        if(closeBrowser.compareTo("false") == 0){
            wpUtil.setCloseBrowserFlag(req, "false");
        }else{
            wpUtil.setCloseBrowserFlag(req, "true");
        }

        // userInfo identifies the user in the log entry and loads that user's stored preferences,
        // which supply the read-back SMTP host and DNS suffix.
        if (session != null) {
            try {
                    userInfo = (String)session.getAttribute("UserInfo");
            } catch( Exception e ) { }
        }  
        OMAUserPreferences m_pref = new OMAUserPreferences( userInfo ) ;
        // These read-back values become the newval of each log fragment, so the log shows what was
        // stored, not what was requested.
        String scratch = omaDiscovery.getSessionTimeout() ;
        String currIPAddr = omaDiscovery.getServerIPAddr();
        String currPortNumber = omaDiscovery.getServerPort();
        String currSupportLink = omaDiscovery.getSupportLink(""); 
        String servName = m_pref.getSMTPHost();
        m_pref.getDelimiter();
        String dnx = m_pref.getDNSSuffix();
        String oldVal, newVal;
	
	int logChanges = 0;
	int logTo = 0, logPortNumber = 0, logIPAddr = 0, logSmtp = 0, logDelim = 0, logDnx = 0, logSupp = 0;
	oldVal = newVal = "";
        String toChg = "";
        String portNumberChg = "";
        String ipAddrChg = "";
        String smtpChg = "";
        String delimChg = "";
        String dnxChg = "";
        String suppChg = "";
        String addParms = "";
        String appID = "OMASERVER";
        
        // The session's server preferences hold the values from before this submission; when the
        // attribute is missing no comparison is made and no log entry is written.
        omaServerPrefs = (OMAServerPreferences)session.getAttribute("OMAServPrefs");
        if(null != omaServerPrefs) {
            try {
                // Pattern for each setting: compare the old value with the request, and if they
                // differ build a fragment from old and read-back values; a read-back that differs
                // from the request sets changeFailed. E.g. old 30, requested 20, read back "30"
                // gives oldval=30 newval=30 and changeFailed=1. A NumberFormatException only drops
                // that fragment.
                int newTo = Integer.parseInt(strSessionTimeout) ;
                if (omaServerPrefs.getSessionTimeOut() != newTo) {
                    logTo = 1 ;
                    oldVal = String.valueOf(omaServerPrefs.getSessionTimeOut()) ;
                    newVal = scratch ;
                    toChg = "<Parameter name=\"SessionTimeout\" oldval=\"" + xmlAttr(oldVal) + "\" newval=\"" + xmlAttr(newVal) + "\"/>" ;
                    if( strSessionTimeout.compareTo( scratch ) != 0 )
                    	changeFailed = 1;
                }
            } catch (NumberFormatException e) {
                OMALogging.getInstance().write( 7,
                            "Number Format Exception, could not write to Command Log: Session Timout = " +
                            strSessionTimeout);
            }
            try {
                int newPortNumber = Integer.parseInt(strPortNumber) ;
                if (omaServerPrefs.getHttpsPort() != newPortNumber) {
                    logPortNumber = 1 ;
                    oldVal = String.valueOf(omaServerPrefs.getHttpsPort()) ;
                    newVal = currPortNumber;
                    portNumberChg = "<Parameter name=\"HttpsPort\" oldval=\"" + xmlAttr(oldVal) + "\" newval=\"" + xmlAttr(newVal) + "\"/>" ;
                    if( strPortNumber.compareTo( currPortNumber) != 0 )
                    	changeFailed = 1;
                }
            } catch (NumberFormatException e) {
                OMALogging.getInstance().write( 7,
                            "Number Format Exception, could not write to Command Log: Https Port = " +
                            strPortNumber);
            }
            // An empty requested address is treated as "All", matching how the form maps "All" to
            // an empty address.
            if (strIPAddress.compareTo("") == 0) {
                if (omaServerPrefs.getIpAddressToBindTo().compareTo("All") != 0) {
                    logIPAddr = 1 ;
                    oldVal = omaServerPrefs.getIpAddressToBindTo() ;
                    newVal = currIPAddr ;
                    ipAddrChg = "<Parameter name=\"IpAddrBind\" oldval=\"" + xmlAttr(oldVal) + "\" newval=\"" + xmlAttr(newVal) + "\"/>" ;
                    if( strIPAddress.compareTo( currIPAddr ) != 0 )
                            changeFailed = 1;
                }
            } else if (omaServerPrefs.getIpAddressToBindTo().compareTo(strIPAddress) != 0) {
                logIPAddr = 1 ;
                oldVal = omaServerPrefs.getIpAddressToBindTo() ;
                newVal = currIPAddr ;
                ipAddrChg = "<Parameter name=\"IpAddrBind\" oldval=\"" + xmlAttr(oldVal) + "\" newval=\"" + xmlAttr(newVal) + "\"/>" ;
                if( strIPAddress.compareTo( currIPAddr ) != 0 )
                        changeFailed = 1;
            }
            if (omaServerPrefs.getSmtpServerName().compareTo(smtpHost) != 0) {
                logSmtp = 1 ;
                oldVal = omaServerPrefs.getSmtpServerName() ;
                newVal = servName;
                smtpChg = "<Parameter name=\"SMTPServerName\" oldval=\"" + xmlAttr(oldVal) + "\" newval=\"" + xmlAttr(newVal) + "\"/>" ;
                if( smtpHost.compareTo( servName ) != 0 )
                        changeFailed = 1;
            }
            // The delimiter fragment uses the old and new values sent by the form rather than a
            // read-back, and this branch never sets changeFailed.
            if (omaServerPrefs.getDelimiter().compareTo(newDelimeter) != 0) {
                logDelim = 1 ;
                delimChg = "<Parameter name=\"CustomDelimiter\" oldval=\"" + xmlAttr(oldDelimeter) + "\" newval=\"" + xmlAttr(newDelimeter) + "\"/>" ;
                if( newDelimeter.compareTo( oldDelimeter ) != 0 ) {
                }
            }
            if (omaServerPrefs.getDnsSuffix().compareTo(dnsSuffix) != 0) {
                logDnx = 1 ;
                oldVal = omaServerPrefs.getDnsSuffix()  ;
                newVal = dnx;
                dnxChg = "<Parameter name=\"DNSSuffix\" oldval=\"" + xmlAttr(oldVal) + "\" newval=\"" + xmlAttr(newVal) + "\"/>" ;
                if( dnsSuffix.compareTo( dnx ) != 0 )
                        changeFailed = 1;
            }
            if (omaServerPrefs.getSupportLink().compareTo(supportLink) != 0) {
                logSupp = 1 ;
                oldVal = omaServerPrefs.getSupportLink()  ;
                newVal = currSupportLink;
                suppChg = "<Parameter name=\"SupportLink\" oldval=\"" + xmlAttr(oldVal) + "\" newval=\"" + xmlAttr(newVal) + "\"/>" ;
                if( supportLink.compareTo( currSupportLink ) != 0 )
                        changeFailed = 1;
            }
            //add product name of the current program to addParms
            addParms = "" ;
            // The product name of the current program is always the first fragment; the change
            // fragments follow in a fixed order.
            addParms += "<Parameter name=\"ProductName\" value=\"" + xmlAttr(csUtil.getProductName(currentProgram.toLowerCase())) + "\"/>";
            if(logTo == 1) { 
                logChanges = 1;
                addParms += toChg;
            }
            if(logPortNumber == 1) { 
                logChanges = 1;
                addParms += portNumberChg;
            }
            if(logIPAddr == 1) { 
                logChanges = 1;
                addParms += ipAddrChg;
            }
            if(logSmtp == 1) { 
                logChanges = 1;
                addParms += smtpChg;
            }
            if(logDelim == 1) { 
                logChanges = 1 ;
                addParms += delimChg;
            }
            if(logDnx == 1) { 
                logChanges = 1;
                addParms += dnxChg;
            }
            if(logSupp == 1) { 
                logChanges = 1;
                addParms += suppChg;
            }
             if( writeSigningLog == 1 ) {
            	 logChanges = 1;
            	 addParms += strSigningValue;
             }
             if( writeSMTPLog != 0) {
            	 logChanges = 1 ;
            	 addParms += strSMTPLog;
            	 if( newToAddress.compareTo( newtoAddressAfterStore ) != 0 )
            		 changeFailed = 1;
             }
            // Cipher, protocol, DWS and JRE changes only force an entry to be written; they add no
            // Parameter fragment of their own.
            if(isCiphersChanged.equals("true")) {
            	logChanges = 1;
            }
            if(isProtocolChanged.equals("true")) {
            	logChanges = 1;
            }
            if(isEnableDWSChanged.equals("true")) {
            	logChanges = 1;
            }
            if(isJREChanged.equals("true")) {
            	logChanges = 1;
            }
            // The entry is written only when isJREChanged is "false" and at least one change was
            // found, so a submission that changes the JRE writes no command log entry.
            if(isJREChanged.equals("false")) {
            	if(logChanges == 1) {	//log only if any changes happened
            		csUtil.appendToCmdLog(5910 , userInfo, appID, addParms, changeFailed );
            	}
            }
        }
        // Without a restart and with the support flag set, the browser is sent to a reload page:
        // reloadpref.html when the current program is "pref", reloadcur.html otherwise; in every
        // other case the default SvrPref page is used.
        if(restart.compareTo("false") == 0){
	    if(strSupportFlag.compareTo("true") == 0 && currentProgram.toLowerCase().compareTo("pref") == 0){
		redirect = "/oma/reloadpref.html";
	    }else if(strSupportFlag.compareTo("true") == 0 && currentProgram.toLowerCase().compareTo("pref") != 0){
		redirect = "/oma/reloadcur.html";
            }
        }

         return redirect ;
    }

	/**
	 * Escapes the five XML special characters so a value cannot break the attribute quoting of a
	 * Parameter fragment, e.g. a"b&c becomes a&quot;b&amp;c. String.valueOf turns null into the
	 * text "null".
	 */
	private static String xmlAttr(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns no XML; all of this plugin's work happens in setDataFromForm.
	 */
	@Override
	/**
	 * This method is to get the XML string from web plugin
	 * @param req  HttpServletRequest object 
	 * @return null
	 */
	public String getXMLStringFromWebPlugin(HttpServletRequest req) {
		return null;
	}
}
