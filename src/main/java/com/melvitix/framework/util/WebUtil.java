/*
 * Shared helpers for the web layer. They read the SDK level, convert strings to and from Base64,
 * map a file extension to a MIME type, load an image from assets and build press-state drawables.
 * State-list drawables come from one or two drawables. With one drawable, the pressed look is a
 * copy of it redrawn through a translucent paint. A single lazily created instance is exposed
 * through getInstance, next to the public HostName and Port values.
 */
package com.melvitix.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;

public class WebUtil {

	public static WebUtil webUtil;
	
	public static String HostName = "127.0.0.1";
	
	public static int Port = 29560;
	
	public static WebUtil getInstance(){
		if(webUtil == null ){
			webUtil = new WebUtil();
		}
		return webUtil;
	}
	
	 /**
	  * Build.VERSION.SDK holds the API level as a string. A value that does not parse gives -1.
	  */
	 public int getSDKVersion() {
	        try {
	            return Integer.valueOf(Build.VERSION.SDK);
	        } catch (NumberFormatException e) {
	            return -1;
	        }
	    }

	
	
	
    
    /**
     * Null or empty input returns "". The decoded bytes become a String using the platform default
     * charset. Base64.decode throws IllegalArgumentException on malformed input.
     */
    public String Base64Decode(String code){
    	String decode = "";
    	if(code==null||"".equals(code)){
    		return decode;
    	}else{
    		decode = new String(Base64.decode(code, Base64.DEFAULT));
    	}
    	return decode;
    }
    
    public String Base64Encode(String plain){
    	String encode = "";
    	if(plain==null||"".equals(plain)){
    		return encode;
    	}else{
    		// Base64.DEFAULT adds line breaks, so the result ends with a newline. Bytes come from
    		// the platform default charset.
    		encode = new String(Base64.encode(plain.getBytes(), Base64.DEFAULT));
    	}
    	return encode;
    }
    
	 /**
     * 根据文件扩展名（如".html"）选择MIME类型，未知时返回text/html
     * @param fileName
     */
    public String getMimeType(String fileName){
    	   // The whole argument is compared, so it must be just the extension with its dot and
    	   // must not be null. For example, ".png" gives image/png, while "png" or "a.png" match
    	   // nothing and keep the text/html default. Matching is case-sensitive, so ".PNG" also
    	   // falls back to text/html.
    	   String type="text/html";     
    	   String end=fileName;
    	   
    	   if(end.equals(".html")){
    		   type = "text/html"; 
    	   }else if(end.equals(".js")){
    		   type = "application/x-javascript";  
    	   }else if(end.equals(".css")){
    		   type = "text/css";  
    	   }else if(end.equals(".ttf")){
    		   type = "application/octet-stream";
    	   }else if(end.equals(".json")){
    		   type = "text/json";
    	   }
    	   
    	   
    	   else if(end.equals(".zip")){
    		   type = "application/zip";
    	   }else if(end.equals(".jar")){
    		   type = "application/java-archive"; 
    	   }else if(end.equals(".exe")){
    		   type = "application/octet-stream";
    	   }else if(end.equals(".ico")){
    		   type = "application/octet-stream";
    	   }
    	   
    	   
    	   else if(end.equals(".xml")){
    		   type = "text/xml";  
    	   }else if(end.equals(".png")){
    		   type = "image/png";  
    	   }else if(end.equals(".jpg")){
    		   type = "image/jpg";
    	   }else if(end.equals(".jif")){
    		   type = "image/jpeg"; 
    	   }else if(end.equals(".pdf")){
    		   type = "application/pdf"; 
    	   }else if(end.equals(".jpeg")){
    		   type = "image/jpeg";
    	   }
    	   
    	   
    	   else if(end.equals(".mp3")){
    		   type = "audio/mpeg";
    	   }else if(end.equals(".wav")){
    		   type = "audio/x-wav";
    	   }else if(end.equals(".rpm")){
    		   type = "audio/x-pn-realaudio-plugin";
    	   }else if(end.equals(".ram")){
    		   type = "audio/x-pn-realaudio";
    	   }
    	   
    	   
    	   else if(end.equals(".avi")){
    		   type = "video/x-msvideo";
    	   }else if(end.equals(".mov")){
    		   type = "video/quicktime";
    	   }
    	   else if(end.equals(".asf")){
    		   type = "video/x-ms-asf";
    	   }else if(end.equals(".movie")){
    		   type = "video/x-sgi-movie";
    	   }else if(end.equals(".mpg")){
    		   type = "video/mpeg";
    	   }else if(end.equals(".mpeg")){
    		   type = "video/mpeg";
    	   }
    	   else if(end.equals(".mp4")){
    		   type = "video/mp4";
    	   }
    	   
    	   return type;  
    }
    
    
    /**
     * Returns null when the asset cannot be opened. It also returns null when BitmapFactory cannot
     * decode the stream.
     */
    public Bitmap getImageFromAssets(Context context,String fileName){
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try{
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }catch (IOException e){
            e.printStackTrace();  
        }
        return image;
    }
    
    /**
     * StateListDrawable uses the first entry whose state set matches. So pressed-and-enabled must
     * come before enabled alone, and the empty set, which matches any state, goes last as the
     * fallback.
     */
    public StateListDrawable createSLD(Drawable drawableNormal){
        StateListDrawable sld = new StateListDrawable();
        Paint paint = new Paint();
        // drawBitmap on a colour bitmap applies only the paint's alpha, so the pressed copy is
        // this drawable drawn with that alpha on a transparent bitmap.
        paint.setColor(0x40222222);
        Drawable drawable = createDrawable(drawableNormal,paint);
        sld.addState(new int[]{
                android.R.attr.state_pressed, android.R.attr.state_enabled },
                drawable);
        sld.addState(new int[]{
                android.R.attr.state_enabled },
                drawableNormal);
        sld.addState(new int[]{},drawableNormal);
        return sld;
    }
    
    /**
     * Same state order as the single-drawable version, but the caller supplies the pressed
     * drawable, and the paint is never used.
     */
    public StateListDrawable createSLD(Drawable drawableNormal,Drawable drawablePressd){
        StateListDrawable sld = new StateListDrawable();
        Paint paint = new Paint();
        paint.setColor(0x40222222);
        sld.addState(new int[]{
                android.R.attr.state_pressed, android.R.attr.state_enabled },
                drawablePressd);
        sld.addState(new int[]{
                android.R.attr.state_enabled },
                drawableNormal);
        sld.addState(new int[]{},drawableNormal);
        return sld;
    }
    
    private Drawable createDrawable(Drawable drawable, Paint paint) {
        // The cast needs a BitmapDrawable, and any other Drawable throws ClassCastException.
        BitmapDrawable bd = ((BitmapDrawable)drawable);
        Bitmap srcBitmap=bd.getBitmap();
        // The copy takes the drawable's intrinsic size, and the source bitmap is drawn unscaled at
        // the top-left corner.
        Bitmap bitmap=Bitmap.createBitmap(bd.getIntrinsicWidth(),
                bd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        return new BitmapDrawable(bitmap);
    }
	

 
}
