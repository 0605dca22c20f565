package com.ixlavik.intelligenceportal_extends.recorddb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传本地保存的用户行为记录（100082 myha-server/log/saveHaAppLog.do）。创建即开始上传；
 * 服务器确认后删除已上传的记录，失败时保留，下次启动再传。
 * 请求体：{"logList":[{"event","moduleKey","message","userId","time"},...]}
 */
public class UploadClientLog {

    private static final int REQUEST_SAVE_LOG = 100082;
    /** 每次最多上传的条数 */
    private static final int MAX_COUNT = 200;

    private final Context mContext;
    private long uploadedMaxId = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_SAVE_LOG && msg.obj instanceof ZjsyParseResponse) {
                if (ZjsyNetUtil.isSuccess(((ZjsyParseResponse) msg.obj).getCode()) && uploadedMaxId >= 0) {
                    RecordManager.getInstance(mContext).deleteRecords(uploadedMaxId);
                }
            }
        }
    };

    public UploadClientLog(Context context) {
        mContext = context.getApplicationContext();
        upload();
    }

    private void upload() {
        List<Map<String, String>> records = RecordManager.getInstance(mContext).getRecords(MAX_COUNT);
        if (records.isEmpty()) {
            return;
        }
        List<Map<String, String>> logList = new ArrayList<Map<String, String>>();
        for (Map<String, String> record : records) {
            long id = Long.parseLong(record.get(RecordManager.COLUMN_ID));
            if (id > uploadedMaxId) {
                uploadedMaxId = id;
            }
            Map<String, String> log = new HashMap<String, String>(record);
            log.remove(RecordManager.COLUMN_ID);
            logList.add(log);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logList", logList);
        new HttpManager(mContext, mHandler).httpRequest(REQUEST_SAVE_LOG, params);
    }
}
