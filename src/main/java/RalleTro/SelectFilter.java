package RalleTro;

import java.util.Hashtable;
import java.util.Vector;

/**
* 
* SelectFilter is an implementation of a FilterBase that encapsulates all the properties of the select clause.
*/
public class SelectFilter extends FilterBase {	
	/**
	 * Holds the select clause state. A limit of -1 means no limit.
	 */
	private int count = 0;
	private Vector columns;
	private Hashtable aliases;
	private int offset = 0;
	private int limit = -1;
	
	@Override
	public int getType() {
		// filter type of a select clause
		return 1;
	}
	
	/**
	 * Gets the limit.
	 * @return The limit.
	 */
	@Override
	public int getLimit() {
	    return this.limit;
	}
	
	/**
	 * Sets the limit
	 * @param limit The limit.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	/**
	 * Gets the offset.
	 * @return The offset.
	 */
	public int getOffset() {
	    return this.offset;
	}
	
	/**
	 * Sets the offset.
	 * @param offset The offset.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	/**
	 * Gets the count.
	 * @return The count.
	 */
	public int getCount() {
	    return this.count;
	}
	
	/**
	 * Sets the count.
	 * @param count The count.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * Adds the specified column.
	 * @param column The name of the column to add.
	 */
	public void addColumn(String column) {
		if (columns == null) {
			columns = new Vector();
		}
		
		columns.add(column);
	}
	
	/**
	 * Adds a column mapping.
	 * @param column The original column
	 * @param alias The new column name.
	 */
	public void addColumnMapping(String column, String alias) {
		// The alias table is created even when no alias is given, but the column is always added.
		if (aliases == null) {
			aliases = new Hashtable();
		} 
		
		addColumn(column);
		if (alias != null && alias.length() > 0)
			CollectionUtils.put(aliases, column, alias);
	}
	
	/**
	 * Gets the alias for the specified column.
	 * @param column The name of the column to get the alias for.
	 * @return The alias
	 */
	public String getAlias(String column) {
		// Returns null for a column with no alias when other aliases exist, and "" when there are
		// no aliases at all.
		if (aliases != null && CollectionUtils.size(aliases) > 0)
			return (String)CollectionUtils.get(aliases, column);
		
		return "";
	}
	
	/**
	 * Gets whether or not any columns are being selected.
	 * @return True if any column has been selected. False, otherwise.
	 */
	public boolean hasColumns() {
		return columns != null && columns.size() > 0;
	}

	/**
	 * Checks if a particular column is part of the column collection
	 */
	public boolean isColumnSelected(String columnName) {
		// With no explicit columns, every column counts as selected.
		if (isSelectAll() && ConfigUtils.isWildcard(columnName)) {
			return true;
		}
		
		if (hasColumns())
			return columns.indexOf(columnName) >= 0 ? true : false;

		return true;
	}
	
	/**
	 * Checks whether or not this SelectFilter matches the one specified.
	 * @param filter The filter being matched.
	 */
	@Override
	public boolean matches(FilterBase filter) {
		if (filter.getType() != 1)
			return false;
		
		if (!super.matches(filter))
			return false;
		
		SelectFilter that = (SelectFilter)filter;
		
		Vector thisColumns = this.columns;
		Vector thatColumns = that.columns;
		
		int thisColumnsCount = thisColumns != null ? thisColumns.size() : 0;
		int thatColumnsCount = thatColumns != null ? thatColumns.size() : 0;
		
		return (count == that.count && offset == that.offset && limit == that.limit && thisColumnsCount == thatColumnsCount);
	}	
}
