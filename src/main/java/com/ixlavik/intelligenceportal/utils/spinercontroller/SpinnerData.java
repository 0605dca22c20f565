/*
 * Keeps short histories of strings entered under a key in one SharedPreferences file and turns
 * them into adapters for suggestion lists. Call getInstance before anything else: it creates the
 * shared object once and sets the static preferences handle that putSpName and getSPName read.
 * Each history is stored as JSON text, with the newest entry last; getSPName reads it back newest
 * first for the setAdapter overloads.
 */
package com.ixlavik.intelligenceportal.utils.spinercontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;

import com.ixlavik.intelligenceportal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpinnerData {

	public SpinnerData(Context mContext) {
		this.mContext = mContext;
	}

	private static SpinnerData spinnerData;
	private final Context mContext;
	private static SharedPreferences sp;

	// 存储name Size
	public static final String SaveUserName = "SaveUserName";
	public static final String SaveUserNameSize = "SaveUserNameSize";
	// 检索name Size
	public static final String QuerySfzUserName = "QuerySfzUserName";
	public static final String QuerySfzUserNameSize = "QuerySfzUserNameSize";
	// 检索identifier Size
	public static final String QuerySfzUserNum = "QuerySfzUserNum";
	public static final String QuerySfzUserNumSize = "QuerySfzUserNumSize";
	// 检验单 Size
	public static final String DocReportName = "DocReportName";
	public static final String DocReportNameSize = "DocReportNameSize";
	public static final String MedicineName = "MedicineName";
	public static final String MedicineNameSize = "MedicineNameSize";
	// 找相同Name
	public static final String QuerySameName = "QuerySameName";
	public static final String QuerySameNameSize = "QuerySameNameSize";
	// 发音纠错Name
	public static final String PronunciationContent = "PronunciationContent";
	public static final String PronunciationContentSize = "PronunciationContentSize";
	public static final String ReservationSearch = "ReservationSearch";
	public static final String ReservationSearchNum = "ReservationSearchNum";

	public static SpinnerData getInstance(Context context) {
		if (spinnerData == null) {
			spinnerData = new SpinnerData(context);
			
		}
		// This runs outside the null check, so the handle is set on every call. mContext keeps the
		// context from the first call. Mode 0 is private mode.
		sp = context.getSharedPreferences("spName", 0);
		return spinnerData;
	}

	/**
	 * Moves name to the end of the history under currName. For example, stored [a, b, c] with name
	 * a gives [b, c, a], and a new d gives [a, b, c, d]. Nothing limits how many entries are
	 * stored.
	 */
	public void putSpName(String currName, String currNameSize, String name) {

		SharedPreferences.Editor editor = sp.edit();
		String spinnerHistory = sp.getString(currName, "");
		JSONArray jsonArray = new JSONArray();
		JSONObject object;

		try {
			if ("".equals(spinnerHistory)) {
				object = new JSONObject();
				JSONArray spinnerArray = new JSONArray();

			} else {
				object = new JSONObject(spinnerHistory);

				JSONArray spinnerArray = object.optJSONArray(currName);
				for (int i = 0; i < spinnerArray.length(); i++) {
					// Skipping equal elements drops any earlier copy of name, so each string
					// appears only once.
					if (!spinnerArray.get(i).equals(name))
						jsonArray.put(spinnerArray.get(i));// 数组追加元素
				}
			}

			jsonArray.put(name);// 数组追加元素

			// The stored text is an object holding one array under the same key as the preference
			// itself.
			object.put(currName, jsonArray);

			editor.putString(currName, object.toString());
			// commit writes synchronously. A JSON error leaves the stored history as it was.
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns any entries saved as separate strings named currName plus an index (count under
	 * currNameSize), then at most 20 JSON history entries, newest first. With 25 stored, that is
	 * indices 24 down to 5.
	 */
	public List<String> getSPName(String currName, String currNameSize) {
		int nameSize = sp.getInt(currNameSize, 0);
		List<String> arr = new ArrayList<String>();
		for (int i = 0; i < nameSize; i++) {
			arr.add(sp.getString(currName + i, ""));
		}
		String spinnerHistory = sp.getString(currName, "");
		try {

			// An empty history makes this parse throw. The error is caught, so only the indexed
			// entries are returned.
			JSONObject jsonObject = new JSONObject(spinnerHistory);
			JSONArray spinnerArray = jsonObject.optJSONArray(currName);
			int count = spinnerArray.length();
			if (count > 20) {
				count = 20;
			}

			for (int i = 0; i < count; i++) {
			arr.add(spinnerArray.optString(spinnerArray.length()-1-i));// 数组追加元素
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr;
	}

	public ArrayAdapter<String> setAdapter(String currName, String currNameSize) {

		List<String> array = getSPName(currName, currNameSize);

		String[] singleStr = new String[array.size()];
		if (array.size() != 0) {
			for (int i = 0; i < array.size(); i++) {
				singleStr[i] = array.get(i);
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.autocomplete, singleStr);
		return adapter;
	}
	
	/**
	 * Same list, but uses the caller's context and a SpinnerAdapter. The 0 resource only reaches
	 * the base class, because SpinnerAdapter inflates its own row layout.
	 */
	public ArrayAdapter<String> setAdapter(Context mContext,String currName, String currNameSize) {

		List<String> array = getSPName(currName, currNameSize);

		String[] singleStr = new String[array.size()];
		if (array.size() != 0) {
			for (int i = 0; i < array.size(); i++) {
				singleStr[i] = array.get(i);
			}
		}
		
		ArrayAdapter<String> adapter = new SpinnerAdapter(mContext,0, singleStr);
				
		return adapter;
	}
	
}
