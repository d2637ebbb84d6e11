/*
 * Linked node of Views that also holds a payload node; toString needs view to be non-null.
 */
package com.ds.ui;

import android.view.View;

public class ViewNode<T extends TreeNode> extends TreeNode<View> {
    View view;
    T node;

    public T getNode() {
        return node;
    }

    public void setNode(T node) {
        this.node = node;
    }

    @Override
    public String toString() {
        return " view:" + view.toString() + ", node:" + node;
    }
}
