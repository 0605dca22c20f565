// Stand-in for the CLLC liveness SDK of Chuanglan (com.chuanglan.cllc), which Maven Central does not
// serve. The SDK's callback bridge, listener.LivenessDetectCallback, is in the app's sources.
package com.chuanglan.cllc.modle;

/**
 * How a liveness run is made: the motions (0 blink, 1 nod, 2 mouth, 3 yaw), the output and
 * difficulty settings, the time allowed per motion in seconds, the person to verify and whether
 * the picture is first checked for a forgery ("hack").
 */
public class CLLCParameter {
    private int[] motionList;
    private String outputType;
    private String complexity;
    private int time;
    private String name;
    private String cardNo;
    private boolean hack;

    public int[] getMotionList() {
        return motionList;
    }

    public void setMotionList(int[] motionList) {
        this.motionList = motionList;
    }

    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    public String getComplexity() {
        return complexity;
    }

    public void setComplexity(String complexity) {
        this.complexity = complexity;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public boolean isHack() {
        return hack;
    }

    public void setHack(boolean hack) {
        this.hack = hack;
    }
}
