package RalleTro;

/**
 * The SQL traits of a database as its driver provider reports them: identifier quoting, parameter marker
 * and what the database supports.
 */
public class ConnectionSettings2 {
   private final String identifierFormat;
   private final String parameterMarker;
   private final boolean batchUpdates;
   private final boolean schemas;
   private final boolean catalogs;
   private final boolean limitClause;
   private final boolean offsetClause;
   private final boolean flag;

   /**
    * The booleans are positional in this order; swapping two of them still compiles.
    */
   public ConnectionSettings2(String identifierFormat, String parameterMarker, boolean batchUpdates, boolean schemas,
         boolean catalogs, boolean limitClause, boolean offsetClause, boolean flag) {
      this.identifierFormat = identifierFormat;
      this.parameterMarker = parameterMarker;
      this.batchUpdates = batchUpdates;
      this.schemas = schemas;
      this.catalogs = catalogs;
      this.limitClause = limitClause;
      this.offsetClause = offsetClause;
      this.flag = flag;
   }

   /** String.format pattern a quoted identifier is written with, e.g. {@code "%s"} in double quotes. */
   public String getIdentifierFormat() {
      // With the format "\"%s\"", the table Orders is written as "Orders", quotes included.
      return this.identifierFormat;
   }

   public String getParameterMarker() {
      return this.parameterMarker;
   }
}
