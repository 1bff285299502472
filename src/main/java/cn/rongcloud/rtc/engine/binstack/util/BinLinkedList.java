package cn.rongcloud.rtc.engine.binstack.util;

/**
 * Doubly linked list of BinLinkedNode: a node is added at the tail and removed in constant time,
 * and knows the list it is in. Not synchronized.
 */
public class BinLinkedList<K> {
    private BinLinkedNode<K> head;
    private BinLinkedNode<K> tail;

    public BinLinkedNode<K> add(K object) {
        BinLinkedNode<K> node = new BinLinkedNode<>(object);
        node.list = this;
        node.previous = tail;
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
        return node;
    }

    /**
     * Does nothing for a node of another list or one already removed.
     */
    public void remove(BinLinkedNode<K> node) {
        if (node.list != this) {
            return;
        }
        if (node.previous == null) {
            head = node.next;
        } else {
            node.previous.next = node.next;
        }
        if (node.next == null) {
            tail = node.previous;
        } else {
            node.next.previous = node.previous;
        }
        node.next = node.previous = null;
        node.list = null;
    }

    public BinLinkedNode<K> first() {
        return head;
    }

    public BinLinkedNode<K> next(BinLinkedNode<K> node) {
        return node.next;
    }

    public void clear() {
        while (head != null) {
            remove(head);
        }
    }
}
