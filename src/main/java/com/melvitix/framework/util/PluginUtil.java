/*
 * Creates plugin objects by class name through reflection and initializes each one with either a
 * CSIIWebView or an Activity. Both getPluginInstance overloads go through a pluginNewInstance
 * overload. That overload loads the class, checks that it is a PluginInterface, creates it with
 * newInstance and calls initialize. It returns null on any failure. The class is used through one
 * lazily created instance, and PackageName supplies the prefix for short plugin names.
 */
package com.melvitix.framework.util;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import com.melvitix.core.util.LogUtil;
import com.melvitix.framework.intf.PluginInterface;
import com.melvitix.framework.web.CSIIWebView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class PluginUtil {

	private final static  String TAG = "WebBridge-PluginManager";
	
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static PluginUtil pluginUtil;
	
	private String PackageName = "com.melvitix.framework.plugins";

	public static PluginUtil getInstance() {
		if(pluginUtil==null){
			pluginUtil = new PluginUtil();
		}
		
		return pluginUtil;
	}
	
	/**
	 * The class name goes through unchanged, so it must be fully qualified.
	 */
	public PluginInterface getPluginInstance(CSIIWebView webView, String className){
	
		return pluginNewInstance(webView, className);
		
	}
	
	/**
	 * A name without a dot gets the plugin package prefixed, so "Camera" becomes
	 * "com.melvitix.framework.plugins.Camera". A name with a dot is used as given. The WebView
	 * overload never adds the prefix.
	 */
	public PluginInterface getPluginInstance(Activity appActivity, String className){
	  	if (!className.contains(".")) {
    		className = getClassName(className);
    		return pluginNewInstance(appActivity, className);
    	}

    	return pluginNewInstance(appActivity, className);
    }
	
	
	//遍历res/xml/config.xml中的plugin节点
	private void initPluginList(Activity activity){
		
	    // getIdentifier returns 0 when the app has no XML resource named config.
	    int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
	    if(id == 0){
	        WebLog.d("plugin", "config.xml missing!");
	        return;
	    }
	    XmlResourceParser xml = activity.getResources().getXml(id);
	    // -1 matches no parser event, so the first pass only calls next.
	    int eventType = -1;
        
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            if (eventType == XmlResourceParser.START_TAG) {
                String strNode = xml.getName();
                // The name and value attributes of each plugin element are read but not kept.
                if ("plugin".equals(strNode)) {
                    xml.getAttributeValue(null, "name");
                    xml.getAttributeValue(null, "value");
                }
            }
            try {
				eventType = xml.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

	}
	
  private boolean isCSIIPlugin(Class cls) {
     // True for any non-null class that implements or extends PluginInterface, so a null class
     // gives false.
     return ((cls != null) && (PluginInterface.class.isAssignableFrom(cls)));
  }
	
  /**
   * Returns null when the class is not a PluginInterface. It also returns null after logging when
   * loading, creating or initialize throws.
   */
  private PluginInterface pluginNewInstance(CSIIWebView webView, String className){
	  
	  try {
          PluginInterface pluginIntf = null;
          Class<?> c;
          c = Class.forName(className);
          // Check to see if this plugin is a Plugin
          if (isCSIIPlugin(c) == true) {
        	  // newInstance needs an accessible no-argument constructor, or it throws and the
        	  // catch below returns null.
        	  pluginIntf = (PluginInterface) c.newInstance();
              pluginIntf.initialize(webView);
          }	    
          
          return pluginIntf;
      } catch (Exception e) {
    	  WebLog.e(TAG , "Exception:" + e.getMessage());
      }
	  
	  return null;
  }
	
  private PluginInterface pluginNewInstance(Activity activity, String className){
	  LogUtil.d(TAG, "packageName:" + className);
	  try {
        PluginInterface pluginIntf = null;
        Class<?> c;
        c = Class.forName(className);
        // Check to see if this plugin is a Plugin
        if (isCSIIPlugin(c) == true) {
      	  pluginIntf = (PluginInterface) c.newInstance();
            pluginIntf.initialize(activity);
        }	    
        
        return pluginIntf;
    } catch (Exception e) {
  	  WebLog.e(TAG , "Exception:" + e.getMessage());
    }
	  
	  return null;
	
  }

  
  
  public String getClassName(String name) {
    	// For example, "Camera" gives "com.melvitix.framework.plugins.Camera".
    	return PackageName + "." + name;
  }

}
