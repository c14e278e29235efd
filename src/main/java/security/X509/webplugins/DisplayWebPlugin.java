/*
 * Builds one text document describing every certificate stored under a single alias, for a
 * data-area web plugin that also reports a fixed rights level and an XSL path.
 * getXMLStringFromWebPlugin reads an alias from the request, has a Certificates object load that
 * alias, and copies out its summary fields and its per-certificate arrays. It appends a header,
 * then one block per certificate index, then a closing fragment, with fixed fragments from
 * u.indexOf and s.substring between the values. The replace helper is applied to each key-usage
 * string before it is appended.
 */
package security.X509.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.fb;
import unnamed.s;
import unnamed.u;

public class DisplayWebPlugin extends OMADataAreaWebPlugin {
    @Override
    public int getRequiredUserRights() {
        // Every caller gets the constant 7, whatever the request or state.
        return 7;
    }

    @Override
    public String getXSLPath() {
        try {
            // The path comes from the base class's getXSLDocPath, given three fixed fragments; if
            // an fb is thrown while they are built, the method returns null.
            return getXSLDocPath(u.indexOf("", 6), u.indexOf("", -8), s.substring(345, ""));
        } catch (fb e) {
            return null;
        }
    }

    /**
     * Replaces every occurrence of target in source, left to right. A null source is returned as
     * is, a null target returns source unchanged, and a null replacement counts as empty. For
     * source "a,b,c", target "," and replacement ";", index 1 gives "a;b,c", the next search from
     * 2 finds 3 and gives "a;b;c", and the search from 4 returns -1.
     */
    public String replace(String source, String target, String replacement) {
        try {
            if (source == null) {
                return source;
            } else if (target == null) {
                return source;
            } else {
                if (replacement == null) {
                    replacement = "";
                }

                // Searching resumes right after the inserted replacement text.
                for (int index = source.indexOf(target); index != -1; index = source.indexOf(target, index + replacement.length())) {
                    source = source.substring(0, index) + replacement + source.substring(index + target.length());
                }

                return source;
            }
        } catch (fb e) {
            return null;
        }
    }

