package com.jwenfeng.library.pulltorefresh;

/**
 * Stand-in for the jwenfeng pull-to-refresh library (not served by Maven Central): told when the
 * user pulls the list down to refresh it or up at its end to load more.
 */
public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
