/*
 * Stand-in for the WeBank cloud OCR SDK's bank-card result (not on Maven Central): the field the
 * app reads.
 */
package com.webank.mbank.ocr.net;

import java.io.Serializable;

public class EXBankCardResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bankcardNo;
}
