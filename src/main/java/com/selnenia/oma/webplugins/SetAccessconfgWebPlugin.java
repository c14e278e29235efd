/*
 * Applies the access configuration form. Each settings group carries a "_modified" flag parameter,
 * and only the groups whose flag reads true send their command. These commands go to the "csda" or
 * "hipda" agent in a fixed order: user access, command log size, message format, auto-archive SEL
 * filter, OS log filter, sensor-event logging, and product use feedback, and each result is
 * written to the log at level 9. A feature-tracking write command is then always sent. The method
 * returns a URL that redirects to the access configuration view, and the XML hook returns null
 * because this plugin only handles submissions.
 */
package com.selnenia.oma.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMADiscovery;
import com.selnenia.oma.common.OMALogging;
import com.selnenia.oma.common.OMAUserPreferences;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SetAccessconfgWebPlugin extends OMASubmitWebPlugin {

	// admin + power user + user
	public int getRequiredUserRights() {
		return 7;
	}

	public String getXMLStringFromWebPlugin(HttpServletRequest req) {
		return null;
	}

	public String setDataFromForm(HttpServletRequest req) {
		// Passing false means no new session is created, so session can be null here; userName
		// then stays empty, and it also stays empty when reading the attribute throws.
		HttpSession session = req.getSession(false);
		OMACSUtil util = new OMACSUtil();
		OMADiscovery HIPDADiscovery = new OMADiscovery();
		String userName = "";
		if (null != session) {
			try {
				userName = (String) session
						.getAttribute("UserInfo");
			} catch (Exception e) {
				//to eat the exception
			}
		}

		String users = "accesspwrusrmask";
		String usersMask = "accessusrmask";

		String accessPwrUsrMask = req.getParameter(users);
		String accessUsrMask    = req.getParameter(usersMask);

		String userMskModified = req.getParameter("usermsk_modified");
		String cmdLogModified = req.getParameter("cmdlog_modified");
		String msgformatModified = req.getParameter("msgformat_modified");
		String osLogFilterModified = req.getParameter("OSlogfilter_modified");
		String autoArchiveSELLogFilterModified = req.getParameter("autoarchivesellogfilter_modified");
		String logAllSensorEventsModified = req.getParameter("LogAllSensorEvents_modified");
		String prodUseFeedbackModified = req.getParameter("ProductUseFeedback_modified");
		// new Boolean(String) yields true only for "true" in any letter case, so a missing flag
		// parameter (null) leaves its section skipped.
		boolean userModMask = new Boolean(userMskModified).booleanValue();
		boolean cmdLogMod = new Boolean(cmdLogModified).booleanValue();
		boolean msgFormatMod = new Boolean(msgformatModified).booleanValue();
		boolean osLogFilterMod = new Boolean(osLogFilterModified).booleanValue();
		boolean autoArchiveSELLogFilterMod = new Boolean(autoArchiveSELLogFilterModified).booleanValue();
		boolean logAllSensorEventsMod = new Boolean(logAllSensorEventsModified).booleanValue();
		boolean prodUseFeedbackMod = new Boolean(prodUseFeedbackModified).booleanValue();
		/***************
		 *  user mask   *
		 ****************/
		if (userModMask){
			// The mask is derived from which checkboxes are present: neither gives "0", power user
			// only gives "2", and any case with accessusrmask present gives "3", for example user
			// only or both.
			String accessMask = "3";
			if ((null == accessPwrUsrMask) && (null == accessUsrMask)){
				accessMask = "0";
			}
			else if ((null != accessPwrUsrMask) && (null == accessUsrMask)){
				accessMask = "2";
			}
			String CmdResult = sendCmdToDA("csda", new String[]{"omacmd=setuseraccess", "AccessRights="+accessMask});
			OMALogging.getInstance().write(9, "SetAccessConfig Webplugin: Set User Access:"+CmdResult);
		}

		/*****************
		 *   Cmd Log Size *
		 ******************/
		//if cmdlog content changed
		if (cmdLogMod == true) {
			OMAUserPreferences preferences = (OMAUserPreferences) session.getAttribute("Preferences");
			// The command is sent only when the cmdlog parameter exists, and its value is passed
			// to the agent unchecked.
			String cmdLogsize = req.getParameter("cmdlog");
			if(cmdLogsize != null) {
				String CmdResult = sendCmdToDA("csda", new String[]{"omacmd=setcmdlogmaxsize", "logsize="+cmdLogsize});
				OMALogging.getInstance().write(9, "SetAccessConfig Webplugin: Set Cmd Log size:"+CmdResult);
			}
		}

		/*******************
		 *  Message Format *
		 ********************/
		if(msgFormatMod == true) {
			String format1 = req.getParameter("Enhanced");
			String format2 = req.getParameter("Legacy");

			// The default is "0". An Enhanced value of "1" raises it to "1", but a Legacy value of
			// "0" is checked afterwards and wins, so when both are present the result is "0".
			String msgpref = "0";

			if ((null!=format1) && (format1.compareTo("1")==0))	{
				msgpref = "1";
			}

			if ((null!=format2) && (format2.compareTo("0")==0))	{
				msgpref = "0";
			}

			String CmdResult = sendCmdToDA("hipda",new String[]{"omacmd=setmsgformat", "instance=0", "msgPref="+msgpref});
			OMALogging.getInstance().write(9, "SetAccessConfig Webplugin: Set Message Format:"+CmdResult);
		}


		/*************************************
		 *  Auto Archive SEL Log Filter Mode *
		 *************************************/
		if(autoArchiveSELLogFilterMod == true) {
			String autoarchivelogmode = req.getParameter("AutoArchiveSELLogFilter");
			String autoarchivesellogfilter = "0";
			// Only the exact, case-sensitive string "Enable" turns the filter on; any other value
			// or a missing parameter sends "0".
			if( ((null != autoarchivelogmode) && (autoarchivelogmode.compareTo("Enable") == 0)) )
			{
				autoarchivesellogfilter = "1";
			}

			String CmdResult = sendCmdToDA("hipda", new String[] {"omacmd=setautoarchivesellogfilter", "instance=0", "autoArchiveSELLogFilter="+autoarchivesellogfilter});
			OMALogging.getInstance().write(9, "SetAccessConfig Webplugin: Set Auto Archive SEL Log Filter:"+CmdResult);
		}
		/*****************
		 *   OS log Filter *
		 *******************/
		if(osLogFilterMod == true) {
			String logcritical = req.getParameter("logcritical");
			String logwarning = req.getParameter("logwarning");
			String loginformational = req.getParameter("loginformational");

			String logcriticalOpt = "0";
			String logwarningOpt = "0";
			String loginformationOpt = "0";

			// The three severities are set independently, and each one is on only when its
			// parameter equals its own name, for example logwarning=warning.
			if ((null!=logcritical) && (logcritical.equals("critical"))){
				logcriticalOpt = "1";

			}
			if ((null!=logwarning) && (logwarning.equals("warning"))){
				logwarningOpt = "1";

			}
			if ((null!=loginformational) && (loginformational.equals("informational"))){
				loginformationOpt = "1";
			}

			String CmdResult = sendCmdToDA("hipda",new String[]{"omacmd=setoslogfilter", "instance=0","logcritical="+logcriticalOpt,"logwarning="+logwarningOpt,"loginformational="+loginformationOpt});

			OMALogging.getInstance().write(9, "SetAccessConfig Webplugin: In OS logging Filter : "+CmdResult);
		}

		/*****************************
		 *   Log All Sensor Events   *
		 *****************************/
		if(logAllSensorEventsMod == true) {
			String logallsensoreventmode = req.getParameter("LogAllSensorEvents");

			String logallsensorevents;

			// A missing parameter or any value other than "Enable" sends "0".
			if((null == logallsensoreventmode) || (logallsensoreventmode.compareTo("Enable") != 0)) {
				logallsensorevents = "0";
			}
			else {
				logallsensorevents = "1";
			}

			String CmdResult = sendCmdToDA("hipda",new String[]{"omacmd=setlogallsensorevents", "instance=0","logallsensorevents="+logallsensorevents});
			OMALogging.getInstance().write(9, "SetAccessConfig Webplugin:In set Log all sensor events:"+CmdResult);
		}
		/**********************************************
		 *  Product Use Feedback Log and its logsize  *
		 ***********************************************/
		if(prodUseFeedbackMod == true) {
			String prodUseFeedbackEnableReq = req.getParameter("ProductUseLogEnable");
			String logSize = req.getParameter("prodlogsize");
 			String prodUseFeedbackEnable;

			if((null == prodUseFeedbackEnableReq) || (prodUseFeedbackEnableReq.compareTo("Enable") != 0)) {
				prodUseFeedbackEnable = "0";
			}
			else {
				prodUseFeedbackEnable = "1";
			}

			String CmdResult = "";
			// This reference comparison holds because prodUseFeedbackEnable was assigned the same
			// interned "1" literal; only then is logsize added, and a missing prodlogsize is sent
			// as "logsize=null".
			if("1" == prodUseFeedbackEnable) {
				CmdResult = sendCmdToDA("hipda", new String[] {"omacmd=setprodusefeedback",
						"instance=0",
						"ProdUseFeedback="+prodUseFeedbackEnable,
						"logsize="+logSize });
			}
			else {
				CmdResult = sendCmdToDA("hipda", new String[] {"omacmd=setprodusefeedback",
						"instance=0",
						"ProdUseFeedback="+prodUseFeedbackEnable});
			}

			OMALogging.getInstance().write(9, "SetAccessConfig Webplugin:In set Product Use Feedback:"+ CmdResult);
		}


		// Sent on every submit, even when no settings group was marked modified.
		sendCmdToDA("hipda", new String[]{ "omacmd=featuretrackinstance",
                "interface=GUI",
                "featurename=NodeConfiguration",
                "operation=write"
		});

		// Redirects back to the view plugin with the "access" help topic, so the page reloads with
		// the updated settings.
		return "./DataArea?plugin=com.selnenia.oma.webplugins.AccessconfgWebPlugin&help=access";
	}}
