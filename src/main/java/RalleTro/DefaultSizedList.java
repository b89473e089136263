/*
 * A SizedList whose constructor sets its maximum size to 10.
 */
package RalleTro;

class DefaultSizedList extends SizedList {

    public DefaultSizedList() {
        this.setMaxSize(10);
    }

}
