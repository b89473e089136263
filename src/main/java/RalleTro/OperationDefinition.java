package RalleTro;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One operation of an API path: its method, tags (the service names), parameters and responses
 * by status code.
 */
public class OperationDefinition {
   private String operationId;
   private String description;
   private String method;
   /**
    * The collections start empty, so getters return null only after a setter was passed null.
    */
   private Vector<String> tags = new Vector<String>();
   private Vector<ParameterDefinition> parameters = new Vector<ParameterDefinition>();
   /**
    * The keys are status codes as strings, such as "200".
    */
   private Hashtable<String, ResponseDefinition> responses = new Hashtable<String, ResponseDefinition>();

   public void setOperationId(String operationId) {
      this.operationId = operationId;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setMethod(String method) {
      this.method = method;
   }

   /** The lower-case method name, such as "get". */
   public String getVerb() {
      // Returned as set; no case is changed here.
      return method;
   }

   /**
    * The setters keep the caller's collections themselves, so later changes by the caller show
    * through.
    */
   public void setTags(Vector<String> tags) {
      this.tags = tags;
   }

   /** The tags: the names of the services the operation belongs to. */
   public Vector<String> getTags() {
      return tags;
   }

   public void setParameters(Vector<ParameterDefinition> parameters) {
      this.parameters = parameters;
   }

   public Vector<ParameterDefinition> getParameters() {
      return parameters;
   }

   public void setResponses(Hashtable<String, ResponseDefinition> responses) {
      this.responses = responses;
   }

   Hashtable<String, ResponseDefinition> getResponses() {
      return responses;
   }
}
