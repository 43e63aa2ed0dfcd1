/*
 * Declares one no-argument callback, onLoadMore, for implementers to supply.
 */
package com.util.game.tt.utils;

public interface ILoadMoreListener
{
    void onLoadMore();
}
