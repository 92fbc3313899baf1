/*
 * Read-only result of an update check: two flags, upload and mandatory, plus an update text and a
 * download URL. Unset flags default to false.
 */
package com.ixsatro.common.model;

public class VersionInfo {
    private boolean upload;
    private boolean mandatory;
    private String update_info;
    private String update_url;

    public boolean isUpload() { return upload; }
    public boolean isMandatory() { return mandatory; }
    public String getUpdate_info() { return update_info; }
    public String getUpdate_url() { return update_url; }
}
