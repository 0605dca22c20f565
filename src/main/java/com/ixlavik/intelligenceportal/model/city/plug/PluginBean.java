/*
 * Holds one installed plug-in app's label, package name, numeric version and display version name,
 * as plain getters and setters that do no checks.
 */
package com.ixlavik.intelligenceportal.model.city.plug;

/**
 * An installed plug-in app: its label, package name and version, read from the PackageManager.
 */
public class PluginBean
{
    private String label;

    private String pakageName;

    /**
     * Numeric version; it reads 0 until setVersion is called.
     */
    private int version;

    /**
     * Display name of the version, kept apart from the number and null until set.
     */
    private String versionName;

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getPakageName()
    {
        return pakageName;
    }

    public void setPakageName(String pakageName)
    {
        this.pakageName = pakageName;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }
}
