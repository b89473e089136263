package RalleTro;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The model of an API document: its header fields, its paths with their operations and its
 * definitions by name.
 */
public class SchemaRegistry {
   private String version;
   private boolean openApi;
   private String host;
   private String basePath;
   private InfoDefinition info;
   private Vector<Scheme> schemes = new Vector<Scheme>();
   private Vector<TagObject> tags = new Vector<TagObject>();
   private Hashtable<String, TableDefinition> paths = new Hashtable<String, TableDefinition>();
   /**
    * Keyed by the same names getRefKey gives, so findResultSchema's result can be passed to
    * getSchemaProperties.
    */
   private Hashtable<String, DefinitionSchema> definitions = new Hashtable<String, DefinitionSchema>();

   public void setVersion(String version) {
      this.version = version;
   }

   public void setOpenApi(boolean openApi) {
      this.openApi = openApi;
   }

   public boolean isOpenApi() {
      return openApi;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public void setBasePath(String basePath) {
      this.basePath = basePath;
   }

   public void setInfo(InfoDefinition info) {
      this.info = info;
   }

   public void setSchemes(Vector<Scheme> schemes) {
      this.schemes = schemes;
   }

   public void setTags(Vector<TagObject> tags) {
      this.tags = tags;
   }

   public void setPaths(Hashtable<String, TableDefinition> paths) {
      this.paths = paths;
   }

   /** The paths, such as "/V1/products/{sku}", with their operations. */
   public Hashtable<String, TableDefinition> getTableMap() {
      // The live table, not a copy.
      return paths;
   }

   public void setDefinitions(Hashtable<String, DefinitionSchema> definitions) {
      this.definitions = definitions;
   }

   /** The definitions by name, such as "catalog-data-product-interface". */
   public Hashtable<String, DefinitionSchema> getTables() {
      return definitions;
   }

   /**
    * The name of the definition the operation's 200 response refers to, or that its items refer
    * to for an array; null when there is none.
    */
   public String findResultSchema(OperationDefinition operation) {
      // Only the "200" key is read. An operation answering only with "201" gives null.
      ResponseDefinition response = operation.getResponses().get("200");
      SchemaField schema = response == null ? null : response.getSchema();
      // An ObjectField is replaced by its items' schema. Null items give null.
      if (schema instanceof ObjectField) {
         schema = ((ObjectField) schema).getItems();
      }
      return schema == null ? null : schema.getRefKey();
   }

   /** The properties of an object definition; empty for an unknown or array definition. */
   public Hashtable<String, SchemaField> getSchemaProperties(String name) {
      DefinitionSchema definition = definitions.get(name);
      // For an object definition this returns its own table. Otherwise it returns a new empty
      // table, so writes to it are lost.
      return definition instanceof TableSchema ? ((TableSchema) definition).getProperties() : new Hashtable<String, SchemaField>();
   }
}
