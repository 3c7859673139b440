package com.valnorix.cplusschool.Vote.fragment;

/**
 * Every poll (state 2), running or ended; a row opens the poll as VoteFragment's rows do.
 */
public class AllVoteFragment extends VoteFragment {

    @Override
    protected int state() {
        return 2;
    }
}
