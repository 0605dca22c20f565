/*
 * Reads the bundled properties asset into app-wide state and writes that state back out as an
 * editable properties file. loadConfig must run first. It fills IpApplication's configMap with a
 * fixed set of service keys, builds the visible module list and map from the two sort keys and the
 * per-module visibility flags, and sets the single-demo flag. createConfigFile then reads
 * configMap and moduleList. It merges the visible modules with the full city catalogue from
 * ModuleSort and a fixed list of family IDs, and writes a file whose sort and visibility keys
 * loadConfig can read again.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;

import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.ixlavik.intelligenceportal.model.city.config.Config;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal.utils.modulelist.ModuleSort;
import com.ixlavik.intelligenceportal.utils.singledemo.LocalInfoManager;
import com.ixlavik.intelligenceportal.utils.singledemo.SingleDemoConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 配置文件读取工具类
 */

public class ConfigUtil {
    /**
     * Asset name that callers pass to loadConfig, and also the file name createConfigFile writes
     * under CONFIG_EXORTPATH.
     */
    public static final String CONFIG_PATH = "config.properties";
    public static final String CONFIG_EXORTPATH = LocalInfoManager.EXPORTBASEDIR + File.separator + "config";

    public static final String KEY_SINGLEDEMOENABLED = "singledemoenabled";
    /**
     * These two keys hold comma-separated module IDs in display order; each ID is itself a
     * property key whose value decides whether that module is visible.
     */
    public static final String KEY_SORT_MYFAMILY = "sort_myfamily";
    public static final String KEY_SORT_CITYCHANNEL = "sort_citychannel";

    /**
     * Values of a module-ID key. Only an exact "1" makes loadConfig keep the module, so a missing
     * key or any other value hides it.
     */
    public static final String MODULE_VISIBLE = "1";
    public static final String MODULE_INVISIBLE = "0";

    public static final String MODULESPLITER = ",";

    /**单例对象*/
    private static ConfigUtil s_ConfigUtil = null;

    /**
     * Creates the shared instance lazily on first call; the class has no instance fields, so every
     * caller gets the same stateless helper.
     */
    public static ConfigUtil getInstance() {
        if ( s_ConfigUtil == null ) {
            s_ConfigUtil = new ConfigUtil();
        }
        return s_ConfigUtil;
    }

