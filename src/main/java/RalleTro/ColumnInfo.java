package RalleTro;

/**
 * Metadata of a result column.
 */
public class ColumnInfo {
}
