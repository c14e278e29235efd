/*
 * Collects alert log entries from each registered application into one temporary XML file, then
 * turns that file into a styled page file. getXMLStringFromWebPlugin loads each allowed
 * application's own AlertLogWebPlugin by reflection. It gives that plugin this user's locale and
 * rights, and appends the content between its EventLog tags to the file, each time after the sort
 * settings. The method returns the file's name inside AlertLog/Path. getXMLString calls that
 * method first and reads the path back out of its result. It applies the stylesheet, then writes
 * the output inside an OMA root into a second temporary file, whose name it returns as FilePath.
 */
package com.selnenia.oma.webplugins;

import com.selnenia.oma.common.CharConverter;
import com.selnenia.oma.common.GenericXMLParser;
import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMALogging;
import com.selnenia.oma.common.OMAStylesheetLoader;
import com.selnenia.oma.common.OMATempFile;
import com.selnenia.oma.common.OMAUserPreferences;
import com.selnenia.oma.registration.OMARegistrationEngine;
import com.selnenia.oma.servlet.common.OMAWPUtil;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * Collects the alert logs of the registered applications into a temporary
 * file and returns its path as an XML string result.
 */

public class AlertLogWebPlugin extends OMADataAreaFilePlugin
{
	/**
	 * Temporary file holding the final styled output of getXMLString; it is replaced on each call,
	 * and its name is what FilePath carries.
	 */
	private OMATempFile m_flTemp = null;
	/**
	 * Temporary file that collects the raw event entries; a new one is made on every call to
	 * getXMLStringFromWebPlugin, and its name is returned in the Path element.
	 */
	private OMATempFile logFile;
	public AlertLogWebPlugin()
	{
	}

	public int getRequiredUserRights()
	{
		return 1;
	}

	public String getXSLPath()
	{
		return getXSLDocPath("hip", "common", "AlertLog.xsl");
	}

