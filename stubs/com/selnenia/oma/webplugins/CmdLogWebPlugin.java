// Stand-in for the console's command log screen, which the host program provides: it answers the
// <Command .../> lines that OMACSUtil.appendToCmdLog wrote to <oma.home>/cmdlog.xml.
package com.selnenia.oma.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMALogging;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;

public class CmdLogWebPlugin extends OMADataAreaWebPlugin {
	public String getXSLPath() {
		return null;
	}

	public int getRequiredUserRights() {
		return 3;
	}

	/** {@code <CmdLog>} holding the log's lines, empty when there is no log. */
	public String getXMLStringFromWebPlugin(HttpServletRequest request) {
		File log = new File(OMACSUtil.getInstance().getWebServerDirPath(), "cmdlog.xml");
		StringBuilder xml = new StringBuilder("<CmdLog>");
		if (log.isFile()) {
			try {
				synchronized (OMACSUtil.class) {
					xml.append(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				OMALogging.getInstance().write(1, "CmdLogWebPlugin: cannot read " + log + ": " + e);
			}
		}
		return xml.append("</CmdLog>").toString();
	}
}
