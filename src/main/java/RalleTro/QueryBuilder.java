package RalleTro;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Fetch;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.util.TablesNamesFinder;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;
import net.sf.jsqlparser.util.deparser.SelectDeParser;
import net.sf.jsqlparser.util.deparser.StatementDeParser;

/**
 * Writes a parsed statement as SQL for one dialect and one database's settings: table, alias and column
 * names quoted with the settings' identifier format, each {@code ?} written as the settings' parameter marker.
 */
public class QueryBuilder {
   /**
    * Shared through getInstance, so setSettings on it changes the settings for every caller of the
    * shared builder.
    */
   private static final QueryBuilder INSTANCE = new QueryBuilder(new SqlDialect());
   private final SqlDialect dialect;
   /**
    * Until setSettings is called: identifiers in double quotes and "?" as the parameter marker.
    */
   private ConnectionSettings2 settings = new ConnectionSettings2("\"%s\"", "?", false, false, false, false, false, false);

   private QueryBuilder(SqlDialect dialect) {
      this.dialect = dialect;
   }

   /** A builder for a dialect named "DB2"; any other name ("Sqlite") gets the base dialect. */
   public static QueryBuilder forDialect(String name) {
      return new QueryBuilder(ConfigUtils.equalsIgnoreCase(name, "DB2") ? new Db2SqlDialect() : new SqlDialect());
   }

   public static QueryBuilder forDialect(SqlDialect dialect) {
      return new QueryBuilder(dialect);
   }

   /** The shared builder of the base dialect. */
   static QueryBuilder getInstance() {
      return INSTANCE;
   }

   /** The conditions joined with AND. */
   String format(ConditionWrapper wrapper) {
      // An empty condition list gives an empty string.
      StringBuilder s = new StringBuilder();
      for (Condition c : wrapper.conditions) {
         if (s.length() > 0)
            s.append(" AND ");
         s.append(c);
      }
      return s.toString();
   }

   public void setSettings(ConnectionSettings2 settings) {
      this.settings = settings;
   }

   public String build(Statement statement) throws Exception {
      // Names are rewritten on a copy, so the caller's tree is left as it was.
      Statement copy = CCJSqlParserUtil.parse(statement.toString());
      new NameQuoter().quoteAll(copy);

      // For dialects that use FETCH FIRST, LIMIT 10 becomes FETCH FIRST 10 ROWS ONLY. A LIMIT that
      // carries its own offset (LIMIT 5, 10) is left as written.
      if (this.dialect.usesFetchFirst() && copy instanceof Select) {
         Select select = (Select) copy;
         Limit limit = select.getLimit();
         if (limit != null && limit.getRowCount() != null && limit.getOffset() == null) {
            Fetch fetch = new Fetch();
            fetch.setExpression(limit.getRowCount());
            fetch.setFetchParamFirst(true);
            fetch.addFetchParameter("ROWS");
            fetch.addFetchParameter("ONLY");
            select.setLimit(null);
            select.setFetch(fetch);
            // A separate OFFSET clause gets ROWS added: OFFSET 5 becomes OFFSET 5 ROWS.
            if (select.getOffset() != null && select.getOffset().getOffsetParam() == null)
               select.getOffset().setOffsetParam("ROWS");
         }
      }

      // Every ? in the statement, in any clause, is written as this marker.
      final String marker = this.settings.getParameterMarker();
      StringBuilder buffer = new StringBuilder();
      ExpressionDeParser expressions = new ExpressionDeParser() {
         @Override
         public void visit(JdbcParameter parameter) {
            getBuffer().append(marker);
         }

         @Override
         public void visit(Column column) {
            // the parser reads TRUE and FALSE as column names
            if (column.getTable() != null || !column.getColumnName().matches("(?i)true|false")) {
               column.setColumnName(quote(column.getColumnName()));
               // A qualifier is quoted with its column: t.a becomes "t"."a".
               if (column.getTable() != null && column.getTable().getName() != null)
                  quoteTable(column.getTable());
            }
            super.visit(column);
         }
      };
      SelectDeParser selects = new SelectDeParser(expressions, buffer);
      // Both deparsers write into the one buffer, and the expression deparser needs the select
      // deparser to write sub-queries.
      expressions.setSelectVisitor(selects);
      expressions.setBuffer(buffer);
      copy.accept(new StatementDeParser(expressions, selects, buffer));
      return buffer.toString();
   }

   /** Quotes a name with the identifier format, dropping the quotes it was written with. */
   private String quote(String name) {
      // One matching pair of ", [ ] or ` quotes is stripped first so a name is not quoted twice:
      // [Order] becomes "Order" with the default format. A one-character name is formatted as it
      // is. The format takes the name for its one %s.
      if (name.length() > 1) {
         char first = name.charAt(0), last = name.charAt(name.length() - 1);
         if ((first == '"' && last == '"') || (first == '[' && last == ']') || (first == '`' && last == '`'))
            name = name.substring(1, name.length() - 1);
      }
      return String.format(this.settings.getIdentifierFormat(), name);
   }

   /** Walks every table and alias of a statement and quotes their names in place; columns are quoted as they are written. */
   private class NameQuoter extends TablesNamesFinder {
      void quoteAll(Statement statement) {
         init(true);
         statement.accept(this);
      }

      private void quoteAlias(Alias alias) {
         if (alias != null)
            alias.setName(quote(alias.getName()));
      }

      /**
       * Only the alias is quoted here; the item's columns are quoted when written.
       */
      @Override
      public void visit(SelectItem item) {
         quoteAlias(item.getAlias());
         super.visit(item);
      }

      @Override
      public void visit(ParenthesedSelect select) {
         quoteAlias(select.getAlias());
         super.visit(select);
      }

      @Override
      public void visit(Insert insert) {
         // the column list of an INSERT is not written through the expression visitor
         if (insert.getColumns() != null)
            for (Column c : insert.getColumns())
               c.setColumnName(quote(c.getColumnName()));
         super.visit(insert);
      }

      /**
       * super is not called: names are quoted in place, not collected, and the table's alias is
       * quoted with it.
       */
      @Override
      public void visit(Table table) {
         quoteTable(table);
         quoteAlias(table.getAlias());
      }
   }

   /**
    * Each part present is quoted: db.s.t becomes "db"."s"."t".
    */
   private void quoteTable(Table table) {
      if (table.getName() != null)
         table.setName(quote(table.getName()));
      if (table.getSchemaName() != null)
         table.setSchemaName(quote(table.getSchemaName()));
      if (table.getDatabase() != null && table.getDatabase().getDatabaseName() != null)
         table.getDatabase().setDatabaseName(quote(table.getDatabase().getDatabaseName()));
   }
}
