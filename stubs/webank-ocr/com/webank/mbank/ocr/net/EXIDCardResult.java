/*
 * Stand-in for the WeBank cloud OCR SDK's ID-card result (not on Maven Central): the fields the
 * app reads.
 */
package com.webank.mbank.ocr.net;

import java.io.Serializable;

public class EXIDCardResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String cardNum;
    public String name;
    public String sex;
    public String address;
    /** yyyyMMdd */
    public String birth;
    public String office;
    /** yyyyMMdd-yyyyMMdd */
    public String validDate;
    public String frontFullImageSrc;
    public String backFullImageSrc;
}