	public String getXMLStringFromWebPlugin(HttpServletRequest curRequest)
	{
		final OMARegistrationEngine omaRegEngine = OMARegistrationEngine.getInstance();

		// getSession(false) does not create a session, so the request must already carry one; OMSA
		// is used when no program has been chosen.
		String currentProduct = (String) curRequest.getSession(false).getAttribute( "CurrentProgram" );
		if (currentProduct == null)
			currentProduct = "OMSA";

		String newSortKey = curRequest.getParameter("newsortkey");
		String oldSortKey = curRequest.getParameter("oldsortkey");
		String order      = curRequest.getParameter("order");
		// Any sort key outside the five listed below keeps the text data type.
		String dataTypeVal = "text";
		String refresh = curRequest.getParameter("refresh");

		// If oldSortKey wasn't passed, default is "TimeStamp"
		if (oldSortKey == null)
			oldSortKey = "TimeStamp";

		// If order wasn't passed, default is "ascending"
		if (order == null)
			order = "ascending"; 

		// If newSortKey wasn't passed, default is "TimeStamp"	
		if (newSortKey == null)
			newSortKey = "TimeStamp";
		
		// With refresh left at "false", repeating the last sort key flips the order; a value of
		// "true" keeps the current order, so reloading the page does not re-sort.
		if (refresh == null)
			refresh = "false";

		OMALogging.getInstance().write(9,
			"QEV newSortKey=" + newSortKey +
			"  oldSortKey=" + oldSortKey +
			"  order=" + order);

		//*********** Code for specifying user friendly sorting ***************************************

		if (newSortKey.equalsIgnoreCase("Type"))
			dataTypeVal = "number";
		else if (newSortKey.equalsIgnoreCase("ID"))
			dataTypeVal = "number";
		else if (newSortKey.equalsIgnoreCase("TimeStamp"))
			dataTypeVal = "number";
		else if (newSortKey.equalsIgnoreCase("Description"))
			dataTypeVal = "text";
		else if (newSortKey.equalsIgnoreCase("Category"))
			dataTypeVal = "text";
        
//***********************************************************************************************		
		
		// Sorting again by the same key reverses the order
		if ((newSortKey.equalsIgnoreCase(oldSortKey)) && refresh.equalsIgnoreCase("false")) {
			// Example: oldsortkey=TimeStamp, newsortkey=timestamp, order=ascending and no refresh
			// give descending; with refresh=true the order stays ascending.
			if (order.equalsIgnoreCase("ascending"))		
				order = "descending";
			else
				order = "ascending";
		}
		// Stays empty if the temporary file can't be opened, because the IOException handler
		// leaves it unset.
		String strResult = "";	
		logFile = new OMATempFile();
		FileWriter fwLog = null;
		
		try
		{
			// Passing sorting parameters
			
			String sortStr =
			"<OMAUserRights>" + m_sUserRights + "</OMAUserRights>" +
			"<SortKey>" + escapeXmlText(newSortKey) + "</SortKey>" +
			"<Order>" + escapeXmlText(order) + "</Order>" +
			"<DataType>" + dataTypeVal + "</DataType>";

			
			String logFileTempName = logFile.getTempName();
			fwLog = new FileWriter(logFileTempName);
			
			String eventLogElement = "<EventLog>";		
			String endEventLogElement = "</EventLog>";
			String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			// The file opens with the declaration and the EventLog root; the root is closed either
			// after the loop or on the parse-error return below.
			fwLog.write(xmlHeader + eventLogElement);
			
		// A null filter lets every application except oma through; an empty array lets none
		// through.
		String [] arrAdapters = curRequest.getParameterValues("filter");
		// The count is read again on each pass, so it follows the registration engine's current
		// state.
		for (int i = 0; i < omaRegEngine.getRegisteredObjectCount( currentProduct ) ; i++)
		{
			try {
				String strAdapter = omaRegEngine.getRegisteredObject( currentProduct , i).getName();
				
				if(!isAppAllowed(arrAdapters,strAdapter))
				{
					continue;
				}
				
	            		// The class name is built from the registered name. For example, "hip"
	            		// gives com.selnenia.hip.webplugins.AlertLogWebPlugin.
	            		String strAdapterWebPluginClass = "com.selnenia." + strAdapter + ".webplugins.AlertLogWebPlugin";
            			try
            			{
               			// Needs a public no-argument constructor; the three reflection failures
               			// below are logged, and the loop moves on to the next application.
               			IOMAWebPlugin __tempWebPlugin  = (IOMAWebPlugin) Class.forName(strAdapterWebPluginClass).newInstance();
               			OMALogging.getInstance().write(9,
		                       "AlertLogWebPlugin.getXMLStringFromWebPlugin: transformation for " + strAdapterWebPluginClass);

               			// Gives the child plugin this plugin's locale, rights and user so it
               			// collects data for the same user.
               			__tempWebPlugin.setWebPlugin();

                   			__tempWebPlugin.setLocale(locale);

               			__tempWebPlugin.setUserRights(m_sUserRights, m_sTrueUserRights);
               			__tempWebPlugin.setUserInfo(m_sUserInfo);
               			((OMAWebPlugin) __tempWebPlugin).setCurrentRequest(curRequest);
               			// The OMA root lets GenericXMLParser read the fragment as one document.
               			String strTemp = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OMA>" + 
                   						__tempWebPlugin.getXMLStringFromWebPlugin(curRequest);
               			strTemp = strTemp + "</OMA>";
               			((OMAWebPlugin) __tempWebPlugin).setCurrentRequest(null);

               			OMALogging.getInstance().write(9,
                      		 "AlertLogWebPlugin.getXMLStringFromWebPlugin: data from " + strAdapter
                             		+ "\n" + strTemp);
					
					// A WS-Man error ends the whole collection and returns that error XML as is;
					// the finally block still closes the log writer.
					if( 0 != OMAWPUtil.checkForWsManError(strTemp) ) {
						return strTemp;
					}
					
					GenericXMLParser strPathParser = new GenericXMLParser("AString", strTemp, "OMA");
					
					// Logout if an invalid session is detected
					if( strPathParser.m_hasDocTypeException ) {
						// An invalid session ends the user's login, but this application's entries
						// are still written below.
						OMACSUtil.getInstance().invalidateSession(curRequest);
					}
					else if( strPathParser.m_hasParsingException ) {
						// A parse failure closes the EventLog root and returns null, so no path is
						// reported for the partly written file.
						fwLog.write(endEventLogElement);
						fwLog.flush();
						fwLog.close();
						return null;
					}

           			 try {
						OMALogging.getInstance().write(9,"\nQEV getXMLStringFromWebPlugin writing event log file to  : " + logFileTempName);
						// The sort settings go in before each application's entries, so they
						// appear once per allowed application.
						fwLog.write(sortStr);
						String strResultIn = strTemp;
					
						OMALogging.getInstance().write(9,"AlertLogWebPlugin.getXMLStringFromWebPlugin: processing - " + strResultIn);
						
						// keep only the content between the EventLog tags
						int loc = strResultIn.indexOf(eventLogElement);					
						
						if(loc != -1)
						{
							// Example: "<OMA><EventLog><E/></EventLog></OMA>" becomes
							// "<E/></EventLog></OMA>" here and "<E/>" after the next cut; if a tag
							// is missing, that side is left as it is.
							strResultIn = strResultIn.substring(loc+eventLogElement.length());
						}
						
						loc = strResultIn.indexOf(endEventLogElement);
						if(loc != -1)
						{
							strResultIn = strResultIn.substring(0,loc);
						}
					
						OMALogging.getInstance().write(9,"AlertLogWebPlugin.getXMLStringFromWebPlugin: writing - " + strResultIn);
						
						fwLog.write(strResultIn);

						}
						catch (Exception e)
						{
							OMALogging.getInstance().write(1,
								"AlertLogWebPlugin.getXMLStringFromWebPlugin: exception " + e.toString());
						}
            			}

					catch ( ClassNotFoundException e )
				      {
				          OMALogging.getInstance().write(1,
				                      "AlertLogWebPlugin.getXMLStringFromWebPlugin: couldn't find class " +
				                      strAdapterWebPluginClass);
				      }
				      catch ( IllegalAccessException e )
				      {
				          OMALogging.getInstance().write(1,
				                      "AlertLogWebPlugin.getXMLStringFromWebPlugin: couldn't access class " +
				                      strAdapterWebPluginClass);
				      }
				      catch ( InstantiationException e )
				      {
				          OMALogging.getInstance().write(1,
				                      "AlertLogWebPlugin.getXMLStringFromWebPlugin: couldn't instantiate class " +
				                       strAdapterWebPluginClass);
				      }
				
			} catch (Exception e) {
		 	// Any other failure for one application is logged and skipped, so one bad entry does
		 	// not stop the others.
		 	OMALogging.getInstance().write(1,
        	              "AlertLogWebPlugin.getXMLStringFromWebPlugin: Exception while getting registered application object. " +
               			e.toString() );
           		}  
		}
		fwLog.write(endEventLogElement);
		fwLog.flush();
		fwLog.close();
		// Only reached when every application was handled without an early return.
		strResult = "<AlertLog><Path>" + logFile.getTempName() + "</Path></AlertLog>";
		
		}
		catch (IOException e)
		{
			OMALogging.getInstance().write(1,
                    "AlertLogWebPlugin.getXMLStringFromWebPlugin: Exception while opening temporary log file " +
                    e.toString() );
		}
        	finally {
            try {
                if(fwLog != null) {
                	fwLog.close();
                }
            } catch (Exception e) {
                
                    OMALogging.getInstance().write(
                        1,
                        "AlertLogWebPlugin.getXMLStringFromWebPlugin: Exception while closing file handles" +
                        e.toString() );
                }
            }

        /* call to the function that writes to the DataTracker log file */
        String[] trackerCmds = {  
        		"omacmd=featuretrackinstance", 
    			"interface=GUI", 
    			"featurename=AlertLogs", 
    			"operation=read"   
        };  
        
        // The feature-tracking command is sent whether or not the collection succeeded.
        sendCmdToDA("hipda", trackerCmds);
        OMALogging.getInstance().write(9, "QEV START getXMLStringFromWebPlugin returns: \n" + strResult + "\nQEV END");
        return strResult;

	}

