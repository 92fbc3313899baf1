/*
 * Read-only pair of ints: a module id and its on value.
 */
package com.ixsatro.common.model;

public class ModuleSwitch {
    private int module;
    private int on;

    public int getModule() { return module; }
    public int getOn() { return on; }
}
