/*
 * Maps each item to a view type, and each view type to a layout.
 */
package jz.jzdb.base_adapter;

/**
 * 多布局item
 */

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int viewType);

    int getItemViewType(int pos, T t);

}
