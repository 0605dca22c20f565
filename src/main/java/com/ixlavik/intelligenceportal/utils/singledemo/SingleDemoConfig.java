/*
 * Reads config.properties from the assets to decide whether single demo mode is on, and then
 * drives ConfigUtil's config loading and LocalInfoManager's data import or export. loadTestConfing
 * imports the zip bundled in assets only when demo mode is on and IpApplication's config-loaded
 * flag is still unset, so the bundled data is applied at most once while that flag stays set.
 * loadExternalFile always imports the zip from external storage and then sets the flag. saveConfig
 * runs an export. loginName is only stored and returned here.
 */
package com.ixlavik.intelligenceportal.utils.singledemo;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.ConfigUtil;

import java.io.InputStream;
import java.util.Properties;

public class SingleDemoConfig
{
    /**
     * Built lazily on the first getInstance call, with no locking.
     */
    private static SingleDemoConfig s_SingleDemoConfig;
    /**
     * Read both straight from the assets and through ConfigUtil under the same name.
     */
    public static final String CONFIG_BASEPATH = "config.properties";
    private boolean isSingleDemoEnabled;
    private String loginName;

    public static SingleDemoConfig getInstance()
    {
        if (s_SingleDemoConfig == null)
        {
            s_SingleDemoConfig = new SingleDemoConfig();
        }
        return s_SingleDemoConfig;
    }

    public void loadConfing()
    {
        try
        {
            ConfigUtil.getInstance().loadConfig(IpApplication.getInstance(), CONFIG_BASEPATH);
        } catch (Exception e)
        {
            // Errors are only printed, so a caller cannot tell whether loading worked.
            e.printStackTrace();
        }
    }

    public void loadExternalFile()
    {
        try
        {
            InputStream inputStream = IpApplication.getInstance().getAssets().open(CONFIG_BASEPATH);
            Properties properties = new Properties();
            try
            {
                properties.load(inputStream);
            } finally
            {
                inputStream.close();
            }
            // Only the exact, case-sensitive text "true" turns demo mode on. A missing key makes
            // getProperty return null; the call on null throws, the catch below takes it, and both
            // config loading and import are skipped.
            isSingleDemoEnabled = properties.getProperty("singledemoenabled").equals("true");
            // config
            ConfigUtil.getInstance().loadConfig(IpApplication.getInstance(), CONFIG_BASEPATH);
            // import

            LocalInfoManager.getInstance().importData(LocalInfoManager.PATHTYPE_EXTERNALFILE);
            // importData catches its own IO errors, so the flag is set even when unzipping failed.
            IpApplication.getInstance().setConfigLoaded(true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void loadTestConfing()
    {
        try
        {

            InputStream inputStream = IpApplication.getInstance().getAssets().open(CONFIG_BASEPATH);
            Properties properties = new Properties();
            try
            {
                properties.load(inputStream);
            } finally
            {
                inputStream.close();
            }
            // Read on every call, so a change to the assets file takes effect the next time this
            // runs.
            isSingleDemoEnabled = properties.getProperty("singledemoenabled").equals("true");

            if (isSingleDemoEnabled)
            {
                // 避免整个应用生命周期中反复导入覆盖
                if (!IpApplication.getInstance().isConfigLoaded())
                {
                    ConfigUtil.getInstance().loadConfig(IpApplication.getInstance(), CONFIG_BASEPATH);
                    // the most important: import test assets file to this
                    // program
                    LocalInfoManager.getInstance().importData(LocalInfoManager.PATHTYPE_ASSETSFILE);
                    IpApplication.getInstance().setConfigLoaded(true);
                }

            } else
            {
                // config
                ConfigUtil.getInstance().loadConfig(IpApplication.getInstance(), CONFIG_BASEPATH);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void saveConfig()
    {
        // Exports the app's data to EXPORTPATH/export.zip, the file that loadExternalFile reads
        // back.
        LocalInfoManager.getInstance().exportData();
    }

    /**
     * @return the isSingleDemoEnabled
     */
    public boolean isSingleDemoEnabled()
    {
        return isSingleDemoEnabled;
    }

    /**
     * @param isSingleDemoEnabled the isSingleDemoEnabled to set
     */
    public void setSingleDemoEnabled(boolean isSingleDemoEnabled)
    {
        this.isSingleDemoEnabled = isSingleDemoEnabled;
    }

    public String getLoginName()
    {
        return loginName;
    }

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }

}
