package com.dorvevex.listener;

/**
 * Row callbacks of the RecyclerView adapters; positions are adapter positions.
 */
public interface OnRecyclerListener {
    void onItemClick(int position);

    void onItemMultiListener(int position, boolean flag);
}
