/*
 * Handles a tap on a zone's plugin group: finds the plugin for that game and group and starts its
 * download.
 */
package com.seldaro.yxgllib.data;

import android.content.Context;
import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.List;

import CSProtocol.CSProto;

/**
 * 点了专区的插件栏：下载这一栏的插件并安装。
 */
public class SpecialAreaGroupClickHelper {

    public static void onGroupClick(Context context, CSProto.GroupItem group, int gameId, List<CSProto.PluginInfo> plugins) {
        // Only the first plugin matching both game id and group id is downloaded; with no match a
        // download-error toast is shown.
        for (CSProto.PluginInfo plugin : plugins) {
            if (plugin.getGameId() == gameId && plugin.getGroupId() == group.getGroupId()) {
                AppEnginePlugin.getInstance().getPluginInfoDataManager().download(context, plugin, group.getGroupId());
                return;
            }
        }
        ToastUtil.showToast(context, context.getString(R.string.download_plugin_error), Toast.LENGTH_SHORT);
    }
}
