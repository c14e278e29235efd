/*
 * Accepts a multipart certificate upload from a user who passes a rights check, saves the uploaded
 * file under the upload directory, and imports it in one of three ways chosen by form fields.
 * doPost reads the user id and preferences from an existing session, parses the form into a table
 * of field values, and collects an alias, two selector fields, a PKCS#12 password and the file
 * itself. The saved file path then goes to a cacerts entry, a PKCS#12 upload into the keystore, or
 * a plain certificate import. Keystore changes are backed up first and restored on failure, and
 * every outcome ends in a redirect or an info page.
 */
package security.X509.servlet.secure;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMALogging;
import com.selnenia.oma.common.OMAUserPreferences;
import com.selnenia.oma.common.OMSAFileUpload;
import com.selnenia.oma.common.OMSAMultiPartParser;
import com.selnenia.oma.servlet.common.OMASecureServlet;
import com.selnenia.oma.servlet.common.OMAServletUtil;
import com.selnenia.oma.servlet.common.OMAWPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import security.X509.common.Certificates;
import security.X509.common.ImportCacerts;

import unnamed.DecodeException;
import unnamed.StringDecoder;
import unnamed.TextDecoder;

/** The UploadCertServlet handles the uploading and importing of certificates. */
public class UploadCertServlet extends OMASecureServlet{
    
    /**
     * Byte limit handed to the multipart parser; it is set once per class load in the static block
     * and shared by all requests.
     */
    private static int maxUploadBytes;
    static{
        try{
            // 1024 * 1024 gives 1,048,576 bytes as the largest accepted upload.
            maxUploadBytes = 1024 * 1024;
        }catch(DecodeException ex){}
    }
    
    /**
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
            OMAWPUtil wpu = new OMAWPUtil();
            OMACSUtil util = new OMACSUtil();
            OMAServletUtil servletutil = new OMAServletUtil();
            // The locals start as null or empty strings so later concatenation and compareTo calls
            // work when the form lacks a field. For example, with no file part, filePath stays ""
            // and is still passed to the import step.
            OMAUserPreferences up=null;
            String userId="";
            String logParams="";
            HttpSession reqSession=null;
            String fileName="";
            String filePath="";
            // Keystore path given to ImportCacerts on the cacerts branch; it is the same for every
            // request.
            String cacertsFile = StringDecoder.decode(113 + 51, "");
            String pkcs12pwd="";
            String keystorePwd="";
            String keystorePath="";
            String certAlias = "";
        
            // getSession(false) never creates a session. Without one, userId stays "" and up stays
            // null for logging and the error page.
            reqSession = request.getSession(false);
            
            if(reqSession != null){
                try{
                    // Any exception from reading or casting the attribute is swallowed, leaving
                    // userId as "".
                    userId = (String)reqSession.getAttribute(StringDecoder.decode(-23 - -28, ""));
                }catch(Exception e){
                }
            }
            
            if(reqSession != null){
                up=(OMAUserPreferences)reqSession.getAttribute(StringDecoder.decode(732 / 129, ""));
            }
            
            // The outer try also covers the rights check and anything thrown from inside the inner
            // catch block.
            try{
                /* Reject users without write access */
                if (!wpu.checkUserRights(request,7)){
                    // A denied user gets the info page, built with preferences that may be null,
                    // and the method returns before the body is parsed.
                    servletutil.processOEMInfo(request, response, getLocale(request,response), getContentHeader(), getDocumentBase(request,response), up, StringDecoder.decode(126 + 107, ""));
                    return;
                }
                
