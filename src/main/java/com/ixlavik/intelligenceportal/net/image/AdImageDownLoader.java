/*
 * Downloads advertisement images described by a JSON array string into local files on a background
 * thread. The constructor takes the array text and passes it to Constants. run() turns every array
 * element into an AdImage and fetches each image_url over HTTP unless a file with that name
 * already exists. getShowPic reads only the first element of such a string back as an AdImage.
 * Each download is written to a .tmp file and renamed only once fully read, so a partly read image
 * never sits under its final name.
 */
package com.ixlavik.intelligenceportal.net.image;

import android.content.Context;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.gardetia.haian.utils.FileOperator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p/>
 * 功能：广告图片下载
 * <p/>
 */
public class AdImageDownLoader extends Thread {
    /**
     * JSON array text of ad records; run() reads it, and null or empty means nothing is
     * downloaded.
     */
    private String ad_picdownloadPic;

    public AdImageDownLoader(Context mContext, String downloadPic) {
        this.ad_picdownloadPic = downloadPic;
        // The same text is also handed to Constants here, before any download has started.
        Constants.setAdDownloadPic(mContext, downloadPic);
        System.out.println("--downloadPic--o-" + downloadPic);
    }

    /**
     * Returns the first record of a JSON array string, or null for null or empty input, malformed
     * JSON, an empty array, or any exception while mapping.
     */
    public static AdImage getShowPic(String showPicString) {
        try {
            System.out.println("--getShowPic---" + showPicString);
            if (showPicString != null && !"".equals(showPicString)) {
                Gson gson = new Gson();
                JSONArray jarr = null;
                try {
                    jarr = new JSONArray(showPicString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jarr = null;
                }
                // Elements after index 0 are ignored.
                if (null != jarr && jarr.length() > 0) {
                    return gson.fromJson(jarr.optJSONObject(0).toString(), AdImage.class);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on this thread once start() is called; all network and file work happens here, away
     * from the caller.
     */
    public void run() {
        if (null != ad_picdownloadPic && !"".equals(ad_picdownloadPic)) {
            List<AdImage> adImageList = new ArrayList<AdImage>();
            Gson gson = new Gson();
            JSONArray jarr = null;
            try {
                // A malformed string throws before the loop, leaving the list empty, so no
                // download is tried.
                jarr = new JSONArray(ad_picdownloadPic);
                for (int i = 0; i < jarr.length(); i++) {
                    // Each element is converted back to text so Gson can map its keys onto AdImage
                    // fields.
                    adImageList.add(gson.fromJson(jarr.optJSONObject(i).toString(),
                            AdImage.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < adImageList.size(); i++) {
                AdImage adImage = adImageList.get(i);
                String image_url = adImage.getImage_url();
                // Records without an image_url are skipped.
                if (null == image_url) {
                    continue;
                }
                String imageName = "";
                if (image_url.contains("/")) {
                    String[] strs = image_url.split("/");
                    imageName = strs[strs.length - 1];
                }
                URL url = null;
                InputStream is = null;
                FileOutputStream fos = null;
                File file = null;
                try {
                    String filePath = Constants.getAdPicPath(imageName);
                    File esistFile = new File(filePath);
                    // An image already saved under this name is not fetched again, so a changed
                    // picture needs a new file name.
                    if (esistFile.exists()) {
                        continue;
                    }
                    url = new URL(image_url);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setDoOutput(false);
                    con.setDoInput(true);
                    con.setRequestMethod("GET");
                    con.setUseCaches(false);
                    // Connect and read each give up after 10 seconds; the IOException is caught
                    // below and the loop moves on to the next image.
                    con.setConnectTimeout(10000);
                    con.setReadTimeout(10000);
                    con.setInstanceFollowRedirects(true);
                    con.setRequestProperty("Content-type", "text/html;charset=UTF-8");
                    con.connect();
                    is = con.getInputStream();
                    // Bytes go to "<name>.tmp" first; the final file only appears after the rename
                    // below.
                    String temfilePath = Constants.getAdPicPath(imageName + ".tmp");
                    // The directory is created before the temporary file is opened so the output
                    // stream can be created.
                    File fatherPath = new File(FileOperator.AD_IMAGEPATH);
                    if (!fatherPath.exists()) {
                        fatherPath.mkdirs();
                    }
                    file = new File(temfilePath);
                    // A leftover temporary file from an earlier attempt is removed so the write
                    // starts from empty.
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    // Copies the response in 1 KB chunks until read() returns -1 at end of stream.
                    while ((len = is.read(buf, 0, 1024)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    // Moves the finished temporary file onto the final name checked earlier.
                    file.renameTo(esistFile);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                } finally {
                    if (null != is) {

                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != fos) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // After a successful rename the .tmp no longer exists, so only a partial file
                    // left by a failed download is deleted here.
                    if (null != file && file.exists()) {
                        file.delete();
                    }
                }
            }
        }else{
            System.out.println("----downloadPic---imageisempty-");
        }

    }

    /**
     * Plain lexicographic String comparison: negative when date1 sorts first, zero when equal,
     * positive otherwise, so it orders dates only if both use the same fixed-width format.
     */
    public static int compareDate(String date1, String date2) {
        return date1.compareTo(date2);
    }

    /**
     * One ad record; Gson fills the fields from JSON keys of the same names.
     */
    public static class AdImage {
        private String image_url;
        /**
         * Starts as the empty string, so a record with no menu_key key keeps "" rather than null.
         */
        private String menu_key = "";
        private String sort;
        private String redirect_url;
        private String title;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getMenu_key() {
            return menu_key;
        }

        public void setMenu_key(String menu_key) {
            this.menu_key = menu_key;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public void setRedirect_url(String redirect_url) {
            this.redirect_url = redirect_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
