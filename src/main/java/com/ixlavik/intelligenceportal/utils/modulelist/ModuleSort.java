/*
 * Builds display lists of ZjsyCityMainName from the shared server list IpApplication.moduleList.
 * Entries of MOUDLETYPE "1" are matched by key against the list from getModuleList and, when
 * found, renamed in place with the server VALUE. Entries of MOUDLETYPE "2" become new web items
 * with a default icon and the server URL. One instance is created lazily and reused through
 * getInstance.
 */
package com.ixlavik.intelligenceportal.utils.modulelist;

import android.content.Context;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;

import java.util.ArrayList;
import java.util.List;

public class ModuleSort {

	private static ModuleSort moduleSort;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static ModuleSort getInstance() {

		if (moduleSort == null) {
			moduleSort = new ModuleSort();
		}
		return moduleSort;
	}

	/**
	 * Returns a new empty list when both the context and its resources are present, and null
	 * otherwise. The other list builders return null when they get null here.
	 */
	public List<ZjsyCityMainName> getModuleList(Context context) {

		List<ZjsyCityMainName> resultList = null;

		if (null != context && null != context.getResources()) {
			resultList = new ArrayList<ZjsyCityMainName>();
		}
		return resultList;
	}

	/**
	 * Returns two lists: the first holds the matched city entries whose key is one of the eight
	 * listed keys, and the second holds the other matched city entries. Only MOUDLETYPE "1"
	 * entries are considered. break stops at the first local item with the same key, so each
	 * server entry adds at most one item.
	 */
	public List<List<ZjsyCityMainName>> getCityModuleNewList(Context context) {

		List<List<ZjsyCityMainName>> resultLists = new ArrayList<List<ZjsyCityMainName>>();
		List<ZjsyCityMainName> resultList = new ArrayList<ZjsyCityMainName>();
		List<ZjsyCityMainName> resultListWebRest = new ArrayList<ZjsyCityMainName>();
		List<ZjsyCityMainName> moduleMainLists = getModuleList(context);

		if (moduleMainLists == null) {
			return null;
		} else {
			for (int i = 0; i < IpApplication.moduleList.size(); i++) {
				if (ModuleCons.MODULE_CITY.equals(IpApplication.moduleList
						.get(i).getCLASSID())) {
					for (int j = 0; j < moduleMainLists.size(); j++) {
						if ("1".equals(
								IpApplication.moduleList.get(i)
										.getMOUDLETYPE())
								&& IpApplication.moduleList.get(i).getKEY()
										.equals(moduleMainLists.get(j).getKey())) {
							// tmpInfo is the same object held in moduleMainLists, so setName
							// changes it there too. The name is only replaced when the server
							// VALUE is non-empty.
							ZjsyCityMainName tmpInfo = moduleMainLists.get(j);
							if (null != IpApplication.moduleList.get(i).getVALUE() && !"".equals(IpApplication.moduleList.get(i).getVALUE())) {
								tmpInfo.setName(IpApplication.moduleList.get(i).getVALUE());
							}

							if (IpApplication.moduleList.get(i).getKEY()
									.equals("yogqagw")
									|| IpApplication.moduleList.get(i).getKEY()
											.equals("yogqasx")
									|| IpApplication.moduleList.get(i).getKEY()
											.equals("yogjsrc")
									|| IpApplication.moduleList.get(i).getKEY()
											.equals("yogjpb")
									|| IpApplication.moduleList.get(i).getKEY()
											.equals("yoggtjz")
									|| IpApplication.moduleList.get(i).getKEY()
											.equals("yogcgjk")
									|| IpApplication.moduleList.get(i).getKEY()
											.equals("yogmocxx")
									|| IpApplication.moduleList.get(i).getKEY()
											.equals("yogcgdh")) {

								resultList.add(tmpInfo);

							} else {

								resultListWebRest.add(tmpInfo);
							}
							break;
						}
					}
				}
			}
		}
		resultLists.add(resultList);
		resultLists.add(resultListWebRest);
		return resultLists;
	}

