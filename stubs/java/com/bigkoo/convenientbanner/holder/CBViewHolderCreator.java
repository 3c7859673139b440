// Stand-in for ConvenientBanner: makes a new Holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {

    /** Returns a new {@link Holder}. */
    Object createHolder();
}
