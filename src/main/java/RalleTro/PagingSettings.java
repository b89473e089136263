/*
 * Paging settings: a limit, set through a chainable setter, and an enabled flag.
 */
package RalleTro;

interface PagingSettings extends Settings {

    PagingSettings setLimit(int limit);

    int getLimit();

    boolean isEnabled();
}
