/*
 * Collects one WebView page's timing records, resource records and an optional guid, together with
 * a device snapshot taken when the object is built. It serializes them as a four-part JSON array.
 * Objects come only from newInstance, which keeps a single static current instance and replaces it
 * whenever a different page key is requested; getInstance returns that instance and is null before
 * the first call. Callers fill it through the add methods, then call asJsonArray. clearAll empties
 * the lists but keeps the snapshot.
 */
package com.blueware.agent.android.extension;

import android.os.Build;

import com.blueware.agent.android.Agent;
import com.blueware.agent.android.BlueWare;
import com.blueware.agent.android.harvest.type.HarvestableArray;
import com.blueware.agent.android.util.DeviceBatteryUtil;
import com.blueware.agent.android.util.DeviceMemoryUtil;
import com.blueware.com.google.gson.JsonArray;
import com.blueware.com.google.gson.JsonPrimitive;
import com.pelrovo.agent.android.core.utils.NetworkStatusUtil;
import com.pelrovo.agent.android.core.utils.logs.AgentLogs;

import java.util.ArrayList;
import java.util.UUID;

public class PageTimingSummary extends HarvestableArray {

    /**
     * Holds the prefixed name "Mobile/Summary/WebView/<key>", and PageTimingCache groups summaries
     * by it.
     */
    public String pageName;

    private static volatile PageTimingSummary instance;

    private ArrayList<PageTimingModel> pageTimingModels = new ArrayList<PageTimingModel>();

    private String blueWareGuid;

    private ArrayList<ResourceData> resourceDatas = new ArrayList<ResourceData>();

    private final int maxPageDataSize = 15;

    /**
     * Captured once in the constructor; clearAll does not refresh it.
     */
    private DeviceSnapshot snapshot;

    /**
     * Holds the unprefixed key that newInstance compares against.
     */
    private String summaryKey = "";

    private PageTimingSummary(String pageName) {
        super();
        this.pageName = pageName;
        snapshot = createSnapshot(pageName);
    }

    private DeviceSnapshot createSnapshot(String pageName) {
        DeviceSnapshot snapshot = new DeviceSnapshot();
        // A fresh random UUID means each new summary carries its own id.
        snapshot.uuid = UUID.randomUUID().toString();
        snapshot.local = Agent.getDeviceInformation().getCountryName() + " " + Agent.getDeviceInformation().getRegionName();
        snapshot.power = DeviceBatteryUtil.getBattertWithoutReceiver() + "";
        snapshot.name = pageName;
        // Without an application context, operator stays null, and asJsonArray writes "" in its
        // place.
        if (BlueWare.getApplicationContext() != null) {
            snapshot.operator = NetworkStatusUtil.collectNetworkStatus();
        }
        snapshot.osversion = Build.VERSION.RELEASE;
        snapshot.appversion  = Agent.getApplicationInformation().getAppVersion();
        // The memory field is the usable figure followed by the literal suffix "MB可用".
        snapshot.memory = String.valueOf(DeviceMemoryUtil.getDeviceUsableMemory(BlueWare.getApplicationContext())) + "MB可用";
        return snapshot;
    }


    public static PageTimingSummary getInstance() {
        return instance;
    }

    public static PageTimingSummary newInstance(String pageName) {
        // Asking for the same key returns the existing object with its data. For example,
        // newInstance("a") twice gives one object, then newInstance("b") builds and stores a new
        // one.
        if (instance == null || !instance.summaryKey.equals(pageName)) {
            synchronized (PageTimingSummary.class) {
                if (instance == null || !instance.summaryKey.equals(pageName)) {
                    // The prefix goes only into pageName, while summaryKey keeps the raw key for
                    // the comparison above.
                    PageTimingSummary created = new PageTimingSummary("Mobile/Summary/WebView/" + pageName);
                    created.summaryKey = pageName;
                    instance = created;
                }
            }
        }
        return instance;
    }


    public boolean addBlueWareGuid(String uuid) {
        // Null and empty guids are rejected; an accepted one overwrites the previous guid.
        if ("".equals(uuid) || uuid == null) {
            return false;
        }
        blueWareGuid = uuid;
        return true;
    }

