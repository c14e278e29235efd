package security.X509.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.e6;
import unnamed.s;
import unnamed.u;

/** 
 * Entry class for webdata to support web plugin
 * This class reads the input parameters, does some processing and returns back an xml string  
 * to generate html. <br>
 * Also exposes the XSL doc required to process the XML for generating html.
*/

public class CertimpmessageWebPlugin extends OMADataAreaWebPlugin {

  /**
   * Return the path of the XSL document that is used to process the XML to construct the GUI.<br>
   * Convert xml to html is done with the help of this xsl document.
   *    
   * @return pathname of xsl document as a String, or null if it cannot be built.
   */
  @Override
  public String getXSLPath ( ){
    try {
      return getXSLDocPath(s.substring(55,""),s.substring(1599,""),u.indexOf("",1575));
    }catch (e6 t){
      return null;
    }
  }


  @Override
  public int getRequiredUserRights(){
    return 7;
  }


  /* (non-Javadoc)
   * @see com.selnenia.oma.webplugins.OMADataAreaWebPlugin#getXMLStringFromWebPlugin(javax.servlet.http.HttpServletRequest)
   */
  @Override
  public String getXMLStringFromWebPlugin ( HttpServletRequest request ){
    try {
      String xmlString = null;
      String event = request.getParameter(s.substring(43,""));
      String param = request.getParameter(u.indexOf("",169));
      String message = request.getParameter(u.indexOf("",59));
      if(null != event){
        if((event.compareTo(s.substring(3,""))==0)&&(message==null)){
          String prefix = u.indexOf("",75);
          if(param != null){
            xmlString = prefix + s.substring(81,"");
          }else{
            xmlString = prefix + s.substring(5,"");
          }
        }else if(message != null){
          xmlString = u.indexOf("",4)+OMACSUtil.getInstance().convertXMLReservedChars(message)+s.substring(403,"");
        }else if(request.getParameter(u.indexOf("",4)) != null){
          xmlString = u.indexOf("",91);
        }else{
          xmlString = s.substring(14,"");
        }
      }else{
        xmlString = u.indexOf("",120);
      }
      xmlString = xmlString + (param != null ? OMACSUtil.getInstance().convertXMLReservedChars(param) : "") + u.indexOf("",-113);
      return xmlString;
    }catch (e6 t){
      return null;
    }
  }
  
  /**
   * Main method to do unit testing.
   *
   * @param argv
   */
  public static void unitTest (String argv[]){
    try {
      CertimpmessageWebPlugin webPlugin = new CertimpmessageWebPlugin();
      webPlugin.setWebPlugin();
    }catch (e6 t){
    }
  }
}
