/*
 * Derives a column's numeric scale from a metadata row holding DataType and NumericScale columns,
 * and declares that value as an INTEGER column. getTypeInfo builds that INTEGER type description
 * once per instance and caches it.
 */
package RalleTro;

import java.sql.Types;

class ScaleAwareTypeMapper
extends ColumnPropertyMapper
{
  private ColumnTypeInfo cachedMetadata;

  @Override
  public Object getValue(QueryContext context, ResultCursor resultSet) throws Exception
  {
    int fieldDataType = -1;
    int scale = -1;
    int fieldIndex = -1;
    Object val = null;
    
    EnhancedColumnList cmd = new EnhancedColumnList(resultSet.getColumns());
    
    if ((fieldIndex = cmd.indexOf("DataType", null)) > -1) {
      fieldDataType = (Integer) resultSet.getValue(fieldIndex, Types.INTEGER); 
    }
    
    if ((fieldIndex = cmd.indexOf("NumericScale", null)) > -1) {
      scale = ConfigUtils.toInt((String)resultSet.getValue(fieldIndex, Types.VARCHAR), -1);
    }
    
    // With a scale present or appliesTo accepting the provider, integer types give 0, numeric and
    // time types give the parsed scale, and any other or missing DataType gives null; DECIMAL with
    // NumericScale "2" gives 2.
    if (scale > -1 || appliesTo(context.getProvider())) {
      switch(fieldDataType) {
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.INTEGER:
        case Types.SMALLINT:
          // integer types have no scale
          val = 0;
          break;
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.FLOAT:
        case Types.DOUBLE:
          val = scale;
          break;
        case Types.TIME:
        case Types.TIMESTAMP:
          val = scale;
          break;
      }
    }     
    
    return val;
  }

  @Override
  public ColumnTypeInfo getTypeInfo(QueryContext context)
    throws Exception
  {
    if (cachedMetadata == null) {
      int[] defaults = SqlTypes.getTypeDefaults(context.getProvider(), Types.INTEGER, null, null, null, false);
      cachedMetadata = new ColumnTypeInfo(Types.INTEGER, defaults[0], defaults[1], defaults[2]);
    }
    return cachedMetadata;
  }

}
