package RalleTro;

/**
 * Doubly linked list kept in insertion order; callers walk it from {@link #first()} through
 * {@link Node#next}.
 */
class PacketList {
    /** One link; {@code value} is the stored object. */
    static class Node {
        Object value;
        Node next;
        Node prev;
    }

    private Node head;
    private Node tail;

    /** The first node, or null when the list is empty. */
    public Node first() {
        return head;
    }

    public void add(Object value) {
        Node node = new Node();
        node.value = value;
        // The new node links back to the old tail; its next stays null because it becomes the
        // tail.
        node.prev = tail;
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
    }

    public void remove(Node node) {
        removeRange(node, node);
    }

    /** Unlinks start to end inclusive; the removed nodes keep their links, so a walk can go on from end.next. */
    public void removeRange(Node start, Node end) {
        // Removing from the front moves head to the node after end.
        if (start.prev == null) {
            head = end.next;
        } else {
            start.prev.next = end.next;
        }
        // Removing up to the back moves tail to the node before start.
        if (end.next == null) {
            tail = start.prev;
        } else {
            end.next.prev = start.prev;
        }
    }

    public void clear() {
        // Only head and tail are dropped; the nodes keep their links to each other.
        head = null;
        tail = null;
    }
}
