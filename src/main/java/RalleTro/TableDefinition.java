/*
 * Maps each HTTP method of one API path to its operation; setters store under fixed method keys
 * and getters read them back, null for a method never set.
 */
package RalleTro;

import java.util.Hashtable;

/**
 * One path of an API document: its operations by HTTP method.
 */
public class TableDefinition {
   /**
    * One operation per method: setting a method again replaces the earlier one, and since
    * Hashtable rejects null values a null operation makes the setter throw.
    */
   private final Hashtable<HttpMethod, OperationDefinition> operations = new Hashtable<HttpMethod, OperationDefinition>();

   public void setGet(OperationDefinition operation) {
      operations.put(HttpMethod.GET, operation);
   }

   public void setPost(OperationDefinition operation) {
      operations.put(HttpMethod.POST, operation);
   }

   public void setPut(OperationDefinition operation) {
      operations.put(HttpMethod.PUT, operation);
   }

   public void setDelete(OperationDefinition operation) {
      operations.put(HttpMethod.DELETE, operation);
   }

   public void setPatch(OperationDefinition operation) {
      operations.put(HttpMethod.PATCH, operation);
   }

   public Hashtable<HttpMethod, OperationDefinition> getOperations() {
      return operations;
   }

   /**
    * Only GET, POST and PUT have getters; DELETE and PATCH are read through getOperations.
    */
   public OperationDefinition getGetOperation() {
      return operations.get(HttpMethod.GET);
   }

   public OperationDefinition getPostOperation() {
      return operations.get(HttpMethod.POST);
   }

   public OperationDefinition getPutOperation() {
      return operations.get(HttpMethod.PUT);
   }
}
