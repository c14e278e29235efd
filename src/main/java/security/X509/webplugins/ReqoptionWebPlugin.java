/*
 * Handles a submitted certificate form. It reads an alias and a type value from request parameters
 * and builds a reply string by matching the type against several fixed values. One type works on a
 * Certificates object: depending on getEntry, it either reports a checkAlias result or removes the
 * alias entry and writes a command-log record. Another type exports a certificate file and returns
 * its URL-encoded name.
 */
package security.X509.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.webplugins.OMASubmitWebPlugin;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import security.X509.common.Certificates;

import unnamed.s;
import unnamed.u;

public class ReqoptionWebPlugin  extends OMASubmitWebPlugin
{
	public int getRequiredUserRights(){return 7;}

	public String setDataFromForm(HttpServletRequest req)
	{
		String alias = req.getParameter(s.substring(6, ""));
		String certType = req.getParameter(s.substring(5, ""));
		String retStr = "";

		String displayUrlParam = alias;

		// If encoding throws, including when alias is null, the raw alias is kept.
		try{ displayUrlParam = URLEncoder.encode(alias, s.substring(4, ""));} catch (Exception e) {}

		if (alias == null)
		{
			retStr = u.indexOf("", -1) + u.indexOf("", -9);
		}
		else
		{
			// These are separate ifs rather than else-ifs, so every comparison runs. An unmatched
			// type leaves retStr empty, and only the closing suffix is returned.
			if (certType.compareTo(u.indexOf("", 1375))
			        == 0)
			{
				retStr = s.substring(1767, "") + displayUrlParam;
			}

			if (certType.compareTo(s.substring(3, ""))
			        == 0)
			{
				retStr = u.indexOf("", 28) + displayUrlParam;
			}

			if (certType.compareTo(s.substring(67, ""))
			        == 0)
			{
				retStr = s.substring(26, "") + displayUrlParam;
			}

			if (certType.compareTo(s.substring(38, ""))
			        == 0)
			{
				//Mark alias for delete
				Certificates certOp = new Certificates();
				certOp.getAlias(alias);

				// When getEntry returns 1, the entry is only checked, and the checkAlias result
				// picks the message. Any other value removes the entry.
				if (certOp.getEntry() == 1)
				{
					boolean bDeleted = certOp.checkAlias(alias);
					if (bDeleted == true)
					{
						retStr = u.indexOf("", 61) + s.substring(1419, "") + s.substring(767, "") + alias;
					}
					else
					{
						retStr = u.indexOf("", 75) + s.substring(629, "") + s.substring(4, "") + alias;
					}
				}
				else
				{
					// The defaults describe a successful removal, and a failed removal switches
					// them to 1 and 6002 before logging.
					int rc = 0;
					int mode = 6001;
					if (certOp.removeAliasEntry())
					{
						retStr = u.indexOf("", -103);
					}
					else
					{
						rc = 1;
						mode = 6002;
						retStr = s.substring(3, "") + s.substring(4, "") + u.indexOf("", 48) + alias;
					}

					//log the removal attempt, whether it succeeded or not
					OMACSUtil cncCmdLog = new OMACSUtil();

					// Passing false never creates a session, so without one the log gets an empty
					// user name.
					HttpSession sess = req.getSession(false);
					String userName = "";
					if (sess != null)
						try{ userName = (String)sess.getAttribute(u.indexOf("", 4));} catch (Exception e){}

					String msg = u.indexOf("", 6) + alias + s.substring(5, "");

					cncCmdLog.appendToCmdLog(mode,
					                          userName,
					                          s.substring(595, ""),
					                          msg,
					                          rc);
				}
			}

			if (certType.compareTo(u.indexOf("", 605))
			        == 0)
			{
				Certificates certOp = new Certificates();
				certOp.getAlias(alias);
				String fileArray[] = certOp.exportCertificateFile();
				String filename = certOp.getFilename(fileArray);

				String displayFilename = filename;

				// If encoding fails, the raw file name is used.
				try{ displayFilename = URLEncoder.encode(filename, s.substring(5, ""));} catch (Exception e) {}
				retStr = u.indexOf("", 4) + displayFilename;
			}
		}

		// Every path, including the null-alias case, ends with the same suffix.
		return retStr + u.indexOf("", -72);
	}

	public String getXMLStringFromWebPlugin(HttpServletRequest req)
	{
		return null;

	}
}
