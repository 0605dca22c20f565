/*
 * Holds the parameters of one network request, with defaults of POST_JSON, Timer.DEFAULT_TIMEOUT
 * and reconnect on. Every public constructor delegates to the private one; id-based forms set
 * reqId and leave url null, while url-based forms leave reqId 0.
 */
package com.ixlavik.intelligenceportal.net;

/**
 * Http请求类
 */
@SuppressWarnings("all")
public final class Request
{
	/** post请求，传输所有数据 */
	public final static int POST_ALL = 0;
	/** post请求，传输json格式的数据 */
	public final static int POST_JSON = 1;
	/** get请求，传输部分数据 */
	public final static int GET_PARTIAL = 2;

	public int beginIndex = 0;
    public int endIndex = 1;
    /**
     * Computed once from the initial values, so 1 - 0 = 1; later changes to beginIndex or endIndex
     * do not update it.
     */
    public int length = endIndex - beginIndex; // 数据段长度
	public int postType = POST_JSON; // 发送时http请求方式
	public String url = null; // 请求url地址
	public boolean useWait = false; // 是否显示请求遮罩
	public boolean showCancel = true; // 是否显示取消按钮
	public boolean isValidation = false;
	public boolean isReconnect = true; // 是否断开重连
	public String mes = null; // 请求提示
	public int status = 0; // 状态
	public HttpHandler httpHandler = null; // 请求处理类
	public String[] head = null;
	public byte[] postData = null;
	public int reqId = 0; // 请求的id
	public Timer.TimerHandler timerHandler = null; // 计时器控制
	public int timeout = Timer.DEFAULT_TIMEOUT; // 计时器超时时间
	public Timer.TimerController timerController = null; // 计时器的设置
	public boolean showTimeoutTip = true; // 是否显示超时提示

    private Request(String url, byte[] postData, HttpHandler httpHandler, boolean showCancel, boolean showTimeoutTip, Timer.TimerHandler timerHandler, boolean useWait)
    {
	    this.url = url;
	    // Non-empty data is copied into a new array, so later edits to the caller's array do not
	    // reach this request; null or zero-length data leaves postData null.
	    if (postData != null && postData.length > 0) {
	    	this.postData = new byte[postData.length];
	    	System.arraycopy(postData, 0, this.postData, 0, this.postData.length);
	    }
	    
	    this.httpHandler = httpHandler;
	    this.showCancel = showCancel;
	    this.showTimeoutTip = showTimeoutTip;
	    this.timerHandler = timerHandler;
	    this.useWait = useWait;
    }

	/**
	 * The id argument is stored in reqId; url stays null.
	 */
	public Request(int id, byte[] data, HttpHandler handler)
	{
		// The id-based forms default showCancel to true.
		this(null, data, handler, true, true, null, false);
		this.reqId = id;
	}

	public Request(int id, byte[] data, HttpHandler handler, boolean showCancel)
	{
		this(null, data, handler, showCancel, true, null, false);
		this.reqId = id;
	}

	public Request(int id, byte[] data, HttpHandler handler, boolean showCancel, boolean showTimeoutTip)
	{
		this(null, data, handler, showCancel, showTimeoutTip, null, false);
		this.reqId = id;
	}

	public Request(int id, byte[] data, HttpHandler handler, boolean showCancel, Timer.TimerHandler timerHandler)
	{
		this(null, data, handler, showCancel, true, timerHandler, false);
		this.reqId = id;
	}

    public Request(String url, byte[] data, HttpHandler handler, boolean showCancel)
    {
    	this(url, data, handler, showCancel, true, null, false);
    }

    public Request(String url, byte[] data, HttpHandler handler)
    {
    	// Unlike the id-based forms, this url-only form defaults showCancel to false.
    	this(url, data, handler, false, true, null, false);
    }

	public Request(String url, HttpHandler handler, Timer.TimerHandler timerHandler)
	{
		// Carries no post data, so postData stays null.
		this(url, null, handler, false, true, timerHandler, false);
	}

}
