package RalleTro;

/**
 * A SQL dialect QueryBuilder writes queries in: the base one writes a row limit as LIMIT, as SQLite does.
 */
public class SqlDialect {
   private final boolean fetchFirst;

   public SqlDialect() {
      // The base dialect writes a row limit as LIMIT n.
      this(false);
   }

   /**
    * Subclasses pass true to write FETCH FIRST n ROWS ONLY.
    */
   protected SqlDialect(boolean fetchFirst) {
      this.fetchFirst = fetchFirst;
   }

   /** True when a row limit is written as FETCH FIRST n ROWS ONLY instead of LIMIT n. */
   public boolean usesFetchFirst() {
      return this.fetchFirst;
   }
}