    public boolean addPageData(PageTimingModel pageData) {
        if (pageData == null) {
            return false;
        }
        if (pageTimingModels == null) {
            pageTimingModels = new ArrayList<PageTimingModel>();
        }
        // Because the check is > 15, the list holds 16 before trimming starts. At 16 the newest
        // stored record is removed, and this happens even if the incoming record then turns out to
        // be a duplicate.
        if (pageTimingModels.size() > maxPageDataSize) {
            AgentLogs.getAgentLog().info("max pagetiming  excceed ,remove last one");
            pageTimingModels.remove(pageTimingModels.size() - 1);
        }
        for(PageTimingModel model:pageTimingModels){
            if(model!=null&&model.has(pageData)){
                return false;
            }
        }
        // The result of pageData.copy() is stored instead of the caller's object.
        pageTimingModels.add(pageData.copy());
        return true;
    }

    public boolean addResourceData(ResourceData resourceData) {
        if (resourceData == null) {
            return false;
        }
        if (resourceDatas == null) {
            resourceDatas = new ArrayList<ResourceData>();
        }
        // Resource records are neither deduplicated nor capped, unlike page data.
        resourceDatas.add(resourceData);
        return true;
    }

    public boolean addResourceData(ArrayList<ResourceData> resourceDatas) {
        if (resourceDatas == null) {
            return false;
        }
        if (this.resourceDatas == null) {
            this.resourceDatas = new ArrayList<ResourceData>();
        }
        this.resourceDatas.addAll(resourceDatas);
        return true;
    }

    @Override
    public JsonArray asJsonArray() {
        // The result is laid out as [snapshot fields, timing arrays, resource objects, guid
        // array], and each part is present even when empty.
        JsonArray result = new JsonArray();
        JsonArray temp1 = new JsonArray();
        if (snapshot != null) {
            // A prefixed name is cut to the text after its last '/': "Mobile/Summary/WebView/home"
            // becomes "home", and a key like "a/b" becomes "b".
            temp1.add(snapshot.name.contains("Mobile/Summary/WebView/") ? new JsonPrimitive(snapshot.name.substring(snapshot.name.lastIndexOf("/") + 1)) : new JsonPrimitive(snapshot.name));
            temp1.add(new JsonPrimitive(snapshot.local));
            temp1.add(new JsonPrimitive(snapshot.os));
            temp1.add(new JsonPrimitive(snapshot.osversion));
            temp1.add(new JsonPrimitive(snapshot.power));
            temp1.add(new JsonPrimitive(snapshot.uuid));
            // A null operator is written as "" so the snapshot keeps the same slot positions.
            temp1.add(snapshot.operator != null ? new JsonPrimitive(snapshot.operator) : new JsonPrimitive(""));
            temp1.add(new JsonPrimitive(snapshot.appversion));
            temp1.add(new JsonPrimitive(snapshot.memory));
        }
        result.add(temp1);
        JsonArray pageDatas = new JsonArray();
        for (PageTimingModel pageData : pageTimingModels) {
            if (pageData != null) {
                pageDatas.add(pageData.asJsonArray());
            }
        }
        result.add(pageDatas);
        JsonArray resourceData = new JsonArray();
        for (ResourceData temp : resourceDatas) {
            resourceData.add(temp.asJsonObject());
        }
        result.add(resourceData);
        JsonArray jsGuid = new JsonArray();
        // With no guid set, an empty array is still written in the fourth position.
        if (!"".equals(blueWareGuid) && blueWareGuid != null) {
            jsGuid.add(new JsonPrimitive(blueWareGuid));
        }
        result.add(jsGuid);
        return result;
    }

    /**
     * The guid, snapshot and key survive, so a guid set earlier still appears after clearing.
     */
    public void clearAll() {
        if (this.pageTimingModels != null) {
            this.pageTimingModels.clear();
        }
        if (this.resourceDatas != null) {
            this.resourceDatas.clear();
        }
    }

    public ArrayList<PageTimingModel> getPageTimingModelList() {
        return pageTimingModels;
    }

    /**
     * Returns true if any record in summary's list reports has() for any record of this one. A
     * null argument or either list being null or empty yields false.
     */
    public boolean has(PageTimingSummary summary) {
        if (summary == null || this.pageTimingModels == null || summary.getPageTimingModelList() == null) {
            return false;
        }
        for(PageTimingModel model:this.pageTimingModels){
            for(PageTimingModel model1:summary.getPageTimingModelList()){
                if(model1.has(model)){
                    return true;
                }
            }
        }
        return false;
    }


}
