/*
 * Runs POST requests on pooled worker objects; each is a Runnable that loops while the static
 * running flag is set. sendRequest picks an idle Http from HttpThreadPool.httpPool, creating
 * workers within the first 15 slots. It attaches the Request, arms a Timer and sets isRunning,
 * which wakes the worker blocked in httpThreadWait. The worker connects, reads the whole body and
 * passes it to the request's HttpHandler. endRun then clears the request and timer and marks the
 * worker free again. cancelRequest sets a flag that is checked after connecting, and
 * setRunning(false) stops every loop by waking the pooled workers.
 */
package com.ixlavik.intelligenceportal.net;

import com.ixlavik.intelligenceportal.net.Timer.TimerController;
import com.ixlavik.intelligenceportal.net.Timer.TimerHandler;
import com.ixlavik.intelligenceportal.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http implements Runnable, TimerController {
    public final static String TAG = "Http";
    /**
     * Shared by all workers: when it is false, each run loop exits after its current pass, and
     * setRunning wakes workers that are waiting.
     */
    private static volatile boolean running;
    public int id = -1;
    /**
     * Request being served: set by sendRequest and cleared by endRun.
     */
    private Request currentRequest = null;
    public static final int RECONNECTION_TIME = 1;
    /**
     * Timer armed for the current request. It is stopped when a body arrives, when the connection
     * comes back null, or on cancel.
     */
    private Timer currentTimer = null;
    /**
     * Per-worker busy flag, true from sendRequest until endRun; getFreeHttp hands out only workers
     * where it is false.
     */
    private volatile boolean isRunning = false;
    private TimerHandler timerHandler = null;
    private TimerController timerController = null;
    /**
     * Set by cancelRequest and cleared by sendRequest and endRun.
     */
    private volatile boolean isCancel = false;

    public Http() {
        super();
    }

    /**
     * Used when a request brings no TimerHandler of its own. It logs a timeout only if the
     * timed-out controller is an Http whose request has showTimeoutTip set.
     */
    private static TimerHandler defaultTimerHandler = new TimerHandler() {
        @Override
        public void timeoutHandle(TimerController timerController) {
            if (timerController != null
                    && timerController instanceof Http) {
                Http httpThread = (Http) timerController;
                if (httpThread.currentRequest != null) {
                    if (httpThread.currentRequest.showTimeoutTip)
                        LogUtil.e(TAG, "time out:" + new Exception().toString());
                }
            }
        }
    };

    /**
     * Returns the connection only for status 200 or 206; for any other code it closes the
     * connection and throws IOException. With isValidation set, a failed preliminary probe makes
     * it return null without connecting.
     */
    public static HttpURLConnection httpConnect(Request req)
            throws IOException, SecurityException {
        OutputStream out = null;
        if (req.isValidation) {
            if (!checkNetWork(req)) {
                return null;
            }
        }
        LogUtil.v(TAG, "network -- " + req.url);
        HttpURLConnection httpConn = null;
        httpConn = (HttpURLConnection) new URL(req.url).openConnection();
        if (httpConn != null) {
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setUseCaches(false);
            // POST is used even when postData is null; in that case no body is written.
            httpConn.setRequestMethod("POST");
            if (req.postData != null) {
                try {
                    out = httpConn.getOutputStream();
                    LogUtil.i(TAG, "发送数据:" + new String(req.postData));
                    out.write(req.postData);
                    out.close();
                } catch (IOException e) {
                    // Closes the stream and connection before rethrowing, so that run only has to
                    // log the error.
                    closeOutputStream(out);
                    closeConnection(httpConn);
                    throw e;
                }
                out = null;
            }

            // getResponseCode sends the request and blocks until the status line arrives.
            int responseCode = httpConn.getResponseCode();
            LogUtil.i(TAG, "响应码: " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                return httpConn;
            }

            closeConnection(httpConn);
            throw new IOException("Exception ResponseCode: " + responseCode);
        }

        return null;
    }

    /**
     * Probes the URL on a separate connection by reading its response code. Any status, even an
     * error status, counts as reachable, and any exception gives false. A validated request
     * therefore reaches the URL twice, and the probe connection is disconnected in every case.
     */
    private static boolean checkNetWork(Request request) {
        HttpURLConnection httpConn = null;
        boolean isConn = false;
        try {
            httpConn = (HttpURLConnection) new URL(request.url)
                    .openConnection();
            if (httpConn != null) {
                httpConn.getResponseCode();
                isConn = true;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "网络验证，Exception");
        } finally {
            closeConnection(httpConn);
        }
        return isConn;
    }

    /**
     * Blocks until setIsRunning(true) or setRunning(false) calls notify; returns at once if work
     * is already assigned.
     */
    private synchronized void httpThreadWait() {
        // Loops rather than waiting once, so a wake-up without new work waits again. Both this
        // method and setIsRunning are synchronized, so a notify cannot slip in between the check
        // and wait().
        while (!isRunning && running) {
            try {
                wait();
            } catch (InterruptedException ex) {
                LogUtil.d(TAG, "Http Thread wait() Exception");
            }
        }
    }

    @Override
    public void run() {
        HttpHandler handler = null;
        HttpURLConnection httpConn = null;
        while (running) {
            httpThreadWait();
            // A wake-up with no request, such as one from setRunning(false), loops back to
            // re-check running.
            if (currentRequest == null) {
                continue;
            }
            handler = this.currentRequest.httpHandler;
            httpConn = null;
            try {
                httpConn = httpConnect(currentRequest);
                // Cancellation is noticed only after httpConnect returns; end closes the
                // connection and the handler is not called.
                if (isCancel) {
                    LogUtil.d(TAG, "cancle request...........");
                    end(httpConn, handler, HttpHandler.CANCELED,
                            "user cancel request!");
                    // continue inside the try still runs the finally block, so the worker is
                    // freed.
                    continue;
                }
                // Null here means the validation probe failed.
                if (httpConn == null) {
                    LogUtil.d(TAG, "httpConn == null");
                    if (currentTimer != null)
                        currentTimer.stopTime();
                    continue;
                }
                // The whole body is read before the callback, and the result code passed is 200,
                // while responseHandle passes HttpHandler.OK.
                byte[] rs = getResponseData(httpConn, null);
                if (rs != null) {
                    if (currentTimer != null)
                        currentTimer.stopTime();
                    handler.response(200, rs, currentRequest.reqId);
                }
            } catch (SecurityException e) {
                LogUtil.d(TAG, "run 1SecurityException被捕获");

            } catch (IOException e) {
                LogUtil.d(TAG, "run 2IOException被捕获: " + e.getMessage());
            } catch (Exception e) {
                LogUtil.d(TAG, "run 3Exception :" + e.getMessage());
                e.printStackTrace();
            } finally {
                // Runs on every pass that reaches the try, success or failure, so the connection
                // is closed and the worker is marked free again.
                closeInputStream(null);
                closeConnection(httpConn);
                endRun();
            }
        }
    }

    /**
     * Resets per-request state so getFreeHttp can hand this worker out again; setIsRunning(false)
     * notifies no one.
     */
    private void endRun() {
        if (isCancel) {
            isCancel = false;
        }
        currentRequest = null;
        currentTimer = null;
        setIsRunning(false);
    }

    /**
     * Delivers rs with HttpHandler.OK and requires a currentRequest, so it works only while a
     * request is assigned.
     */
    public void responseHandle(byte[] rs) {
        currentRequest.httpHandler.response(HttpHandler.OK, rs,
                currentRequest.reqId);
    }

    // if have Exception, throw
    private byte[] getResponseData(HttpURLConnection httpConn,
                                   InputStream inputStream) throws IOException {
        LogUtil.d(TAG, "start getResponseData............");
        byte[] rs = null;
        inputStream = httpConn.getInputStream();
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        int i = -1;
        while ((i = inputStream.read()) != -1) {
            bao.write(i);
        }
        rs = bao.toByteArray();
        closeOutputStream(bao);
        return rs;
    }

    private static void closeConnection(HttpURLConnection httpConn) {
        if (httpConn != null) {
            try {
                LogUtil.d(TAG, "httpConn.disconnect()");
                httpConn.disconnect();
            } catch (Exception e) {
                LogUtil.d(TAG, "关闭HttpConnection出异常");
            } finally {
                httpConn = null;
            }
        }
    }

    private static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                LogUtil.d(TAG, "关闭InputStream出异常");
            } finally {
                is = null;
            }
        }
    }

    private static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                LogUtil.d(TAG, "关闭outputStream出异常");
            } finally {
                os = null;
            }
        }
    }

    private void end(HttpURLConnection httpConn, HttpHandler handler,
                     int errorCode, String errorString) throws IOException {
        closeConnection(httpConn);
    }

    /**
     * Marks the worker cancelled and stops its timer. The connection in progress is not
     * interrupted, so the flag takes effect once httpConnect returns.
     */
    public void cancelRequest() {
        LogUtil.d(TAG, "取消请求");
        isCancel = true;
        if (currentTimer != null)
            currentTimer.stopTime();
    }

    /**
     * TimerController hook that cancels the current request.
     */
    @Override
    public void cancel() {
        cancelRequest();
    }

    /**
     * Synchronized on the class so two callers cannot claim the same idle worker. Returns null for
     * a null request, or when none of the first 15 slots yields an idle worker.
     */
    public static synchronized Http sendRequest(Request req) {
        if (!check(req)) {
            return null;
        }

        Http http = getFreeHttp();
        if (http != null) {
            http.currentRequest = req;
            http.isCancel = false;
            // The timer is armed before the worker is woken.
            setTimer(http);
            if (http.currentTimer != null) {
                http.currentTimer.startTime(http.timerHandler);
            }

            // Waking the worker last means it already sees currentRequest and the timer when it
            // leaves httpThreadWait.
            if (!http.isIsRunning()) {
                http.setIsRunning(true);// 不处于运行状态
            }
        }

        return http;
    }

    /**
     * The request's own TimerController takes priority; otherwise the worker itself is the
     * controller. A timeout of zero or less becomes 60, so 0 gives 60 and 15 stays 15. If
     * Timer.getFreeTimer returns null, currentTimer stays unset for this request.
     */
    private static void setTimer(Http http) {
        if (http.currentRequest.timerController != null) {
            LogUtil.d(TAG, "set timer");
            http.timerController = http.currentRequest.timerController;
        } else {
            http.timerController = http;
        }
        Timer t = Timer.getFreeTimer(http.timerController);
        if (t != null) {
            LogUtil.d(TAG, "set currentTimer");
            t.timeout = http.currentRequest.timeout > 0 ? http.currentRequest.timeout
                    : 60;
            http.currentTimer = t;
        }
        if (http.currentRequest.timerHandler != null) {
            LogUtil.d(TAG, "set UsecurrentTimer");
            http.timerHandler = http.currentRequest.timerHandler;
        } else {
            http.timerHandler = defaultTimerHandler;
        }
    }

    /**
     * Scans up to 15 indexes and reuses an existing pool entry when it is idle. For each index
     * past the pool size it creates a worker through createNewHttpThread. With three busy workers,
     * for example, index 3 creates a new worker, which starts with isRunning false and so is
     * returned.
     */
    private static Http getFreeHttp() {
        Http h = null;
        for (int i = 0; i < 15; i++) {
            if (i < HttpThreadPool.httpPool.size()) {
                h = HttpThreadPool.httpPool.elementAt(i);
            } else {
                h = HttpThreadPool.createNewHttpThread();
            }
            if (h != null && !h.isIsRunning()) {
                return h;
            }
        }
        return null;
    }

    /**
     * Setting false wakes every pooled worker with notifyAll so their wait loops see that running
     * is false; setting true wakes no one.
     */
    public static void setRunning(boolean x) {
        running = x;
        if (!x) {
            for (int i = 0; i < HttpThreadPool.httpPool.size(); i++) {
                Http h = HttpThreadPool.httpPool.elementAt(i);
                if (h != null) {
                    synchronized (h) {
                        h.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Setting true wakes the worker waiting in httpThreadWait; setting false only marks it free.
     */
    public synchronized void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
        if (isRunning) {
            this.notify();
        }
    }

    public boolean isIsRunning() {
        return isRunning;
    }

    private static boolean check(Request req) {
        if (req == null) {
            return false;
        }
        return true;
    }
}