	/**
	 * 获取城市的服务列表
	 * */
	public List<ZjsyCityMainName> getCityModuleList(Context context) {

		// Items follow the order of IpApplication.moduleList. Each server entry with class
		// MODULE_CITY adds at most one item: a matched local item for type "1" or a newly built
		// item for type "2".
		List<ZjsyCityMainName> resultList = new ArrayList<ZjsyCityMainName>();

		List<ZjsyCityMainName> moduleMainLists = getModuleList(context);

		if (moduleMainLists == null) {
			return null;
		} else {
			for (int i = 0; i < IpApplication.moduleList.size(); i++) {
				if (ModuleCons.MODULE_CITY.equals(IpApplication.moduleList
						.get(i).getCLASSID())) {
					for (int j = 0; j < moduleMainLists.size(); j++) {

						if ("1".equals(IpApplication.moduleList.get(i).getMOUDLETYPE()) 
								&& IpApplication.moduleList.get(i).getKEY().equals(moduleMainLists.get(j).getKey())) {
							ZjsyCityMainName tmpInfo = moduleMainLists.get(j);

							CityModuleEntity mainInfo = IpApplication.moduleList.get(i);
                            //服务器数据不为空时覆盖名称
							if(null != IpApplication.moduleList.get(i) && IpApplication.moduleList.get(i).getVALUE() != null && !"".equals(IpApplication.moduleList.get(i).getVALUE())) {
								tmpInfo.setName(IpApplication.moduleList.get(i).getVALUE());
							}

							// Picture URL and city class id are always copied from the server
							// entry, even when the name is kept.
							tmpInfo.setMoudlePicUrl(mainInfo.getMOUDLEPIC());

							tmpInfo.setCityClassid(mainInfo.getCITYCLASSID());
							resultList.add(tmpInfo);
							break;

						}

					}
				}

				if ("2".equals(IpApplication.moduleList
						.get(i).getMOUDLETYPE())
						&& ModuleCons.MODULE_CITY.equals(IpApplication.moduleList
								.get(i).getCLASSID())) {
					CityModuleEntity mainInfo = IpApplication.moduleList.get(i);
					// Type "2" city entries have no local counterpart, so each one is built new:
					// the key and VALUE come from the server, the icon is
					// R.drawable.city_webdefault, and URL, picture, type and city class id are
					// copied.
					ZjsyCityMainName cityinfo = new ZjsyCityMainName(mainInfo.getKEY(),
							R.drawable.city_webdefault, mainInfo.getVALUE());

					cityinfo.setMoudleUrl(mainInfo.getMOUDLEURL());

					cityinfo.setMoudlePicUrl(mainInfo.getMOUDLEPIC());

					cityinfo.setMoudleType(mainInfo.getMOUDLETYPE());

					cityinfo.setCityClassid(mainInfo.getCITYCLASSID());
					resultList.add(cityinfo);
				}

			}
		}
		return resultList;
	}

	/**
	 * Collects every MOUDLETYPE "2" entry whose CLASSID equals classid, in list order. classid
	 * must be non-null because equals is called on it. Unlike getCityModuleList, the city class id
	 * is not copied.
	 */
	public List<ZjsyCityMainName> getWebModuleList(Context context, String classid) {

		List<ZjsyCityMainName> resultList = new ArrayList<ZjsyCityMainName>();

		for (int i = 0; i < IpApplication.moduleList.size(); i++) {

			CityModuleEntity mainInfo = IpApplication.moduleList.get(i);

			if ("2".equals(mainInfo.getMOUDLETYPE())
					&& classid.equals(mainInfo.getCLASSID())) {

				mainInfo = IpApplication.moduleList.get(i);
				ZjsyCityMainName cityinfo = new ZjsyCityMainName(mainInfo.getKEY(),
						R.drawable.city_webdefault,mainInfo.getVALUE());

				cityinfo.setMoudleUrl(mainInfo.getMOUDLEURL());

				cityinfo.setMoudlePicUrl(mainInfo.getMOUDLEPIC());

				cityinfo.setMoudleType(mainInfo.getMOUDLETYPE());

				resultList.add(cityinfo);
			}
		}
		return resultList;
	}
}
