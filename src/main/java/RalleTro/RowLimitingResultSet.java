/*
 * Wraps a cursor and counts forward moves so next stops after maxRows rows without asking the
 * delegate for more. previous and absolute adjust the count; all other calls pass straight
 * through.
 */
package RalleTro;

/**
 * A ResultCursor that wraps another one and limits the total rows stepped over.
 */

class RowLimitingResultSet
implements ResultCursor{
  private ResultCursor delegate = null;
  private int maxRows = -1;
  private int rowCount = 0;

  public RowLimitingResultSet(ResultCursor delegate, int limitRows){
    // A negative limit becomes 0, which makes next return false from the start.
    if (limitRows < 0)
        limitRows = 0;
    
    this.delegate = delegate;
    this.maxRows = limitRows;
    rowCount = 0;
  }

  private boolean stepBack(){
    rowCount--;
    if (rowCount < 0)
      rowCount = 0;

     return true;
  }

  private boolean tryAdvance(){
    if (rowCount >= maxRows)
      return false;
    rowCount++;
    return true;
  }

  private boolean seekTo(int rowIndex){
    if (rowIndex < 0)
      rowIndex = -1;

    if (rowIndex >= maxRows) {
      return false;
    }

    // Row index i counts as i+1 rows seen; negative indexes map to a count of 0.
    rowCount = rowIndex+1;
    return true;
  }

  @Override
  public boolean previous()
  throws Exception {
    return delegate.previous() && stepBack();
}

  @Override
  public boolean next()
  throws Exception {
    // The limit check runs first, so with maxRows 2 the third next returns false without moving
    // the delegate; the count still rises when the delegate then reports no row.
    return tryAdvance() && delegate.next();
}

  @Override
  public boolean absolute(int idx)
  throws Exception{
    return seekTo(idx) && delegate.absolute(idx);
  }

  @Override
  public void close()
  throws Exception{
    delegate.close();
  }

  @Override
  public ColumnInfo[] getColumns()
  throws Exception{
    return delegate.getColumns();
  }

  @Override
  public Object getObject(int i)
  throws Exception{
    return delegate.getObject(i);
  }

  @Override
  public Object getValue(int idx, int colType)
  throws Exception{
    return delegate.getValue(idx,colType);
  }

  @Override
  public int getCursorType(){
    return delegate.getCursorType();
  }

  @Override
  public int getRowCount()
  throws Exception{
    return delegate.getRowCount();
  }

  @Override
  public void setRowListener(RowListener action){
    delegate.setRowListener(action);
  }
}
