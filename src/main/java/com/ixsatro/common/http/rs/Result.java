/*
 * Generic envelope for a server response: a numeric result_code, a payload result_data of type T
 * and a message result_mag, all filled through setters. Subclasses in this package fix T and add
 * accessors that check isSuccess before reading the payload. getMsg turns a code into localized
 * text, but code 1288 instead forces a logout through MainActivity.
 */
package com.ixsatro.common.http.rs;

import android.content.Context;
import android.util.Log;

import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class Result<T> {

    private int result_code;
    private T result_data;
    private String result_mag;

    /**
     * A null payload is empty. A List is empty at size 0, and a ResultList is empty when its inner
     * list is null or has size 0. Any other non-null payload, such as a single model object, is
     * never empty.
     */
    public final boolean isEmpty() {
        T d = getResult_data();
        boolean empty = d == null;
        if (d != null) {
            if (d instanceof List) {
                empty = ((List<?>) d).size() == 0;
            } else if (d instanceof ResultList) {
                ResultList<?> r = (ResultList<?>) d;

                ArrayList<?> l = r.getResult();

                empty = l == null || l.size() == 0;
            }
        }
        return empty;
    }

    /**
     * Only code 1 counts as success, and subclasses return null or 0 for every other code.
     */
    public boolean isSuccess() {
        return this.result_code == 1;
    }

    public boolean isNetworkErr() {
        // Code 99999 marks a network error, for which isSuccess is false as well.
        return this.result_code == 99999;
    }

    /**
     * Returns null for a null context and an empty string for 1288. Otherwise it returns the
     * string resource named code_ plus the code, for example code_404 for result_code 404, and
     * falls back to code_500 when no such resource exists.
     */
    public String getMsg(Context context) {
        String msg = "";
        if (context == null) {
            return null;
        }
        if (this.result_code == 1288) {// 登录异常，强制退出登录
            Log.d("XXX", "进1288，登录异常");

            // Inside MainActivity the logout runs on that instance; any other context goes through
            // the static helper instead.
            if (context instanceof MainActivity) {
            	((MainActivity) context).ForceToExitLogin();
            } else {
            	MainActivity.activeInvalidUser(context);
            }
            return "";
        }

        // getIdentifier returns 0 when no resource matches, which the res_id > 0 test depends on.
        int res_id = context.getResources().getIdentifier("code_" + result_code, "string", context.getPackageName());
        if (res_id > 0) {
            msg = String.format(context.getResources().getString(res_id));
        } else {
            msg = context.getString(R.string.code_500);
        }
        return msg;
    }

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public T getResult_data() {
        return result_data;
    }

    public void setResult_data(T result_data) {
        this.result_data = result_data;
    }

    public String getResult_mag() {
        return result_mag;
    }

    public void setResult_mag(String result_mag) {
        this.result_mag = result_mag;
    }

    @Override
    public String toString() {
        return "Result [result_code=" + result_code + ", result_data=" + result_data + ", result_mag=" + result_mag
            + "]";
    }

}
