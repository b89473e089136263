package RalleTro;

/**
 * The DB2 dialect: DB2 has no LIMIT clause, a row limit is written FETCH FIRST n ROWS ONLY.
 */
public class Db2SqlDialect extends SqlDialect {
   public Db2SqlDialect() {
      super(true);
   }
}