    /**加载配置文件 */
    public void loadConfig ( Context context, String config_path ) {
        Properties properties = new Properties();
        try {
            // The caller chooses the asset name. The stream is closed in finally even when parsing
            // fails.
            InputStream configStream = context.getAssets().open( config_path );
            try {
                properties.load(configStream);
            } finally {
                configStream.close();
            }
            // Each entry becomes a Config keyed by its property name. A missing property gives an
            // entry with a null value rather than no entry, so createConfigFile can still look
            // every key up.
            Config config = new Config();
            /**加载配置文件--推荐的二维码url */
            config.setKey( "qrcodeurl");
            config.setValue(properties.getProperty( "qrcodeurl" ) );
            Map<String, Config> configMap = new HashMap<>();
            configMap.put(config.getKey(), config );

            config = new Config();
            config.setKey("recommend" );
            // Properties.load reads the stream as ISO-8859-1, so turning those chars back into
            // bytes and decoding them as UTF-8 recovers UTF-8 text stored raw in the file. This
            // key must exist, since its value is dereferenced directly.
            config.setValue(new String(properties.getProperty("recommend").getBytes("ISO-8859-1"), "utf-8") );
            configMap.put(config.getKey(), config );

            config = new Config();
            config.setKey("servicetel" );
            config.setValue(properties.getProperty("servicetel" ) );
            configMap.put(config.getKey(), config );

            /**实时路况URL */
            config = new Config();
            config.setKey("sslk");
            config.setValue( properties.getProperty("sslk") );
            configMap.put(config.getKey(), config );

            config = new Config();
            config.setKey("qasx_path");
            config.setValue( properties.getProperty("qasx_path") );
            configMap.put(config.getKey(), config );


            /**青奥在线 */
            config = new Config();
            config.setKey("qazxurl");
            config.setValue( properties.getProperty("qazxurl") );
            configMap.put(config.getKey(), config );

            /**竞赛日程 */
            config = new Config();
            config.setKey("jsrcurl");
            config.setValue( properties.getProperty("jsrcurl") );
            configMap.put(config.getKey(), config );

            /**保障信息 */
            config = new Config();
            config.setKey("mocxxurl");
            config.setValue( properties.getProperty("mocxxurl") );
            configMap.put(config.getKey(), config );

            /**奖牌榜 */
            config = new Config();
            config.setKey("jpburl");
            config.setValue( properties.getProperty("jpburl") );
            configMap.put(config.getKey(), config );

            /**违章图片URL */
            config = new Config();
            config.setKey("peccancyPath");
            config.setValue( properties.getProperty("peccancyPath") );
            configMap.put(config.getKey(), config );

            /**便民提示 */
            config = new Config();
            config.setKey("bmts_url");
            config.setValue( properties.getProperty("bmts_url") );
            configMap.put(config.getKey(), config );

            //光影南京WEB URL
            config = new Config();
            config.setKey("gynj_home_web_url");
            config.setValue( properties.getProperty("gynj_home_web_url") );
            configMap.put(config.getKey(), config );

            //光影南京HTTP URL
            config = new Config();
            config.setKey("csgynj_url");
            config.setValue( properties.getProperty("csgynj_url") );
            configMap.put(config.getKey(), config );

            //光影南京 我的URL
            config = new Config();
            config.setKey("gynj_mine_web_url");
            config.setValue( properties.getProperty("gynj_mine_web_url") );
            configMap.put(config.getKey(), config );

            //光影南京 搜索URL
            config = new Config();
            config.setKey("gynj_search_web_url");
            config.setValue( properties.getProperty("gynj_search_web_url") );
            configMap.put(config.getKey(), config );

            //光影南京 获取分享信息URL
            config = new Config();
            config.setKey("gynj_imginfo_url");
            config.setValue( properties.getProperty("gynj_imginfo_url") );
            configMap.put(config.getKey(), config );

            // 购车信息
            config = new Config();
            config.setKey("buycarmer_url");
            config.setValue( properties.getProperty("buycarmer_url") );
            configMap.put(config.getKey(), config );

            // The map is fully built before it is assigned, so the shared field is swapped in one
            // step.
            IpApplication.getInstance().configMap = configMap;

            // Both sort keys must be present, since their values are split directly; split keeps
            // the listed order, which becomes the display order.
            String sort_cc = properties.getProperty(KEY_SORT_CITYCHANNEL);
            String sort_mf = properties.getProperty(KEY_SORT_MYFAMILY);

            String[] modules_citychannel = sort_cc.split(MODULESPLITER);
            String[] modules_myfamily = sort_mf.split(MODULESPLITER);

            CityModuleEntity moduleMap = null;
            String moduleID = "";
            List<CityModuleEntity> moduleList = new ArrayList<>();

            Map<String, CityModuleEntity> entityMap = new HashMap<>();
            // City modules enter moduleList first, in sort order, tagged "城市". For example,
            // sort_citychannel=a,b,c with a=1, b=0 and c=1 adds a and c and skips b; an entity
            // built for a hidden module is simply dropped.
            for(int index = 0; index < modules_citychannel.length; index++)
            {
                moduleID = modules_citychannel[index];
                moduleMap = new CityModuleEntity();
                moduleMap.setCLASSID("城市");
                moduleMap.setKEY(moduleID);
                if(MODULE_VISIBLE.equals(properties.getProperty(moduleID)))
                {
                    moduleList.add(moduleMap);
                    entityMap.put(moduleID,moduleMap);
                }
            }

            // Family modules follow the city ones in the same list, tagged "我的". An ID listed
            // under both sort keys appears twice in moduleList, while entityMap keeps only the
            // later family entity.
            for(int index = 0; index < modules_myfamily.length; index++)
            {
                moduleID = modules_myfamily[index];
                moduleMap = new CityModuleEntity();
                moduleMap.setCLASSID("我的");
                moduleMap.setKEY(moduleID);
                if(MODULE_VISIBLE.equals(properties.getProperty(moduleID)))
                {
                    moduleList.add(moduleMap);
                    entityMap.put(moduleID,moduleMap);
                }
            }

            // entityMap serves lookup by ID and moduleList keeps the order; createConfigFile later
            // relies on moduleList and its CLASSID tags.
            IpApplication.getInstance().moduleMap = entityMap;
            IpApplication.getInstance().moduleList = moduleList;

            // Only the exact text "true" enables single-demo mode. The key must be present,
            // because equals is called on its value.
            boolean enabled = properties.getProperty(KEY_SINGLEDEMOENABLED).equals("true")?true:false;
            SingleDemoConfig.getInstance().setSingleDemoEnabled(enabled);

        } catch (IOException e) {
            // An unreadable asset is only logged. In that case no IpApplication field and no
            // single-demo flag is changed, since the asset is read before any of them is assigned.
            e.printStackTrace();
        }
    }