	// Applies the stylesheet to the collected log and writes the result,
	// wrapped in an OMA element, to a temporary file.
	public String getXMLString(HttpServletRequest curRequest)
	{
		 // Stays empty if the parsed path can't be read or a later step fails, since the catch
		 // block then returns an empty string.
		 String strResult = "";
        String strTempXMLPath;
        FileWriter fwResult = null;
        FileReader frResult = null;
        FileWriter fwTransform = null;
        FileReader frTransform = null;

        /*
         * Get the module stylesheet to be applied.
         */
        
        OMAStylesheetLoader stTransformer = null;
        String strXSLPath = getXSLPath();
        if (strXSLPath != null)
        {
            stTransformer = new OMAStylesheetLoader( strXSLPath);
        }
       
        // The OMA root lets the parser below find the Path element in the plugin's result.
        strTempXMLPath = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OMA>";
                String strPluginXML = getXMLStringFromWebPlugin(curRequest);
                strTempXMLPath += strPluginXML;
                strTempXMLPath += "</OMA>";
               
       OMALogging.getInstance().write(9,
                "AlertLogWebPlubin.getXMLString: Data From webplugin:\n" + strTempXMLPath);
       
		// The check runs on the plugin's own output, not on the wrapped copy, so an error string
		// is returned without the added root.
		if( 0 != OMAWPUtil.checkForWsManError(strPluginXML) ) {
			// error from ws-man, return it as is
			return strPluginXML;
		}
              
		// The Path element's text, read back through get_astring, is the name of the collected log
		// file opened below.
		GenericXMLParser strPathParser = new GenericXMLParser("astring", strTempXMLPath, "Path");
	

       try
       { 
            OMACSUtil obCS = new OMACSUtil();
            
                OMATempFile flTemp = new OMATempFile();
                fwResult = new FileWriter(flTemp.getTempName());
                StringWriter stringWriterOut = new StringWriter();

               frResult = new FileReader(strPathParser.get_astring());
               // With no stylesheet path the string writer stays empty, so only an empty converted
               // string reaches the file.
               if (stTransformer != null) {
            	   stTransformer.process(frResult, stringWriterOut);
               }
              
               fwResult.write(CharConverter.toEscapeString(1, stringWriterOut.toString()));

               fwResult.flush();
               fwResult.close();
                
                frTransform = new FileReader(flTemp.getTempName());

                // skip the XML declaration of the transformed file
                int cFileEnded = 1;
                int nIntChar   = -1;
                // Reads one character at a time up to the first "?>"; "<?xml version='1.0'?><R/>"
                // leaves the reader at "<R/>". If the file has no "?>", the reader hits the end
                // and nothing is copied.
                while ( cFileEnded != 0)
                {
                	
                    nIntChar = frTransform.read();

                    if (nIntChar == '?') {
                        nIntChar = frTransform.read();
                        if (nIntChar == '>')
                            cFileEnded = 0;
                    }
                    else if (nIntChar == -1){
                        cFileEnded = 0;
                    }
                }

                m_flTemp = new OMATempFile();
                fwTransform = new FileWriter(m_flTemp.getTempName());

                // A missing Preferences attribute ends in the catch block, which returns an empty
                // string.
                OMAUserPreferences objUPrefs = ((OMAUserPreferences) curRequest
                        .getSession(false).getAttribute( "Preferences" ));
                objUPrefs.getSkin();
                String sListDelimiter = objUPrefs.getDelimiter();

                String sOutTemp;
                // The root carries the location attributes, user rights, list delimiter and
                // current vid, which the page reads together with the copied body.
                sOutTemp = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<OMA "
                        + obCS.getLocationAttributes( objUPrefs,locale  )
                        + " userrights='"
                        + m_sUserRights
                        + "'"
                        + " fmt='"
                        + sListDelimiter
                        + "' vid='"
                        + OMAWPUtil.currentVID(curRequest) + "'>";
                        
                fwTransform.write(sOutTemp);

                char[] abcBuffer = new char[1024];
                int iReadLength = 0;
                // Copies the rest of the transformed file after its skipped declaration, 1024
                // characters at a time.
                while ( (iReadLength = frTransform.read(abcBuffer)) != -1)
                    fwTransform.write(abcBuffer, 0, iReadLength);

                fwTransform.write( "</OMA>");
                fwTransform.flush();
                fwTransform.close();
                frTransform.close();

                strResult = "<FilePath>" + m_flTemp.getTempName() + "</FilePath>";

                OMALogging.getInstance().write(9,
                        "OMADataAreaFilePlugin.getXMLString: output\n" + strResult);
}
        catch (Exception e)
        {
            OMALogging.getInstance().write(1,
                    "OMADataAreaFilePlugin.getXMLString: Exception " + e.toString() );
            // Any failure in the steps above gives an empty result; the finally block still closes
            // whichever streams were opened.
            return "";
        }
        finally
        {
        // Each stream is closed in its own try so that a failed close does not stop the others.
        try {
            if (fwResult != null) {
                fwResult.close();
            }
        } catch (Exception logmsgexp){
            OMALogging.getInstance().write(1, "Exception :" + logmsgexp.getMessage());
        }

        try {
            if (frResult != null) {
            	frResult.close();
            }
        } catch (Exception logmsgexp){
            OMALogging.getInstance().write(1, "Exception :" + logmsgexp.getMessage());
        }

        try {
            if (frTransform != null) {
            	frTransform.close();
            }
        } catch (Exception logmsgexp){
            OMALogging.getInstance().write(1, "Exception :" + logmsgexp.getMessage());
        }

        try {
            if (fwTransform != null) {
            	fwTransform.close();
            }
        } catch (Exception logmsgexp){
            OMALogging.getInstance().write(1, "Exception :" + logmsgexp.getMessage());
        }
    }

        return strResult;
	
}
	public static void unitTest(String[] args)
	{
		AlertLogWebPlugin a = new AlertLogWebPlugin();
		System.out.println(a.getXMLStringFromWebPlugin(null));
	}
	
	/**
	 * Replaces the five XML special characters; for example, a&b becomes a&amp;b. A null value
	 * throws.
	 */
	private static String escapeXmlText(String value) {
		// The builder starts at the input's length and grows as entities lengthen the text.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
	 * Matches names without regard to case: filter {"HIP"} allows "hip", while "oma" is refused
	 * even when listed. A null filter allows all other names, and an empty array allows none.
	 */
	private boolean isAppAllowed(String[] _filter, String _appName) {
		boolean bAllowed = true;

		// the oma application itself is never included
		if (_appName.equalsIgnoreCase("oma")) {
			bAllowed = false;
		}
		else {
			if (_filter == null) {
				bAllowed = true;
			}
			else {
				bAllowed = false;
				for (int i=0;i<_filter.length;i++) {
					// Each filter value checked is logged, up to the first match.
					OMALogging.getInstance().write(1,   "OMADataAreaFilePlugin.appFilter: app - "+_filter[i] );

					if (_filter[i].equalsIgnoreCase(_appName)) {
						bAllowed = true;
						break;
					}
				}
			}
		}
    
		OMALogging.getInstance().write(1,   "OMADataAreaFilePlugin.appFilter: "+_appName +" - "+bAllowed);
		return bAllowed;
	}
}
