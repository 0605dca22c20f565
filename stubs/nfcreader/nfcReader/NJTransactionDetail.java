/*
 * Stand-in for nfcReader.NJTransactionDetail from the Nanjing citizen-card NFC reader SDK (not on
 * Maven Central): one transaction record read from the card.
 */
package nfcReader;

import java.util.Date;

public class NJTransactionDetail {
    /** 交易时间 */
    public Date TransDate;
    /** 交易金额, 单位分 */
    public Integer TransValue;

    public NJTransactionDetail() {
    }

    public NJTransactionDetail(Date transDate, Integer transValue) {
        this.TransDate = transDate;
        this.TransValue = transValue;
    }
}