    /**
     * Needs loadConfig to have run, so that configMap holds every key written below and moduleList
     * is set. Lines end in CRLF, and the '#' lines are comments to Properties.
     */
    public void createConfigFile(Context context)
    {
        //相关配置保存文件
        File filedir = new File(CONFIG_EXORTPATH);
        // Creates the export directory tree if it is absent, and removes any earlier file so the
        // export starts from scratch.
        if(!filedir.exists())
            filedir.mkdirs();
        File file = new File(CONFIG_EXORTPATH + File.separator+CONFIG_PATH);
        if(file.exists())
            file.delete();

        FileWriter filerWriter = null;
        try
        {
            filerWriter = new FileWriter(file);

            //获取当前时间
            Calendar cal = Calendar.getInstance();
            Date date=cal.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The header timestamp is the local time at the moment of export.
            filerWriter.append("#Create time: "+sdf.format(date)+"\r\n");
            filerWriter.append("#一下配置只做系统初始化用，连上网络后，以网络数据为准\r\n");
            filerWriter.append("#服务端配置信息\r\n");


            filerWriter.append("#推荐二维码地址\r\n");
            // Each value is copied from configMap by key. A key absent from the map throws out of
            // this method after the finally block closes the partly written file; a null value is
            // written as the text null.
            filerWriter.append("qrcodeurl=" + IpApplication.getInstance().configMap.get("qrcodeurl").getValue()+"\r\n");

            filerWriter.append("#实时路况地址\r\n");
            filerWriter.append("sslk=" + IpApplication.getInstance().configMap.get("sslk").getValue()+"\r\n");

            filerWriter.append("#客服电话\r\n");
            filerWriter.append("servicetel=" + IpApplication.getInstance().configMap.get("servicetel").getValue()+"\r\n");

            filerWriter.append("#推荐复制到剪切板\r\n");
            filerWriter.append("recommend=" + IpApplication.getInstance().configMap.get("recommend").getValue()+"\r\n");

            filerWriter.append("#青奥在线，青奥官网\r\n");
            filerWriter.append("qazxurl=" + IpApplication.getInstance().configMap.get("qazxurl").getValue()+"\r\n");

            filerWriter.append("#竞赛日程\r\n");
            filerWriter.append("jsrcurl=" + IpApplication.getInstance().configMap.get("jsrcurl").getValue()+"\r\n");

            filerWriter.append("#保障信息，moc信息\r\n");
            filerWriter.append("mocxxurl=" + IpApplication.getInstance().configMap.get("mocxxurl").getValue()+"\r\n");

            filerWriter.append("#奖牌榜\r\n");
            filerWriter.append("jpburl=" + IpApplication.getInstance().configMap.get("jpburl").getValue()+"\r\n");

            filerWriter.append("#违章图片URL\r\n");
            filerWriter.append("peccancyPath=" + IpApplication.getInstance().configMap.get("peccancyPath").getValue()+"\r\n");

            filerWriter.append("#便民提示URL\r\n");
            filerWriter.append("bmts_url=" + IpApplication.getInstance().configMap.get("bmts_url").getValue()+"\r\n");

            filerWriter.append("#光影南京WEBURL\r\n");
            filerWriter.append("gynj_home_web_url=" + IpApplication.getInstance().configMap.get("gynj_home_web_url").getValue() + "\r\n");

            filerWriter.append("#光影南京HTTPURL\r\n");
            filerWriter.append("csgynj_url=" + IpApplication.getInstance().configMap.get("csgynj_url").getValue() + "\r\n");

            filerWriter.append("#光影南京搜索URL\r\n");
            filerWriter.append("gynj_search_web_url=" + IpApplication.getInstance().configMap.get("gynj_search_web_url").getValue() + "\r\n");

            filerWriter.append("#光影南京我的URL\r\n");
            filerWriter.append("gynj_mine_web_url=" + IpApplication.getInstance().configMap.get("gynj_mine_web_url").getValue() + "\r\n");

            filerWriter.append("#光影南京获取分享信息URL\r\n");
            filerWriter.append("gynj_imginfo_url=" + IpApplication.getInstance().configMap.get("gynj_imginfo_url").getValue() + "\r\n");

            filerWriter.append("qasx_path=" + IpApplication.getInstance().configMap.get("qasx_path").getValue() + "\r\n");

            filerWriter.append("#购车信息\r\n");
            filerWriter.append("buycarmer_url=" + IpApplication.getInstance().configMap.get("buycarmer_url").getValue() + "\r\n");

            List<String> citylist = new ArrayList<>();
            List<String> familylist = new ArrayList<>();

            // Splits the visible modules by their CLASSID tag into city and family key lists,
            // keeping moduleList order. Modules whose MOUDLETYPE is "2" go into neither list, so
            // below they count as not visible.
            for(int index = 0; index <IpApplication.getInstance().moduleList.size(); index++)
            {
                //过滤类型为2的模块
                if(!("2".equals(IpApplication.getInstance().moduleList.get(index).getMOUDLETYPE())))
                {
                    CityModuleEntity cityModuleEntity = IpApplication.getInstance().moduleList.get(index);
                    if("城市".equals(cityModuleEntity.getCLASSID()))
                        citylist.add(cityModuleEntity.getKEY());
                    else if("我的".equals(cityModuleEntity.getCLASSID()))
                        familylist.add(cityModuleEntity.getKEY());
                }
            }

            String keyvalue_myfamilysort = "";
            String keyvalue_citychannelsort = "";

            /**城市频道排序 */
            for(int index = 0; index < citylist.size(); index++)
            {
                // Visible city keys go first, in their current order.
                keyvalue_citychannelsort = keyvalue_citychannelsort + citylist.get(index) + MODULESPLITER;
            }

            // ModuleSort supplies the full city catalogue. Keys not already placed are appended in
            // catalogue order, so hidden modules keep a slot after the visible ones; for example,
            // visible [a, c] and catalogue [a, b, c, d] give a,c,b,d.
            List<ZjsyCityMainName> listItems = ModuleSort.getInstance().getModuleList(context);

            for(int index = 0; index < listItems.size(); index++)
            {
                boolean iscontinue = contains(citylist,listItems.get(index).getKey());

                if(iscontinue)
                    continue;

                //未选中item
                keyvalue_citychannelsort = keyvalue_citychannelsort + listItems.get(index).getKey() + MODULESPLITER;
            }

            // Drops the one trailing comma the loops leave; if both lists were empty, the value
            // stays empty.
            if(keyvalue_citychannelsort.endsWith(MODULESPLITER))
                keyvalue_citychannelsort = keyvalue_citychannelsort.substring(0,keyvalue_citychannelsort.length() - 1);

            /**我的家园排序 */
            for(int index = 0; index < familylist.size(); index++)
            {
                keyvalue_myfamilysort = keyvalue_myfamilysort + familylist.get(index) + MODULESPLITER;
            }

            // The family catalogue is the fixed ID list from getMyModuleIds, merged the same way
            // as the city catalogue.
            List<String> listfamilyItems = getMyModuleIds();

            for(int index = 0; index < listfamilyItems.size(); index++)
            {
                boolean iscontinue = contains(familylist,listfamilyItems.get(index));

                if(iscontinue)
                    continue;

                //未选中item
                keyvalue_myfamilysort = keyvalue_myfamilysort + listfamilyItems.get(index) + MODULESPLITER;
            }

            if(keyvalue_myfamilysort.endsWith(MODULESPLITER))
                keyvalue_myfamilysort = keyvalue_myfamilysort.substring(0,keyvalue_myfamilysort.length() - 1);

            // These use the same key names that loadConfig splits on, so the written file can be
            // loaded back.
            filerWriter.append("#我的家园排序\r\n");
            filerWriter.append("sort_myfamily=" + keyvalue_myfamilysort + "\r\n");

            filerWriter.append("#城市频道排序\r\n");
            filerWriter.append("sort_citychannel=" + keyvalue_citychannelsort + "\r\n");

            filerWriter.append("#模块是否可见0不可见 1可见\r\n");
            filerWriter.append("#城市频道\r\n");
            // Writes one flag per city catalogue entry, preceded by its display name as a comment
            // line. A visible city key absent from the catalogue appears in the sort value but
            // gets no flag, which loadConfig reads as hidden.
            for(int index = 0;index < listItems.size();index++)
            {
                boolean isVisible = contains(citylist,listItems.get(index).getKey());

                filerWriter.append("#" + listItems.get(index).getName() + "\r\n");
                if(isVisible)
                    filerWriter.append(listItems.get(index).getKey() + "=" + MODULE_VISIBLE +"\r\n");
                else
                    filerWriter.append(listItems.get(index).getKey() + "=" + MODULE_INVISIBLE +"\r\n");
            }

            filerWriter.append("#我的家园\r\n");
            for(int index = 0;index < listfamilyItems.size();index++)
            {
                // Family entries get only an ID=flag line, with no name comment, and follow the
                // fixed ID order.
                boolean isVisible = contains(familylist,listfamilyItems.get(index));

                if(isVisible)
                    filerWriter.append(listfamilyItems.get(index) + "=" + MODULE_VISIBLE +"\r\n");
                else
                    filerWriter.append(listfamilyItems.get(index) + "=" + MODULE_INVISIBLE +"\r\n");
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The writer is null only if opening the file failed. Flush and close run after
            // success, after an I/O error and after any other exception.
            if(filerWriter!=null)
            {
                try
                {
                    filerWriter.flush();
                    filerWriter.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Linear scan using equals, so order and duplicates in keys don't change the result. Every
     * entry must be non-null, because equals is called on each entry.
     */
    private boolean contains(List<String> keys,String key)
    {
        for(int index = 0;index < keys.size();index ++)
        {
            String lkey = keys.get(index);
            if(lkey.equals(key))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Fixed family catalogue. Its order is the order in which hidden family modules are appended
     * and flags are written, and a family ID outside it gets no visibility line.
     */
    private List<String> getMyModuleIds()
    {
        List<String> keys = new ArrayList<>();
        keys.add("jiasfx");
        keys.add("jiarqfcx");
        keys.add("jiajjyl");
        keys.add("wogjj");
        keys.add("wosbcx");
        keys.add("wojzcx");
        keys.add("woclwz");
        keys.add("wosmyx");
        keys.add("jiaznjj");
        return keys;
    }
}
