/*
 * A node of the character trie used by the word filter. Each node holds one character as value,
 * its children in a Hashtable keyed by character string, and a parent link. getFullWord rebuilds a
 * word by walking parent links up to the root and prefixing each value on the way.
 */
package com.ixsatro.common.utils.wordFilter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class TreeNode {
    public String value;
    public boolean isEnd = false;
    public TreeNode parent;
    private boolean isLeaf;
    private Hashtable data = new Hashtable();

    public TreeNode getChild(String name) {
        return (TreeNode) data.get(name);
    }

    /**
     * A child already stored under the same key is replaced by the new node.
     */
    public TreeNode addChild(String str) {
        TreeNode node = new TreeNode();
        data.put(str, node);
        node.value = str;
        node.parent = this;
        return node;
    }

    public String getFullWord() {
        String rt = value;
        TreeNode par = parent;
        while (par != null) {
            rt = par.value + rt;
            par = par.parent;
        }
        return rt;
    }

    public boolean isLeaf() {
        int index = 0;
        Set entrySet = data.entrySet();
        Iterator it = entrySet.iterator();
        while (it.hasNext()) {
            it.next();
            index++;
        }
        // true when the node has no children.
        isLeaf = index == 0 ? true : false;
        return isLeaf;
    }
}