    @Override
    public String getXMLStringFromWebPlugin(HttpServletRequest request) {
        try {
            // A request with no such parameter yields a null alias, which is passed to
            // Certificates as is.
            String alias = request.getParameter(s.substring(19, ""));
            OMACSUtil util = OMACSUtil.getInstance();
            Certificates certificates = new Certificates();
            // Here the alias is set, the display fields are loaded, and only then is the count
            // read; the fields below are read only after loadCertParaforDisplay.
            certificates.getAlias(alias);
            certificates.loadCertParaforDisplay();
            // Each per-certificate array below is indexed from 0 to count - 1, so each must hold
            // at least count entries or the loop throws ArrayIndexOutOfBoundsException.
            int count = certificates.getCount();
            String aliasDisplay = certificates.aliasdisp;
            String dateOfCreation = certificates.dateOfCreation;
            String certProvider = certificates.certProvider;
            String[] certificateType = certificates.certificateType;
            String[] version = certificates.version;
            String[] valid = certificates.valid;
            String[] subject = certificates.subject;
            String[] issuer = certificates.issuer;
            String[] validFrom = certificates.validFrom;
            String[] validTo = certificates.validTo;
            String[] serialNo = certificates.serialNo;
            String[] publicKey = certificates.publicKey;
            String[] publicKeyAlg = certificates.publicKeyAlg;
            String[] usageKey = certificates.usuageKey;
            String[] signature = certificates.signature;
            String[] sigAlgName = certificates.sigAlgName;
            String[] sigAlgOid = certificates.sigAlgOid;
            String[] sigAlgPara = certificates.sigAlgPara;
            String[] tbsCert = certificates.tbsCert;
            String[] basicConstraints = certificates.basicConstraints;
            String[] subUnid = certificates.subUnid;
            String[] issuerUnid = certificates.issuerUnid;
            String[] md5FingerPrints = certificates.md5FingerPrints;
            String[] sha1FingerPrints = certificates.sha1FingerPrints;
            String[] encodedCert = certificates.encodedCert;
            String[] sanDisplay = certificates.sanDisplay;

            // Header: the certificate count, the escaped display alias, the creation date and the
            // provider, each between fixed fragments.
            StringBuffer buffer = new StringBuffer();
            buffer.append(s.substring(224, ""));
            buffer.append(count);
            buffer.append(u.indexOf("", 4));
            buffer.append(u.indexOf("", 2));
            // Only the alias goes through convertXMLReservedChars in the header; the date and the
            // provider are appended unchanged.
            buffer.append(util.convertXMLReservedChars(aliasDisplay));
            buffer.append(u.indexOf("", 3));
            buffer.append(u.indexOf("", 87));
            buffer.append(dateOfCreation);
            buffer.append(u.indexOf("", 5));
            buffer.append(u.indexOf("", 3));
            buffer.append(certProvider);
            buffer.append(s.substring(2091, ""));

            // One block per certificate, opened with its zero-based index; with a count of 0 only
            // the header and the closing fragment are written.
            for (int index = 0; index < count; index++) {
                buffer.append(u.indexOf("", 162));
                buffer.append(index);
                buffer.append(s.substring(53, ""));
                buffer.append(s.substring(6, ""));
                buffer.append(certificateType[index]);
                buffer.append(u.indexOf("", 1281));
                buffer.append(s.substring(5, ""));
                buffer.append(version[index]);
                buffer.append(s.substring(1763, ""));
                buffer.append(u.indexOf("", 975));
                buffer.append(valid[index]);
                buffer.append(s.substring(-24, ""));
                buffer.append(s.substring(-12, ""));
                // Subject and issuer are the only per-certificate values passed through
                // convertXMLReservedChars; every other array value is appended as stored.
                buffer.append(util.convertXMLReservedChars(subject[index]));
                buffer.append(u.indexOf("", 2703));
                buffer.append(s.substring(5, ""));
                buffer.append(util.convertXMLReservedChars(issuer[index]));
                buffer.append(u.indexOf("", 4));
                buffer.append(s.substring(76, ""));
                buffer.append(validFrom[index]);
                buffer.append(s.substring(45, ""));
                buffer.append(u.indexOf("", 1225));
                buffer.append(validTo[index]);
                buffer.append(s.substring(3, ""));
                buffer.append(u.indexOf("", -11));
                buffer.append(serialNo[index]);
                buffer.append(s.substring(-22, ""));
                buffer.append(u.indexOf("", 459));
                buffer.append(publicKey[index]);
                buffer.append(s.substring(14, ""));
                buffer.append(s.substring(76, ""));
                buffer.append(publicKeyAlg[index]);
                buffer.append(u.indexOf("", 3));

                String usage = replace(usageKey[index], "", s.substring(-2, ""));
                buffer.append(u.indexOf("", 18));
                buffer.append(usage);
                buffer.append(s.substring(2257, ""));
                buffer.append(s.substring(-30, ""));
                buffer.append(signature[index]);
                buffer.append(u.indexOf("", 17));
                buffer.append(u.indexOf("", 3));
                buffer.append(sigAlgName[index]);
                buffer.append(s.substring(73, ""));
                buffer.append(s.substring(9, ""));
                buffer.append(sigAlgOid[index]);
                buffer.append(s.substring(197, ""));
                buffer.append(u.indexOf("", 18));
                buffer.append(sigAlgPara[index]);
                buffer.append(s.substring(945, ""));
                buffer.append(s.substring(54, ""));
                buffer.append(tbsCert[index]);
                buffer.append(u.indexOf("", 153));
                buffer.append(u.indexOf("", -23));
                buffer.append(basicConstraints[index]);
                buffer.append(u.indexOf("", 127));
                buffer.append(s.substring(5, ""));
                buffer.append(sanDisplay[index]);
                buffer.append(s.substring(4, ""));
                buffer.append(s.substring(2597, ""));
                buffer.append(subUnid[index]);
                buffer.append(u.indexOf("", 6));
                buffer.append(s.substring(22, ""));
                buffer.append(issuerUnid[index]);
                buffer.append(s.substring(3969, ""));
                buffer.append(u.indexOf("", -5));
                buffer.append(md5FingerPrints[index]);
                buffer.append(s.substring(3, ""));
                buffer.append(s.substring(6, ""));
                buffer.append(sha1FingerPrints[index]);
                buffer.append(s.substring(2457, ""));
                buffer.append(s.substring(589, ""));
                buffer.append(encodedCert[index]);
                buffer.append(s.substring(5, ""));
                buffer.append(u.indexOf("", 2257));
            }

            // The closing fragment is written once, after all certificate blocks.
            buffer.append(s.substring(56, ""));
            return buffer.toString();
        } catch (fb e) {
            return null;
        }
    }

    public static void main(String[] args) {
        try {
            // Runs the plugin outside a servlet container with a null request and prints whatever
            // the build returns.
            DisplayWebPlugin plugin = new DisplayWebPlugin();
            System.out.println(plugin.getXMLStringFromWebPlugin(null));
            return;
        } catch (fb e) {
            // An fb thrown during the run ends main quietly, with nothing printed.
            return;
        }
    }
}
