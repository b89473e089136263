package RalleTro;

import java.sql.Types;

/**
 * The converter of TIME columns. With keepRawString, text values are given back unchanged as text or TIME.
 */
public class TimeValueConverter extends DateValueConverter {
   @Override
   public Object convert(Object value, int targetDataType, int columnWidth) throws ConnectorException {
      // Raw strings skip parsing only for VARCHAR or TIME targets; any other target is still
      // converted.
      if (keepRawString && value instanceof String && (targetDataType == Types.VARCHAR || targetDataType == Types.TIME)) {
         return value;
      }
      return super.convert(value, targetDataType, columnWidth);
   }
}
