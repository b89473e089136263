/*
 * Collects the settings for an XML request: request type, base and full URL, post data, transform
 * flag, repeat element paths, and the element, aggregate and delimited path maps. loadFromConfig
 * fills them from ActionParams, but only while each setting is still empty, so the first value
 * loaded wins and later loads leave it alone. The getters return the live maps and lists.
 */
package RalleTro;

import java.util.ArrayList;
import java.util.Hashtable;

public class XmlRequestConfig extends RequestConfigBase {
   private String requestType = "";
   private String baseUrl = "";
   private String postData = "";
   /**
    * Once true, it is no longer read from parameters; while false, each load reads
    * usetransformsink again.
    */
   private Boolean usesTransform = false;

   private Hashtable<String, String> elementMap = new Hashtable();
   private Hashtable<String, String> aggregateMap = new Hashtable();
   private Hashtable<String, String> delimitedMap = new Hashtable();
   private ArrayList<String> subRepeatElements = new ArrayList();
   private ArrayList<String> repeatElements = new ArrayList();
   /**
    * Starts as RAW and can be changed through setOutputMode or by subclasses.
    */
   protected OutputMode outputMode;
   private String sourceName;
   private Hashtable<String, String> attributeMap;

   public XmlRequestConfig() {
      this.outputMode = OutputMode.RAW;
      this.sourceName = "";
      this.attributeMap = new Hashtable();
   }

   public String getRequestType() {
      return this.requestType;
   }

   public Hashtable<String, String> getElementMap() {
      return this.elementMap;
   }

   public Hashtable<String, String> getAggregateMap() {
      return this.aggregateMap;
   }

   public Hashtable<String, String> getDelimitedMap() {
      return this.delimitedMap;
   }

   public ArrayList<String> getSubRepeatElements() {
      return this.subRepeatElements;
   }

   public ArrayList<String> getRepeatElements() {
      return this.repeatElements;
   }

   public String getPostData() {
      return this.postData;
   }

   public boolean isUseTransformSink() {
      return this.usesTransform;
   }

   public OutputMode getOutputMode() {
      return this.outputMode;
   }

   public void setOutputMode(OutputMode v) {
      this.outputMode = v;
   }

   // Only values that are still unset are taken from the parameters.
   public void loadFromConfig(ActionParams params) throws ConnectorException {
      if (ConfigUtils.isEmpty(this.requestType) && !ConfigUtils.isEmpty(params.get("requesttype"))) {
         this.requestType = params.get("requesttype");
      }

      if (ConfigUtils.isEmpty(this.postData) && !ConfigUtils.isEmpty(params.get("postdata"))) {
         this.postData = params.get("postdata");
      }

      if (ConfigUtils.isEmpty(this.baseUrl) && !ConfigUtils.isEmpty(params.get("baseurl"))) {
         this.baseUrl = params.get("baseurl");
      }

      // url comes from RequestConfigBase and follows the same fill-once rule.
      if (ConfigUtils.isEmpty(this.url) && !ConfigUtils.isEmpty(params.get("url"))) {
         this.url = params.get("url");
      }

      if (!this.usesTransform && !ConfigUtils.isEmpty(params.get("usetransformsink"))) {
         this.usesTransform = ConfigUtils.toBoolean(params.get("usetransformsink"), false);
      }

      int i;
      if (this.repeatElements.size() == 0) {
         // All indexed values of a key are read in index order.
         for(i = 0; i < params.count("repeatelementxpath"); ++i) {
            this.repeatElements.add(params.get("repeatelementxpath", i));
         }
      }

      if (this.subRepeatElements.size() == 0) {
         for(i = 0; i < params.count("subrepeatelement"); ++i) {
            this.subRepeatElements.add(params.get("subrepeatelement", i));
         }
      }

      if (this.elementMap.size() == 0) {
         // The count of elementname values drives the loop, and each key is the elementpath at the
         // same index, so entries map path to name.
         for(i = 0; i < params.count("elementname"); ++i) {
            this.elementMap.put(params.get("elementpath", i), params.get("elementname", i));
         }
      }

      if (this.aggregateMap.size() == 0) {
         for(i = 0; i < params.count("aggregatepath"); ++i) {
            // Also keyed by path, with the count taken from aggregatepath.
            this.aggregateMap.put(params.get("aggregatepath", i), params.get("aggregatename", i));
         }
      }

      if (this.delimitedMap.size() == 0) {
         for(i = 0; i < params.count("delimitedpath"); ++i) {
            // This map runs the other way: it is keyed by delimitedname and holds delimitedpath.
            this.delimitedMap.put(params.get("delimitedname", i), params.get("delimitedpath", i));
         }
      }

   }
}
