// Stand-in for the Hpplay casting SDK (com.happly.link.util.ReversedCallBack): receives a TV's report.
package com.happly.link.util;

public interface ReversedCallBack {
    void onReversedCallBack(Object data);
}
