/*
 * Result whose payload is a list of ModuleSwitch entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.ModuleSwitch;

import java.util.List;

public class SwitchResultList extends Result<List<ModuleSwitch>> {
}
