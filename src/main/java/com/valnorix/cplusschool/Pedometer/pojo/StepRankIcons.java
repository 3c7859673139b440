/*
 * Maps rank 1, 2 or 3 to its mipmap icon resource id; any other rank, including zero or negative
 * ones, returns 0 instead of a resource id.
 */
package com.valnorix.cplusschool.Pedometer.pojo;

import edu.cn.sdutcmCSchool.R;

public class StepRankIcons {

    public static int getRankIcon(int rank) {
        int res = 0;
        switch (rank) {
            case 1:
                res = R.mipmap.pedo_rank_one;
                break;
            case 2:
                res = R.mipmap.pedo_rank_two;
                break;
            case 3:
                res = R.mipmap.pedo_rank_three;
                break;
        }
        return res;
    }
}