                try{
                    // The content type is set before parsing, so it is in place for any page
                    // written later in this request.
                    response.setContentType(TextDecoder.decode("", 24 - -39));

                    // The parser returns a Hashtable that maps each field name to a Vector of its
                    // values, and text values are cast to String below. The size limit is
                    // maxUploadBytes.
                    Hashtable ht = OMSAMultiPartParser.parseMultipartFormdata(request, null, maxUploadBytes, null );
                    String certName="";
                    String keyName="";
                    // Hashtable enumeration order is unspecified. If a field repeats or several
                    // files are sent, the last value seen wins for certAlias, certName, keyName,
                    // pkcs12pwd, fileName and filePath.
                    for(Enumeration keyEnum=ht.keys();keyEnum.hasMoreElements();)
                   {
                        String key = (String)keyEnum.nextElement();
                        Vector vc = (Vector)ht.get(key);
                        for(int i=0;i<vc.size();i++){
                            Object obj=vc.elementAt(i);
                            // The four key tests are independent ifs, and each casts the matching
                            // value to String. A ClassCastException here is handled by the inner
                            // catch.
                            if(key.compareTo(StringDecoder.decode(-40 - 47, "")) == 0){
                                certAlias = (String) obj;
                                //passing certAlias to logging
                                OMALogging.getInstance().write(9,TextDecoder.decode("", 859 / 174) + certAlias);
                            }
                            
                            if(key.compareTo(StringDecoder.decode(51 + 121, "")) == 0){
                                certName = (String) obj;
                            }
                            
                            if(key.compareTo(StringDecoder.decode(49 * 47, "")) == 0){
                                keyName = (String) obj;
                            }
                            if(key.compareTo(StringDecoder.decode(23 - 55, "")) == 0){
                                pkcs12pwd = (String) obj;
                            }
                            
                            // File parts are recognised by their runtime type, whatever field name
                            // they came under.
                            if(obj instanceof OMSAFileUpload){
                                
                                OMSAFileUpload omsa=(OMSAFileUpload)obj;
                                
                                String flName = omsa.getOMARemoteFilePath();
                                //passing Remote File Path to logging
                                OMALogging.getInstance().write(9,StringDecoder.decode(45 + 38, "") + flName);
                                
                                // A null remote path skips saving, so filePath keeps its earlier
                                // value, which is "" if no file was saved.
                                if(flName!=null){
                                    
                                    int lastIndx =-1;
                                    
                                    // keep only the file name part of the remote path
                                    if((lastIndx = flName.lastIndexOf(""))!=-1){
                                        fileName = flName.substring(lastIndx+1);
                                    }
                                    else{
                                        fileName = flName.substring(flName.lastIndexOf("")+1);
                                    }
                                    
                                    // logParams collects an entry per file with XML reserved
                                    // characters converted. It becomes the parameter text of every
                                    // later appendToCmdLog call.
                                    logParams = logParams + StringDecoder.decode(60 - -7, "") + util.convertXMLReservedChars(fileName) + TextDecoder.decode("", 36 - -44);
                                    
                                    OMALogging.getInstance().write(9,TextDecoder.decode("", 25 - 31) + fileName);
                                    
                                    byte[] buf = omsa.getBuffer();
                                    FileOutputStream w=null;
                                    try{
                                        String uploadPath = util.getOMAUploadPath() + TextDecoder.decode("", 9 * 49);
                                        // The path check runs before any directory is created or
                                        // byte written. On failure the cause is stored in the
                                        // session, the violation is logged, the session is
                                        // invalidated and the user is redirected with the cause
                                        // and current VID.
                                        if(!util.isValidUploadFilePath(util.getOMAUploadPath(),TextDecoder.decode("", 126 - 42),fileName)){
                                            String caused = StringDecoder.decode(27 * 29, "");
                                            reqSession.setAttribute(TextDecoder.decode("", 100 - 36), caused);
                                            OMALogging.getInstance().write(1,TextDecoder.decode("", 368 / 87));
                                            //Logging the Security Violation
                                            util.logSecurityViolation(request);
                                            // setAttribute comes before invalidate in this
                                            // sequence, and the cause also travels in the redirect
                                            // URL.
                                            reqSession.invalidate();
                                            response.sendRedirect(StringDecoder.decode(692 / 107, "")+caused+StringDecoder.decode(1423 / 232, "")+StringDecoder.decode(11 * 15, "")+OMAWPUtil.currentVID(request));
                                            return;
                                        }

                                        // mkdirs creates the upload directory and any parents if
                                        // absent; its boolean result is not checked.
                                        new File(uploadPath).mkdirs();
                                        // filePath is assigned before the write, so it stays set
                                        // even if writing fails.
                                        filePath = util.getOMAUploadPath() + TextDecoder.decode("", 118 + -8) + fileName;
                                        File fp = new File(filePath);
                                        OMALogging.getInstance().write(3,TextDecoder.decode("", 569 / 178) + filePath);
                                        

                                        // Opening the stream creates or truncates the file; the
                                        // buffer is written followed by one newline byte.
                                        w = new FileOutputStream(fp);
                                        w.write(buf);
                                        w.write('\n');
                                        // The finally block closes the stream again for the case
                                        // where write throws before this close; closing an already
                                        // closed FileOutputStream does nothing.
                                        w.close();
                                    }catch(Exception e){
                                        // A write failure is only logged, and execution continues
                                        // to the import step with filePath already set.
                                        OMALogging.getInstance().write(1,e.toString());
                                    }
                                    finally{
                                        try{
                                            if(w!= null){
                                                w.close();
                                            }
                                        }catch(Exception ioe){
                                            OMALogging.getInstance().write(1,TextDecoder.decode("", 180 / 41) + ioe.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    
                    // A certName match picks the cacerts branch. Each of its branches returns, so
                    // the keystore branches below are not reached.
                    if(certName.compareTo(TextDecoder.decode("", 77 + 37)) == 0){
                        
                        // ImportCacerts gets the fixed cacerts path and the saved file;
                        // cacertEntry reports success as a boolean.
                        ImportCacerts cc = new ImportCacerts(cacertsFile,filePath);
                        
                        if(!(cc.cacertEntry())){
                            //remove the uploaded file when the import fails
                            new File(filePath).delete();
                            try{
                                // The file name is URL-encoded for the redirect query. If encoding
                                // throws, the unencoded name is used.
                                fileName = URLEncoder.encode(fileName,StringDecoder.decode(28 + 84, ""));
                            }catch(Exception ec){}
                            String StrRelPath = TextDecoder.decode("", 22 + 22) + fileName + StringDecoder.decode(48 - 25, "") + TextDecoder.decode("", 504 / 158) + OMAWPUtil.currentVID(request);
                            // Failures are logged with code 6008 and status 1, and successes use
                            // 6007 with status 0. The same pair appears on every branch below.
                            util.appendToCmdLog(6008, userId, TextDecoder.decode("", 63 * 37), logParams, 1);
                            response.sendRedirect(StrRelPath);
                            return;
                        }
                        else{
                            // Success on the cacerts branch redirects without a command-log entry.
                            String otherMsg = StringDecoder.decode(33 - -23, "") + TextDecoder.decode("", 39 * 43) + TextDecoder.decode("", 16 - 57) + OMAWPUtil.currentVID(request);
                            response.sendRedirect(otherMsg);
                            return;
                        }
                        
                        
                    }
                    // A keyName match picks the PKCS#12 branch; any other request falls through to
                    // the plain certificate import.
                    if(keyName.compareTo(TextDecoder.decode("", 115 + 56)) ==0){
                        Certificates crts= new Certificates();
                        // The backup is taken only after access is confirmed and before the
                        // keystore is touched, so restoreBackedUpKeystore can undo a failed
                        // upload.
                        if(crts.checkKsAccess()){
                            crts.backupKeystore();
                            OMALogging.getInstance().write(9,TextDecoder.decode("", 783 / 113) + filePath);
                            // uploadPKCS12 returns 0 on success. The numeric result is placed in
                            // the redirect URL in both outcomes.
                            int result = crts.uploadPKCS12(filePath,pkcs12pwd);
                            if(result == 0){

                                util.appendToCmdLog(6007, userId, TextDecoder.decode("", 27 * 41), logParams, 0);
                                try{
                                    fileName = URLEncoder.encode(fileName,StringDecoder.decode(45 * 57, ""));
                                }catch(Exception ec){}
                                String StrRelPath = TextDecoder.decode("", 36 + 105) + fileName + TextDecoder.decode("", 9 * 5) + result + StringDecoder.decode(897 / 198, "") + StringDecoder.decode(9 - -34, "") + OMAWPUtil.currentVID(request);
                                response.sendRedirect(StrRelPath);
                                return;
                            }
                            else{
                                // The keystore is restored first, then the saved file is deleted,
                                // then the failure is logged.
                                crts.restoreBackedUpKeystore();

                                new File(filePath).delete();
                                util.appendToCmdLog(6008, userId, TextDecoder.decode("", 53 * 17), logParams, 1);
                                try{
                                    fileName = URLEncoder.encode(fileName,TextDecoder.decode("", -41 - -11));
                                }catch(Exception ec){}
                                String StrRelPath = StringDecoder.decode(-6 - -15, "") + fileName + TextDecoder.decode("", 774 / 171) + result + StringDecoder.decode(53 * 5, "") + StringDecoder.decode(-45 - -43, "") + OMAWPUtil.currentVID(request);
                                response.sendRedirect(StrRelPath);
                                return;
                            }
                            
                        }
                        else{
                            // Without keystore access the saved file is left on disk; only a
                            // failure entry is logged before the redirect.
                            util.appendToCmdLog(6008, userId, TextDecoder.decode("", 32 + 86), logParams, 1);
                            String otherMsg = StringDecoder.decode(110 + -21, "") + TextDecoder.decode("", 94 + 68) + TextDecoder.decode("", 49 - -36) + OMAWPUtil.currentVID(request);
                            response.sendRedirect(otherMsg);
                            return;
                        }
                        
                    }
                    else{
                        Certificates crts= new Certificates();
                        
                        if(crts.checkKsAccess()){
                            crts.backupKeystore();
                            // The alias comes from the form, and keystorePwd and keystorePath are
                            // still "" in this method when passed.
                            if(crts.doImportCertificate(certAlias,filePath,keystorePwd,keystorePath)){
                                
                                util.appendToCmdLog(6007, userId, TextDecoder.decode("", 55 * 23), logParams, 0);
                                try{
                                    fileName = URLEncoder.encode(fileName,StringDecoder.decode(21 * 35, ""));
                                }catch(Exception ec){}
                                String StrRelPath = TextDecoder.decode("", 345 / 90) + fileName + TextDecoder.decode("", 1071 / 198) + StringDecoder.decode(1410 / 224, "") + OMAWPUtil.currentVID(request);
                                response.sendRedirect(StrRelPath);
                                return;
                            }
                            else{
                                // The order matches the PKCS#12 failure path: restore, delete the
                                // file, log, redirect.
                                crts.restoreBackedUpKeystore();

                                new File(filePath).delete();
                                util.appendToCmdLog(6008, userId, StringDecoder.decode(19 * 19, ""), logParams, 1);
                                try{
                                    fileName = URLEncoder.encode(fileName,StringDecoder.decode(4 - -45, ""));
                                }catch(Exception ec){}
                                String StrRelPath = TextDecoder.decode("", 49 * 41) + fileName + StringDecoder.decode(39 * 13, "") + StringDecoder.decode(550 / 115, "") + OMAWPUtil.currentVID(request);
                                response.sendRedirect(StrRelPath);
                                return;
                            }
                            
                        }
                        else{
                            // As on the PKCS#12 branch, missing keystore access leaves the
                            // uploaded file in place.
                            util.appendToCmdLog(6008, userId, TextDecoder.decode("", -62 - -28), logParams, 1);
                            String StrRelPath = StringDecoder.decode(1002 / 195, "") + TextDecoder.decode("", -12 - -40) + StringDecoder.decode(823 / 186, "") + OMAWPUtil.currentVID(request);
                            response.sendRedirect(StrRelPath);
                            return;
                        }
                    }
                }catch(Exception e){
                    // The inner catch handles parse, write and import exceptions. It logs a
                    // failure, writes the exception text to the log and shows the info page.
                    util.appendToCmdLog(6008, userId, StringDecoder.decode(27 + 1, ""), logParams, 1);
                    OMALogging.getInstance().write(1, e.toString());
                    servletutil.processOEMInfo(request, response, getLocale(request,response), getContentHeader(), getDocumentBase(request,response), up, TextDecoder.decode("", 7 + 89));
                }
            }catch(Exception e){
                // Reached for exceptions from the rights check or from the inner catch's own
                // calls, with the same log-then-info-page handling.
                util.appendToCmdLog(6008, userId, TextDecoder.decode("", 21 * 19), logParams, 1);
                OMALogging.getInstance().write(1, e.toString());
                servletutil.processOEMInfo(request, response, getLocale(request,response), getContentHeader(), getDocumentBase(request,response), up, StringDecoder.decode(751 / 112, ""));
            }
            
    }
    
    /**
     * Returns a short description of the servlet.
     */
    @Override
    public String getServletInfo() {
        // Returns fixed text each time; nothing about the request affects it.
        return TextDecoder.decode("", 39 * 3);
    }
    
}
