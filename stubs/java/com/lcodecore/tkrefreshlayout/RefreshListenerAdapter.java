// Stand-in for TwinklingRefreshLayout: the listener base class with empty callbacks.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter extends f {
}
