/*
 * Holds the signed-in user's profile and derives login state from whether a profile is set.
 * UserDetail is an immutable protobuf message, so each update rebuilds it through toBuilder and
 * replaces the stored reference.
 */
package com.seldaro.yxgl.engine;

import CSProtocol.CSProto;

/**
 * 当前社区用户的资料；拿到资料后算作已登录（状态 2）。
 */
public class LoginInfoManager {
    private CSProto.UserDetail mUserDetail;
    private int mYouBi;

    public CSProto.UserDetail getUserInfos() {
        return mUserDetail;
    }

    public void setUserDetailInfo(CSProto.UserDetail detail) {
        mUserDetail = detail;
    }

    /** 0 未登录，2 已登录 */
    public int getLoginStatus() {
        return mUserDetail != null ? 2 : 0;
    }

    public void setWanbaEgge(int wbd) {
        // Does nothing before a profile is set; otherwise copies the profile with only wbd
        // replaced.
        if (mUserDetail != null)
            mUserDetail = mUserDetail.toBuilder().setProfile(mUserDetail.getProfile().toBuilder().setWbd(wbd)).build();
    }

    public void setUserYouBi(int youBi) {
        mYouBi = youBi;
    }

    /** 关注数加上或减去 num */
    public void onUserAttionNumberChanged(boolean add, int num) {
        // The follow count is clamped at zero: with 1 followed, removing 3 gives max(0, 1 - 3) =
        // 0.
        if (mUserDetail != null) {
            CSProto.UserStatistics s = mUserDetail.getStatistics();
            mUserDetail = mUserDetail.toBuilder()
                    .setStatistics(s.toBuilder().setFollowNum(Math.max(0, s.getFollowNum() + (add ? num : -num)))).build();
        }
    }
}
