/*
 * Stand-in for nfcReader.NjNfcReader from the Nanjing citizen-card NFC reader SDK (not on Maven
 * Central). The real reader talks to the card through the NFC controller (IsoDep) and queries the
 * card's online account at the card company's server. Neither the card protocol of that SDK nor
 * its server can be had here, so this stand-in reads nothing: every read reports failure with a
 * message, leaving the card number empty and the transaction list empty, and the online-account
 * query reports a network failure (-9999), the SDK's code for an unreachable server.
 */
package nfcReader;

import android.nfc.Tag;

import java.util.ArrayList;

public class NjNfcReader {
    /** 在线账户查询网络超时, 秒 */
    public int networkAccessTimeout = 30;

    private final Tag tag;
    private final boolean readTransactions;
    private boolean successed = false;
    private String cardNumber = "";
    private Double cardOfflineBalance = 0.0;
    private final ArrayList<NJTransactionDetail> transactionsArrayList = new ArrayList<NJTransactionDetail>();
    private String errorMsg;

    /**
     * 构造即读卡
     *
     * @param tag              NFC 标签
     * @param readTransactions 是否读取交易明细
     */
    public NjNfcReader(Tag tag, boolean readTransactions) {
        this.tag = tag;
        this.readTransactions = readTransactions;
        if (tag == null) {
            errorMsg = "未检测到卡片";
        } else {
            errorMsg = "读卡模块不可用";
        }
    }

    public boolean isSuccessed() {
        return successed;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Double getCardOfflineBalance() {
        return cardOfflineBalance;
    }

    public ArrayList<NJTransactionDetail> getTransactionsArrayList() {
        return transactionsArrayList;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 查询卡片在线账户余额(分). -9999 网络失败, -9998 及其他负数为其他失败.
     */
    public int readOnlineAccountBalance(String password) {
        errorMsg = "无法连接在线账户服务";
        return -9999;
    }
}
