/*
 * Base for a doubly linked node, with public next and prev references.
 */
package com.ds.ui;

public abstract class TreeNode<T> {
    public TreeNode<T> next;
    public TreeNode<T> prev;
}
