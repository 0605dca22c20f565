/*
 * Caches the home-page template and the menu from server responses into DataDictionary, and fills
 * the shared ZjsyApplication.moduleMap with menu entries keyed by menu code. saveMenuData fills
 * the map from a response and persists it; loadMenuData rebuilds the map from the saved copy. The
 * stored menuVersion and templateVersion act as markers: each save blanks its version on failure,
 * and hasData reports local data only when both are non-empty.
 */
package com.gardetia.haian.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.model.main.city.MenuBean;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.ZjsyParseResponse;

import java.util.List;

import org.json.JSONObject;

public class DataUtils {

	public static void saveTemplateData(Context c,ZjsyParseResponse response){// 查询首页模块列表数据
		try {
			System.out.println("---request---REQUEST_TEMPLATELIST--global--"+response.getJsonObj());
			// Expects data to be a JSONObject; any other type throws and lands in the catch, which
			// blanks templateVersion.
			JSONObject job = (JSONObject) response.getData();
			String templateVersion = job.optString("templateVersion");
			String value = job.optString("value");//业务模块列表json字符串
			// optString returns an empty string for a missing key, so a response without value
			// saves nothing and leaves earlier data as it was.
			if(value != null && !value.equals("")){
				job = new JSONObject(value);
				String centralarea = job.optString("centralarea");//中央区
				String myhome = job.optString("myhome");//自定义我的家
				String citygrid = job.optString("citygrid");//城市宫格
				String all = job.optString("all");//全量业务模块列表
				//保存城市宫格模板
				DataDictionary.newInstance(c).saveDataDictionaryUser("citygrid", citygrid);
				//保存我的家模板
				DataDictionary.newInstance(c).saveDataDictionaryUser("myhome", myhome);
				// job now holds the parsed inner value, so this stores the whole template object
				// alongside its parts.
				DataDictionary.newInstance(c).saveDataDictionaryUser("ha_template",job.toString());
				//保存中央区
				DataDictionary.newInstance(c).saveDataDictionaryUser("centralarea", centralarea);
				// 保存首页全量业务模块列表
				DataDictionary.newInstance(c).saveDataDictionaryUser("all", all);
				boolean result = true;
				System.out.println("-----REQUEST_TEMPLATELIST--save---result-----"+result);
				// Saved after the parts so it marks a completed save; if anything above throws,
				// the catch blanks it instead.
				DataDictionary.newInstance(c).saveDataDictionaryUser("templateVersion", templateVersion);
			}else{
				System.out.println("---request---REQUEST_TEMPLATELIST--global-valuenull-"+value);
			}
		} catch (Exception e) {
			System.out.println("---request---REQUEST_TEMPLATELIST--global-error-"+e.getMessage());
			e.printStackTrace();
			DataDictionary.newInstance(c).saveDataDictionaryUser("templateVersion", "");
		}
		
	}
	/**
	 * 加载菜单数据
	 * @param c
	 */
	public static void loadMenuData(Context c){
		try {
			String menu = DataDictionary.newInstance(c).getDataDictionaryUser("menu");
			if(menu != null && !menu.equals("")){
				Gson gson = new Gson();
				MenuBean menuBean = gson.fromJson(menu, MenuBean.class); 
				List<ZjsyCityModuleEntity> menuList = menuBean.getMenuList();
				int size = menuList.size();
				// The map is cleared only when the saved menu has entries, so an empty menu keeps
				// the current map.
				if(size > 0){
					ZjsyApplication.moduleMap.clear();
					for(int i=0;i<size;i++){
						ZjsyApplication.moduleMap.put(menuList.get(i).getMenuCode(), menuList.get(i));
					}
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void saveMenuData(Context c,ZjsyParseResponse response){// 保存菜单数据
		try {
			Gson gson = new Gson();
			
			MenuBean menuBean = gson.fromJson(response.getData().toString(), MenuBean.class);
			List<ZjsyCityModuleEntity> menuList = menuBean.getMenuList();
			
			TypeToken<MenuBean> token = new TypeToken<MenuBean>(){};  
			
			// The bean is serialized again rather than storing the raw response, so the saved copy
			// holds only the fields MenuBean maps, which is what loadMenuData reads back.
			JsonObject jsonElement  = new Gson().toJsonTree(menuBean, token.getType()).getAsJsonObject();
			

			int size = menuList.size();
			// An empty menu list saves nothing, leaving the map, the stored menu and its version
			// as they were.
			if(size > 0){
				//保存到内存中
				ZjsyApplication.moduleMap.clear();
				for(int i=0;i<size;i++){
					ZjsyApplication.moduleMap.put(menuList.get(i).getMenuCode(), menuList.get(i));
				}
				
				//保存到文件中
				DataDictionary.newInstance(c).saveDataDictionaryUser("menu",jsonElement.toString());
				DataDictionary.newInstance(c).saveDataDictionaryUser("menuVersion", menuBean.getMenuVersion());

			}
		} catch (Exception e) {
			System.out.println("---request---REQUEST_MENULIST---error----"+e.getMessage());
			DataDictionary.newInstance(c).saveDataDictionaryUser("menuVersion", "");
			e.printStackTrace();
		}
	}
	//本地是否有数据
	public static boolean hasData(Context c){
		String menuVersion = DataDictionary.newInstance(c).getDataDictionaryUser("menuVersion");
		String templateVersion = DataDictionary.newInstance(c).getDataDictionaryUser("templateVersion");
		if(menuVersion == null || menuVersion.equals("") || templateVersion == null || templateVersion.equals("")){
			return false;
		}
		return true;
	}
	
	
}
