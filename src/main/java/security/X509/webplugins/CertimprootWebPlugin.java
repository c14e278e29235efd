package security.X509.webplugins;

import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.e8;
import unnamed.s;
import unnamed.u;

/**
 * Entry class for webdata to support web plugin. This class returns back an xml string to
 * generate html. <br>
 * Also exposes the XSL doc required to process the XML for generating html.
*/
public class CertimprootWebPlugin extends OMADataAreaWebPlugin {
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
      return getXSLDocPath(u.indexOf("",-84),u.indexOf("",33),s.substring(5,""));
    }catch (e8 t){
      return null;
    }
  }

  @Override
  public int getRequiredUserRights(){
    return 7;
  }


  
  @Override
  public String getXMLStringFromWebPlugin ( HttpServletRequest request ){
    try {
      String xmlPath = u.indexOf("",11);
      xmlPath = xmlPath + s.substring(323,"");
      return xmlPath;
    }catch (e8 t){
      return null;
    }
  }

  /**
   * Main method to do unit testing.
   *
   * @param argv
   */
  public static void unitTest ( String argv[] ){
    try {
      CertimprootWebPlugin webPlugin = new CertimprootWebPlugin();
      webPlugin.setWebPlugin();
    }catch (e8 t){
    }

  }

}
