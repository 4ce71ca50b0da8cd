// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): a row of a multi-type list.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The view type of the row, as registered with addItemType. */
    int getItemType();
}
