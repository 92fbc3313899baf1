/*
 * Shared handling of community replies: getResultData reads the result code out of a reply
 * message, and showFaultToast turns a code into a short toast. Codes not listed fall back to a
 * generic system-error text.
 */
package com.seldaro.yxgl.engine;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.google.protobuf.Descriptors;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import CSProtocol.CSProto;

/**
 * 社区回复的公共处理：取出回复里的结果码，按结果码提示失败原因。
 */
public class MainHandler {

    /** msg.obj 的 ret 字段的数值；取不到时为 0 */
    public static int getResultData(Message msg) {
        // Works on any protobuf message by finding a field named ret through reflection;
        // non-protobuf objects and messages without that field give 0. The field is read as an
        // enum value, and its number is returned.
        if (msg.obj instanceof com.google.protobuf.Message) {
            com.google.protobuf.Message sc = (com.google.protobuf.Message) msg.obj;
            Descriptors.FieldDescriptor f = sc.getDescriptorForType().findFieldByName("ret");
            if (f != null)
                return ((Descriptors.EnumValueDescriptor) sc.getField(f)).getNumber();
        }
        return 0;
    }

    public static void showFaultToast(Context context, int result) {
        int res;
        // Each listed code maps to its own message string; anything else, including 0, shows the
        // system-error text.
        switch (result) {
            case CSProto.eCommRet.SensitiveWord_VALUE: res = R.string.contain_sensitive_word; break;
            case CSProto.eCommRet.TooFrequent_VALUE: res = R.string.frencey_word; break;
            case CSProto.eCommRet.NotEnoughEgg_VALUE: res = R.string.egg_not_enough; break;
            case CSProto.eCommRet.NoPermission_VALUE: res = R.string.power_not_enough; break;
            case CSProto.eCommRet.Deleted_VALUE: res = R.string.topic_tie_deleted; break;
            case CSProto.eCommRet.LimitReached_VALUE: res = R.string.action_upto_limit; break;
            default: res = R.string.sys_error; break;
        }
        ToastUtil.showToast(context, context.getString(res), Toast.LENGTH_SHORT);
    }
}
