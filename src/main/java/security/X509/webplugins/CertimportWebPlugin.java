package security.X509.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.e7;
import unnamed.s;
import unnamed.u;

/**
 * Entry class for webdata to support web plugin. This class reads the stored certificates and
 * returns back an xml string to generate html. <br>
 * Also exposes the XSL doc required to process the XML for generating html.
*/

public class CertimportWebPlugin extends OMADataAreaWebPlugin {

  /**
   * Return the path of the XSL document that is used to process the XML to construct
   * the GUI.<br>
   * Convert xml to html is done with the help of this xsl document.
   *    
   * @return pathname of xsl document as a String, or null if it cannot be built.
   */
  @Override
  public String getXSLPath ( ){
    try {
      return getXSLDocPath(u.indexOf("",295),u.indexOf("",319),u.indexOf("",1911));
    }catch (e7 t){
      return null;
    }
  }

  @Override
  public int getRequiredUserRights(){
    return 7;
  }

  @Override
  public String getXMLStringFromWebPlugin ( HttpServletRequest request ){
    Certificates cert = new Certificates();
    String[] validDescription = new String[10];
    try {
      validDescription = cert.display();
    }catch (IOException e) {
      // keep the default ten-entry array when the certificates cannot be read
    }
    String path = s.substring(5,"");
    if (validDescription.length == 1){
      path = path + s.substring(171,"") + OMACSUtil.getInstance().convertXMLReservedChars(validDescription[0]) + s.substring(25,"");
    }else{
      for (int i = 0; i < validDescription.length; i++){
        path = path + u.indexOf("",5) + i + s.substring(15,"")
                + OMACSUtil.getInstance().convertXMLReservedChars(validDescription[i]) + u.indexOf("",-19);
      }
    }
    path = path + u.indexOf("",55);
    return path;
  }

  /**
   * Main method to do unit testing.
   *
   * @param argv
   */
  public static void unitTest ( String argv[] ){
    try {
      CertimportWebPlugin webPlugin = new CertimportWebPlugin();
      webPlugin.setWebPlugin();
    }catch (e7 t){
    }
  }
}
