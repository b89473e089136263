/*
 * Pairs an int index with its IndexType; both fields are final.
 */
package RalleTro;

class TypedIndex {
    
    public final IndexType type;
    public final int       index;
    
    TypedIndex(int index, IndexType type) {
        this.index = index;
        this.type = type;
    }
}
