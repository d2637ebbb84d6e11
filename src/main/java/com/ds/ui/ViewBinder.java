/*
 * Abstract callback that binds a node's data onto a given Android View.
 */
package com.ds.ui;

import android.view.View;

public abstract class ViewBinder<T extends TreeNode> {
    public abstract void bind(View view, T data);
}
