/*
 * Result whose payload type is left as a plain Object.
 */
package com.ixsatro.common.http.rs;

public class GameDownloadInfoResult extends Result<Object> {
}
