package cn.rongcloud.rtc.engine.binstack.util;

/**
 * Node of a BinLinkedList. The fields next, previous and list are package-private, so the list
 * class in this package can relink nodes.
 */
public class BinLinkedNode<K> {

    // Instance Properties
    private K _object;

    BinLinkedNode<K> next;
    BinLinkedNode<K> previous;
    BinLinkedList<K> list;

    // Convenience Constructor
    // @param object The object you want to store in the node
    public BinLinkedNode(K object) {
        _object = object;
    }

    // Convenience getter for the object
    // @return Returns the stored object
    public K object() {
        return _object;
    }

}
