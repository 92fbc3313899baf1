/*
 * Builds a UserDetail from a forum post's StForumUser. It copies the ids, flag and groups, and
 * nests the name, head picture URL, sex and head level in a UserProfile. One shared instance is
 * exposed through getmInstance; it holds no state, so each result depends only on the argument.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

/**
 * 把帖子里的用户信息（StForumUser）换成头像控件要的 UserDetail。
 */
public class ExhangeUserInfoAndUserDetail {
    private static final ExhangeUserInfoAndUserDetail mInstance = new ExhangeUserInfoAndUserDetail();

    public static ExhangeUserInfoAndUserDetail getmInstance() {
        return mInstance;
    }

    public CSProto.UserDetail getUserDetail(CSProto.StForumUser user) {
        return CSProto.UserDetail.newBuilder()
                .setUid(user.getUserId())
                .setYsxUid(user.getYsxUid())
                .setUserFlag(user.getUserFlag())
                .addAllGroups(user.getGroupsList())
                .setProfile(CSProto.UserProfile.newBuilder().setNickName(user.getUserName())
                        .setPortraitUrl(user.getUserHeadPic()).setSex(user.getSex()).setLevel(user.getHeadLevel()))
                .build();
    }
}
