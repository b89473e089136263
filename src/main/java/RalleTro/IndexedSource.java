/*
 * Gives indexed access to SourceItem entries, with size giving the number of items.
 */
package RalleTro;

public interface IndexedSource {
   int size();

   SourceItem get(int index) throws Exception;
}
