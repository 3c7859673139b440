// Stand-in for TwinklingRefreshLayout: the pull listener; a(layout) is called when a pull-to-refresh starts.
package com.lcodecore.tkrefreshlayout;

public abstract class f {
    /** The user pulled far enough: load fresh data, then call layout.a() to close the header. */
    public void a(TwinklingRefreshLayout refreshLayout) {
    }
}
