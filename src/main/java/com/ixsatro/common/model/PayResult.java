/*
 * The constructor parses the raw reply once. Afterwards the getters return the status and result,
 * or null for a part that never appeared.
 */
package com.ixsatro.common.model;

/**
 * Alipay's synchronous reply, "resultStatus={9000};memo={...};result={...}", split into its parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // rawResult must be non-null.
        for (String part : rawResult.split(";")) {
            // When a part has no '=', indexOf gives -1, so the whole part is taken. For example,
            // 'resultStatus={9000}' yields '{9000}', which becomes '9000' once the braces are
            // stripped.
            String value = part.substring(part.indexOf('=') + 1);
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            // memo and any other key fall through and are dropped.
            if (part.startsWith("resultStatus=")) {
                resultStatus = value;
            } else if (part.startsWith("result=")) {
                result = value;
            }
        }
    }

    public String getResultStatus() { return resultStatus; }
    public String getResult() { return result; }
}
