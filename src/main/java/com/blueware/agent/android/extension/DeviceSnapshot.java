package com.blueware.agent.android.extension;

/**
 * The device's state when a page's timing summary was started.
 */
public class DeviceSnapshot {
    public String uuid;
    /** Country and region. */
    public String local;
    public String os = "Android";
    public String osversion;
    /** Battery level in percent, as text. */
    public String power;
    /** Page name. */
    public String name;
    /** Connection type. */
    public String operator;
    public String appversion;
    /** Free memory, as text. */
    public String memory;
}
