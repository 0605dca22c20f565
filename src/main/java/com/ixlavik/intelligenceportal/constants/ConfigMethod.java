/*
 * Fetches the app's remote configuration and applies it locally. sendQueryConfig sends request
 * 2984 with the four update ids stored in DataDictionary, and configHandler passes a successful
 * reply body (status 0) to onPostHandle. onPostHandle calls saveConfig and then parseConfig.
 * saveConfig compares each incoming update id with the stored one; when they differ it saves the
 * new id and the raw list text, and loads the list into shared static state
 * (IpApplication.configMap, PlugUtil.versionMap) or starts guide image downloads. parseConfig then
 * overwrites the stored ids and fills the ConstConfig singleton's guide, plug and version objects.
 */
package com.ixlavik.intelligenceportal.constants;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.ParseResponse1;
import com.ixlavik.intelligenceportal.model.city.config.Config;
import com.ixlavik.intelligenceportal.model.city.config.GuideConfig;
import com.ixlavik.intelligenceportal.model.city.config.PlugConfig;
import com.ixlavik.intelligenceportal.model.city.plug.PlugVersion;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.net.image.AdImageDownLoader;
import com.ixlavik.intelligenceportal.utils.plug.PlugUtil;
import com.ixlavik.intelligenceportal_demo.NewMainActivity;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigMethod
{
    private Context mContext;
    private static ConfigMethod mConfigMethod;
    /**
     * Lazily creates one shared instance; the context from the first call is kept and the
     * arguments of later calls are ignored.
     */
    public static ConfigMethod getInstance(Context context) {
        if(mConfigMethod==null) {
            mConfigMethod = new ConfigMethod(context);
        }
        return mConfigMethod;
    }
    
    /**
     * Handles replies to request 2984. A null obj is reported as a failure with status -1;
     * otherwise the header's retStatus decides: 0 is success, and any other value is passed on as
     * a failure.
     */
    private Handler configHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 2984:
                    if(msg.obj!=null){
                        ParseResponse1 pr = (ParseResponse1) msg.obj;
                        int retStatus = pr.getHeader().getRetStatus();
                        if(retStatus == 0){
                            onPostHandle(msg.what, pr.getBody(), true, retStatus);
                        }else{
                            onPostHandle(msg.what, pr.getBody(), false, retStatus);
                        }
                    }else{
                        onPostHandle(msg.what, "", false, -1);
                    }
                    break;
            }
        }
    };
    public ConfigMethod(Context context) {
        this.mContext = context;
    }
    
    /**
     * Sends the config query (request 2984) with the locally stored update ids.
     */
    public void sendQueryConfig() {
        // A new HttpManger is built for each query and bound to configHandler, whose case 2984
        // processes the reply.
        HttpManger httpManger = new HttpManger(mContext, configHandler);
        Map<String, String> paramMap = new HashMap<String, String>();
        // Each id is read from DataDictionary under the same name it is sent under, so the
        // ConstConfig names serve as both storage keys and request parameters.
        String mGuideUpId = DataDictionary.newInstance(mContext).getDataDictionary(ConstConfig.GuideUpId);
        paramMap.put(ConstConfig.GuideUpId, mGuideUpId);
        String mConfigUpId = DataDictionary.newInstance(mContext).getDataDictionary(ConstConfig.ConfigUpId);
        paramMap.put(ConstConfig.ConfigUpId, mConfigUpId);
        String mVersionUpId = DataDictionary.newInstance(mContext).getDataDictionary(ConstConfig.VersionUpId);
        paramMap.put(ConstConfig.VersionUpId, mVersionUpId);
        String mPlugUpId = DataDictionary.newInstance(mContext).getDataDictionary(ConstConfig.PlugUpId);
        paramMap.put(ConstConfig.PlugUpId, mPlugUpId);
        
        httpManger.httpRequest(2984, paramMap,true);
    }
    
    /**
     * Failed replies are dropped here. saveConfig must run before parseConfig: saveConfig finds
     * what changed by comparing incoming update ids with the stored ones, and parseConfig
     * overwrites those stored ids. In the reverse order every id would already match, and no list
     * would be saved or reloaded.
     */
    protected void onPostHandle(int what, Object object,
            boolean isSuccess, int retStatus) {
        
        if(isSuccess){
            switch (what) {
                case 2984:
                    
                    System.out.println("----parseConfig-------");
                    saveConfig(object);
                    parseConfig(object);
                    break;
                
            }
        }
    }
    /**
     * Stores all six update ids from the reply. optString yields an empty string for a missing
     * key, so an absent id replaces the stored one instead of keeping it. A list is rebuilt only
     * when the reply has a non-empty array, so a missing or empty array leaves the previous
     * configMap or ConstConfig list in place.
     */
    public void parseConfig(Object object) {
        JSONObject jsonAll = (JSONObject) object;
        DataDictionary.newInstance(mContext).saveDataDictionary(ConstConfig.GuideUpId, jsonAll.optString(ConstConfig.GuideUpId));
        DataDictionary.newInstance(mContext).saveDataDictionary(ConstConfig.ConfigUpId, jsonAll.optString(ConstConfig.ConfigUpId));
        
        DataDictionary.newInstance(mContext).saveDataDictionary(ConstConfig.VersionUpId, jsonAll.optString(ConstConfig.VersionUpId));
        DataDictionary.newInstance(mContext).saveDataDictionary(ConstConfig.PlugUpId, jsonAll.optString(ConstConfig.PlugUpId));
        
        DataDictionary.newInstance(mContext).saveDataDictionary(ConstConfig.CityUpdateId, jsonAll.optString(ConstConfig.CityUpdateId));
        DataDictionary.newInstance(mContext).saveDataDictionary(ConstConfig.MyUpdateId, jsonAll.optString(ConstConfig.MyUpdateId));

        JSONArray ConfigList = jsonAll.optJSONArray("ConfigList");
        if(ConfigList!=null && ConfigList.length() != 0) {
           // A fresh map replaces the old one, so keys absent from this reply disappear; for a
           // repeated key the later item wins.
           IpApplication.configMap = new HashMap<String, Config>();
           for(int i = 0;i<ConfigList.length();i++) {
               JSONObject item = ConfigList.optJSONObject(i);
               Config config = new Config();
               config.setKey(item.optString("key"));
               config.setValue(item.optString("value"));
               IpApplication.configMap.put(item.optString("key"), config);
           }
        }

        // guideList;
        JSONArray guideList = jsonAll.optJSONArray("guideList");
        if (guideList != null && guideList.length() != 0) {
            // The list is cleared only after a non-empty array is seen, so it is replaced
            // wholesale and never merged.
            ConstConfig.getInstance().guideList.clear();
            for (int i = 0; i < guideList.length(); i++) {
                JSONObject item = guideList.optJSONObject(i);
                GuideConfig config = new GuideConfig();
                config.setPicName(item.optString("picName"));
                config.setStartTime(item.optString("startTime"));
                config.setEndTime(item.optString("endTime"));
                ConstConfig.getInstance().guideList.add(config);
            }
        }
        // plugList;
        JSONArray plugList = jsonAll.optJSONArray("plugList");
        if (plugList != null && plugList.length() != 0) {
            ConstConfig.getInstance().plugList.clear();
            for (int i = 0; i < plugList.length(); i++) {
                JSONObject item = plugList.optJSONObject(i);
                PlugConfig config = new PlugConfig();
                config.setCurVersion(item.optString("curVersion"));
                config.setDownloadpath(item.optString("downloadpath"));
                config.setRemark(item.optString("remark"));
                config.setVersionName(item.optString("versionName"));
                config.setVersionPlug(item.optString("versionPlug"));
                ConstConfig.getInstance().plugList.add(config);
            }
        }
        // versionCt;
        JSONObject versionCt = jsonAll.optJSONObject("versionCt");
        if (versionCt != null) {
            // Fields are copied into the singleton's existing VersionCt, so anything holding
            // mVersionCt sees the update.
            ConstConfig.getInstance().mVersionCt.setCurVersion(versionCt
                    .optString("curVersion"));
            ConstConfig.getInstance().mVersionCt.setDownloadpath(versionCt
                    .optString("downloadpath"));
            ConstConfig.getInstance().mVersionCt.setRemark(versionCt
                    .optString("remark"));
            ConstConfig.getInstance().mVersionCt.setUpgradeFlag(versionCt
                    .optString("upgradeFlag"));

        }
    }
    
    /**
     * A section is handled only when the reply carries both its id and its list. For config and
     * plug, a reply without them falls back to the copy saved earlier, but only while the
     * in-memory map is still empty. An exception, including a body that is not a JSONObject, is
     * printed, and the sections after it are skipped.
     */
    public void saveConfig(Object object) {
            
        try {
            JSONObject jsonAll = (JSONObject) object;
            DataDictionary dd=DataDictionary.newInstance(mContext);
            if(jsonAll.has(ConstConfig.ConfigUpId)&&jsonAll.has("ConfigList")){
                // Example: stored configUpId "5" and reply "6" means the new id and the ConfigList
                // text are saved and configMap is rebuilt. Reply "5" does nothing here.
                if(!jsonAll.optString(ConstConfig.ConfigUpId).equals(dd.getDataDictionary(ConstConfig.ConfigUpId))){
                    dd.saveDataDictionary(ConstConfig.ConfigUpId, jsonAll.optString(ConstConfig.ConfigUpId));
                    dd.saveDataDictionary("ConfigList", jsonAll.optString("ConfigList"));
                    loadConfigList(jsonAll.optJSONArray("ConfigList"));
                }
            }else{
                if(IpApplication.configMap.isEmpty()) {
                    try {
                        loadConfigList(ConstConfig.getInstance().getConfigList(mContext));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(jsonAll.has(ConstConfig.GuideUpId)&&jsonAll.has("guideList")){
                // guideList;
                System.out.println("----configupdated---g--new:"+jsonAll.optString(ConstConfig.GuideUpId)+"old:"+dd.getDataDictionary(ConstConfig.GuideUpId)
                        +"--size:"+(jsonAll.optJSONArray("guideList") == null ? 0 : jsonAll.optJSONArray("guideList").length())+"value:"+jsonAll.optString("guideList"));
                if(!jsonAll.optString(ConstConfig.GuideUpId).equals(dd.getDataDictionary(ConstConfig.GuideUpId))){
                    dd.saveDataDictionary(ConstConfig.GuideUpId, jsonAll.optString(ConstConfig.GuideUpId));
                    dd.saveDataDictionary("guideList", jsonAll.optString("guideList"));
                }
                // Unlike the other sections, guide images are loaded on every reply that carries a
                // guide list, whether or not guideUpId changed.
                loadGuideList(jsonAll.optString("guideList"));
            }

            if(jsonAll.has(ConstConfig.VersionUpId)&&jsonAll.has("versionCt")){
                System.out.println("----configupdated---v--new:"+jsonAll.optString(ConstConfig.VersionUpId)+"old:"+dd.getDataDictionary(ConstConfig.VersionUpId)
                        +"--size:"+"value:"+jsonAll.optString("versionCt"));
                // The version object is only stored here, not applied to IpApplication.
                if(!jsonAll.optString(ConstConfig.VersionUpId).equals(dd.getDataDictionary(ConstConfig.VersionUpId))){
                    dd.saveDataDictionary(ConstConfig.VersionUpId, jsonAll.optString(ConstConfig.VersionUpId));
                    dd.saveDataDictionary("versionCt", jsonAll.optString("versionCt"));
                }
            }
            
            if(jsonAll.has(ConstConfig.PlugUpId)&&jsonAll.has("plugList")){
                if(!jsonAll.optString(ConstConfig.PlugUpId).equals(dd.getDataDictionary(ConstConfig.PlugUpId))){
                    dd.saveDataDictionary(ConstConfig.PlugUpId, jsonAll.optString(ConstConfig.PlugUpId));
                    dd.saveDataDictionary("plugList", jsonAll.optString("plugList"));
                    loadPlugList(jsonAll.optJSONArray("plugList"));
                }
            }else{
               // The saved plugList is used only while versionMap is empty, so a map filled by an
               // earlier load is kept.
               if(PlugUtil.versionMap.isEmpty()) {
                   try {
                       loadPlugList(ConstConfig.getInstance().getPlugList(mContext));
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
                
            }
                        
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds IpApplication.configMap from key/value items; a null or empty array leaves the
     * current map untouched. authLoginKey is also saved in DataDictionary, and
     * barCodeResultTimerInterval is also passed to saveNetConfig. An exception partway, such as a
     * non-object item, leaves a partly filled map.
     */
    public void loadConfigList(JSONArray ConfigList) {
        try {
            
            if (ConfigList != null && ConfigList.length() != 0) {
                IpApplication.configMap = new HashMap<String, Config>();
                for (int i = 0; i < ConfigList.length(); i++) {
                    JSONObject item = ConfigList.optJSONObject(i);
                    Config config = new Config();
                    String key = item.optString("key");
                    String value = item.optString("value");
                    config.setKey(key);
                    config.setValue(value);
                    IpApplication.configMap.put(item.optString("key"), config);
                    
                    if("authLoginKey".equals(key)){//实名认证key特殊配置
                        DataDictionary.newInstance(IpApplication.getInstance()).saveDataDictionary("authLoginKey", value);
                    }
                    if("barCodeResultTimerInterval".equals(key)){
                        IpApplication.getInstance().saveNetConfig("barCodeResultTimerInterval", value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Hands the guide list as raw JSON text to an AdImageDownLoader and calls its start(); null or
     * empty text starts nothing.
     */
    public void loadGuideList(String glist) {
        try {
            
            if (glist != null && glist.length() > 0) {
                new AdImageDownLoader(mContext, glist).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces PlugUtil.versionMap before reading the array and keys each Gson-parsed PlugVersion
     * by its versionPlug, so for a repeated versionPlug the last entry wins. A null array throws
     * at length(), which is caught and leaves versionMap empty. A bad entry stops the loop, and
     * the entries before it are kept.
     */
    public void loadPlugList(JSONArray plugList) {
        try {
            // versionMap;
            PlugUtil.versionMap = new HashMap<String, PlugVersion>();
            Gson gson = new Gson();
            int size = plugList.length();
            for (int i = 0; i < size; i++) {
                PlugVersion version = gson.fromJson(plugList.optString(i),PlugVersion.class);
                PlugUtil.versionMap.put(version.getVersionPlug(), version);
            }
             
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Records the reply's curVersion as serverVersionCode. When it exceeds
     * IpApplication.versionCode, the object is kept in IpApplication if the main activity is
     * absent or its openUpdateDialog returns false. Otherwise the kept object is cleared. Example:
     * installed version 3 with curVersion 4 and no activity keeps the object; curVersion 3 clears
     * it. A missing curVersion gives NaN, which fails the comparison and so also clears it.
     */
    public void loadVersionCt(JSONObject json) {
        try {
            System.out.println("---loadVersionCt-----"+json);
            String url =json.optString("downloadpath");
            double curVersion = json.optDouble("curVersion");
            IpApplication.serverVersionCode = curVersion;
            
            String versionName =json.optString("versionName");
            String upgradeFlag =json.optString("upgradeFlag");
            String remark =json.optString("remark");
            if (IpApplication.versionCode < curVersion) {
                if (NewMainActivity.getInstance() != null
                        && !NewMainActivity.getInstance().openUpdateDialog(
                                NewMainActivity.getInstance(), json)) {
                    IpApplication.getInstance().setNewVersionObj(json);
                } else if (NewMainActivity.getInstance() == null) {
                    IpApplication.getInstance().setNewVersionObj(json);
                }

            } else {
                IpApplication.getInstance().setNewVersionObj(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
