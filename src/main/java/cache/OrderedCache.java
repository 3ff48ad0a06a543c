/*
 * Keeps key-value nodes in a doubly linked chain in insertion order, with a HashMap from key to
 * node for lookup; put appends new keys at the tail, and remove calls the base class before
 * dropping the map entry.
 */
package cache;

import java.util.HashMap;

public final class OrderedCache extends BaseCache {

    public HashMap map = new HashMap();

    @Override
    public final Node get(Object key) {
        return (Node) map.get(key);
    }

    public final Object put(Object key, Object value) {
        Node existing = get(key);
        // A key already present is left unchanged: its current value is returned and the new value
        // is ignored.
        if (existing != null) {
            return existing.value;
        }
        HashMap map = this.map;
        Node node = new Node(key, value);
        size++;
        Node tail = this.tail;
        // Empty chain: the new node becomes both head and tail.
        if (tail == null) {
            head = node;
            this.tail = node;
        } else {
            tail.next = node;
            node.previous = tail;
            this.tail = node;
        }
        map.put(key, node);
        return null;
    }

    @Override
    public final Object remove(Object key) {
        Object removed = super.remove(key);
        map.remove(key);
        return removed;
    }

}
