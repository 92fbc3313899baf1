/*
 * Result whose payload is a single Config.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Config;

public class ConfigResult extends Result<Config> {
}
