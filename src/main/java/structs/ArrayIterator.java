/*
 * Walks the list by index and reads its size on every call, so elements appended during iteration
 * are still reached; remove keeps Iterator's default.
 */
package structs;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates a list from the first element to the last.
 */
public final class ArrayIterator<T> implements Iterator<T> {
    private final List<T> list;
    private int index;

    public ArrayIterator(List<T> list) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return index < list.size();
    }

    @Override
    public T next() {
        if (index >= list.size()) {
            throw new NoSuchElementException();
        }
        // Post-increment returns the element at the old index and then advances: index 0 yields
        // list.get(0) and leaves index at 1.
        return list.get(index++);
    }
}
