/*
 * Builds an XML list of the currently active HTTP sessions for the session management page, which
 * is rendered through the SessionMgmt.xsl stylesheet. Each session becomes one user element
 * holding the session's "UserInfo" attribute, its creation time, a counter starting at 1 and a key
 * starting at 0, all wrapped in a sessionList element that carries the session count. A
 * feature-tracking read command goes to the "hipda" agent only when at least one session exists;
 * otherwise the method returns an empty string.
 */
package com.selnenia.oma.webplugins;

import com.selnenia.oma.common.OMALogging;
import com.selnenia.oma.common.OMASessionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 * <pre>
 * use to show Session List and user who logged in
 * </pre>
 */

public class SessionMgmtWebPlugin extends OMADataAreaWebPlugin{

    public String getXSLPath() {
        return getXSLDocPath("oma", "common", "SessionMgmt.xsl");
    }

    // admin + power user + user
    public int getRequiredUserRights() {
        return 7;
    }

    public String getXMLStringFromWebPlugin(HttpServletRequest req) {
        ArrayList AL = OMASessionListener.getActiveSessions();
        int n = AL.size();
        StringBuffer sList=new StringBuffer(), xmlRslt=new StringBuffer();
        if(n > 0){
            int i;
            for (i=0; i<n; i++) {
                HttpSession session = (HttpSession) AL.get(i);
                OMALogging.getInstance().write(9,
                        "Session id:"+ session.getId());
                OMALogging.getInstance().write(9,
                        "OMAHttpServlet.USERINFOSTR:"+ "UserInfo");
                // The formatter uses the inherited locale and a 12-hour clock pattern, so a
                // session created at 15:05:09 shows as "3:05:09 PM" in an English locale.
                SimpleDateFormat formatter
                = new SimpleDateFormat ("h:mm:ss a", locale);
                Date creationTime = new Date(session.getCreationTime());

                // counter is the 1-based position and sessionKey the 0-based list index, so the
                // third session gets counter 3 and key 2; a session with no "UserInfo" attribute
                // appends the text "null" as its user name.
                sList
                    .append("<user>\n")
                    .append("<userName>")
                    .append((String)session.getAttribute("UserInfo"))
                    .append("</userName>\n")
                    .append("<counter>"+ (i+1) +"</counter>")
                    .append("<time>")
                    .append(formatter.format(creationTime))
                    .append("</time>\n")
                    .append("<sessionKey>")
                    .append(i)
                    .append("</sessionKey>\n")
                    .append("</user>\n")
               ;
            }
            xmlRslt
            .append("<sessionList count=\"")
            .append(n)
            .append("\">\n")
            .append(sList)
            .append("</sessionList>\n");
            // Usage is tracked only when the list is non-empty, because this call sits inside the
            // n > 0 branch.
            sendCmdToDA("hipda"
                    ,new String[]{ "omacmd=featuretrackinstance",
                    "interface=GUI",
                    "featurename=SessionManagement",
                    "operation=read"
            });

            return xmlRslt.toString();
        }
        // With no active sessions the page gets neither a sessionList element nor a tracking call.
        return "";
    }
}
