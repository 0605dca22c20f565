/*
 * Builds the two javascript: URLs that a web view loads to install and then configure the
 * page-side bridge. The bridge script defines window._PelroVoBridge once per page and forwards
 * reports to the __PelroVoInterface object. The init URL acts only if the bridge already exists,
 * so getJsStr's URL must be loaded first. init must run before start for the reports to carry the
 * web view's id and switches.
 */
package com.blueware.agent.android.util;

/**
 * The script injected into monitored pages. getJsStr defines window._PelroVoBridge; getInitStr
 * configures it; start() then reports the page's navigation and resource timing once loaded,
 * script errors and (when enabled) XMLHttpRequest timings to __PelroVoInterface.
 */
public class WebViewScripts {

    /**
     * In the script, send swallows any exception, so a missing or failing interface never breaks
     * the page. timing copies only the numeric fields of performance.timing and at most 100
     * resource entries. The error listener runs in the capture phase. The XMLHttpRequest patch is
     * applied once per prototype through the _pv flag: it records method and address in open and
     * posts on loadend. receiveSize counts characters of text responses only, otherwise 0. start
     * runs once and delays timing until after load.
     */
    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window._PelroVoBridge){return;}"
            + "var api=window.__PelroVoInterface;"
            + "var b={id:'',pageTiming:true,jsError:true,ajax:false,started:false};"
            + "function send(fn,a,c){try{if(api){if(c===undefined){api[fn](a);}else{api[fn](a,c);}}}catch(e){}}"
            + "function timing(){"
            + "var p=window.performance;if(!p||!p.timing){return;}"
            + "var t=p.timing,o={};for(var k in t){if(typeof t[k]==='number'){o[k]=t[k];}}"
            + "var r=[];if(p.getEntriesByType){var es=p.getEntriesByType('resource');"
            + "for(var i=0;i<es.length&&i<100;i++){var x=es[i];r.push({name:x.name,initiatorType:x.initiatorType,"
            + "startTime:x.startTime,duration:x.duration,transferSize:x.transferSize||0});}}"
            + "send('onPageTiming',b.id,JSON.stringify({url:location.href,title:document.title,timing:o,resources:r}));}"
            + "function errors(){window.addEventListener('error',function(ev){"
            + "send('onJsError',JSON.stringify({message:String(ev.message||''),file:ev.filename||'',line:ev.lineno||0,"
            + "column:ev.colno||0,stack:ev.error&&ev.error.stack?String(ev.error.stack):'',pageUrl:location.href}));},true);}"
            + "function ajax(){var X=window.XMLHttpRequest;if(!X||X.prototype._pv){return;}X.prototype._pv=true;"
            + "var open=X.prototype.open,sendx=X.prototype.send;"
            + "X.prototype.open=function(m,u){this._pvm=m;this._pvu=u;return open.apply(this,arguments);};"
            + "X.prototype.send=function(d){var x=this,s=Date.now(),n=d&&d.length?d.length:0;"
            + "x.addEventListener('loadend',function(){send('onAjax',JSON.stringify({url:String(x._pvu||''),"
            + "method:x._pvm||'',status:x.status,startTime:s,duration:Date.now()-s,sendSize:n,"
            + "receiveSize:(!x.responseType||x.responseType==='text')&&x.responseText?x.responseText.length:0,pageUrl:location.href}));});"
            + "return sendx.apply(this,arguments);};}"
            + "b.init=function(id,pageTiming,jsError,aj){b.id=id;b.pageTiming=pageTiming;b.jsError=jsError;b.ajax=aj;};"
            + "b.start=function(){if(b.started){return;}b.started=true;"
            + "if(b.jsError){errors();}if(b.ajax){ajax();}"
            + "if(b.pageTiming){if(document.readyState==='complete'){setTimeout(timing,0);}"
            + "else{window.addEventListener('load',function(){setTimeout(timing,0);});}}};"
            + "window._PelroVoBridge=b;})();";

    /**
     * javascript: URL defining the bridge (once per page).
     */
    public static String getJsStr() {
        return "javascript:" + BRIDGE_SCRIPT;
    }

    /**
     * javascript: URL configuring the bridge for the web view webViewId.
     */
    public static String getInitStr(String webViewId, boolean pageTiming, boolean jsError, boolean ajax) {
        // Backslashes are escaped before quotes so the id stays a valid single-quoted JS literal:
        // a'b becomes a\'b. A null id becomes an empty one.
        String id = webViewId == null ? "" : webViewId.replace("\\", "\\\\").replace("'", "\\'");
        return "javascript:window._PelroVoBridge&&window._PelroVoBridge.init('" + id + "'," + pageTiming + ","
                + jsError + "," + ajax + ");";
    }
}
