/*
 * Supplies the DB2 settings for a driver provider: the driver class, double-quoted identifiers,
 * batch updates on, and schemas and catalogs off. One SqlDialect instance is shared by every
 * object through the static field, while newDriverProvider returns a fresh provider. Queries are
 * rendered by a QueryBuilder for that dialect using this provider's connection settings, and
 * buildQueryPart writes upserts as MERGE statements.
 */
package RalleTro;

import java.sql.SQLException;
import java.util.List;

class Db2Dialect extends DriverProvider {
   private static final SqlDialect dialect = new Db2SqlDialect();

   public Db2Dialect() {
   }

   @Override
   public SqlDialect getDialect() {
      return dialect;
   }

   @Override
   public String getDefaultDriverClassName() {
      return "com.ibm.db2.jcc.DB2Driver";
   }

   @Override
   public String getIdentifierFormat() {
      // Format pattern in which %s takes the identifier name, so name becomes "name" in double
      // quotes.
      return "\"%s\"";
   }

   @Override
   public DriverProvider newDriverProvider() {
      return new Db2Dialect();
   }

   @Override
   public Object convertParameter(Object value, int jdbcType) throws SQLException {
      // Values go to the driver unchanged, whatever the JDBC type.
      return value;
   }

   @Override
   public boolean supportsBatchUpdates() {
      return true;
   }

   @Override
   public boolean supportsSchemas() {
      return false;
   }

   @Override
   public boolean supportsCatalogs() {
      return false;
   }

   @Override
   public String renderQuery(QueryNode queryNode) throws Exception {
      QueryBuilder builder = QueryBuilder.forDialect(this.getDialect());
      builder.setSettings(this.getConnectionSettings());
      return builder.build(queryNode.getStatement());
   }

   @Override
   public String getCurrentSchema() throws Exception {
      return "9.7.0";
   }

   // Builds a MERGE that matches rows on the key columns, updates the other columns and inserts missing rows.
   @Override
   public String buildQueryPart(String targetTable, String sourceQuery, List<String> columns, int[] keyIndices) throws Exception {
      // All four builders are filled in one pass over the columns, and a separator is added only
      // once a builder is non-empty, so none of them starts with a comma.
      StringBuilder joinCondition = new StringBuilder();
      StringBuilder updateClauses = new StringBuilder();
      StringBuilder insertCols = new StringBuilder();
      StringBuilder insertVals = new StringBuilder();

      for(int i = 0; i < columns.size(); ++i) {
         String col = columns.get(i);
         if (insertCols.length() > 0) {
            insertCols.append(",");
         }

         insertCols.append(this.formatIdentifier(col));
         boolean isKey = false;

         // A column is a key when its index appears in keyIndices; key columns form the ON
         // condition and are left out of UPDATE SET.
         for(int c = 0; c < keyIndices.length; ++c) {
            if (keyIndices[c] == i) {
               isKey = true;
               if (joinCondition.length() > 0) {
                  joinCondition.append(" AND ");
               }

               joinCondition.append("A.").append(this.formatIdentifier(col)).append("=B.").append(this.formatIdentifier(col));
            }
         }

         if (!isKey) {
            if (updateClauses.length() > 0) {
               updateClauses.append(",");
            }

            updateClauses.append("A.").append(this.formatIdentifier(col)).append("=B.").append(this.formatIdentifier(col));
         }

         if (insertVals.length() > 0) {
            insertVals.append(",");
         }

         insertVals.append("B.").append(this.formatIdentifier(col));
      }

      // Example: table T, source S, columns [id, name] and keyIndices [0] give MERGE INTO T AS A
      // USING S AS B ON (A.id=B.id) WHEN MATCHED THEN UPDATE SET A.name=B.name WHEN NOT MATCHED
      // THEN INSERT (id,name) VALUES (B.id,B.name); with each name passed through
      // formatIdentifier. If every column is a key, the WHEN MATCHED clause is left out.
      return "MERGE INTO " + targetTable + " AS A USING " + sourceQuery + " AS B " + "ON (" + joinCondition.toString() + ")" + (updateClauses.length() > 0 ? " WHEN MATCHED THEN UPDATE SET " + updateClauses.toString() : "") + " WHEN NOT MATCHED THEN INSERT (" + insertCols.toString() + ") VALUES (" + insertVals.toString() + ");";
   }
}
