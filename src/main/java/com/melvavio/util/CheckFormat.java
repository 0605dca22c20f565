package com.melvavio.util;

import com.melvavio.exception.DomainException;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks the fields of a payment order before it is signed. Each check throws a DomainException
 * (module "CheckFormat") naming the field that is wrong.
 */
public class CheckFormat {

	private static final String MODULE = "CheckFormat";

	private static void check(boolean ok, String errCode, String message) throws DomainException {
		if (!ok) {
			throw new DomainException(MODULE, errCode, message);
		}
	}

	private static boolean digits(String s, int minLength, int maxLength) {
		return s != null && s.length() >= minLength && s.length() <= maxLength && s.matches("[0-9]+");
	}

	/** Merchant number: 1 to 15 digits. */
	public static void checkMerId(String merId) throws DomainException {
		check(digits(merId, 1, 15), "E001", "商户号格式错误：" + merId);
	}

	/** Order number: 1 to 16 digits. */
	public static void checkOrderId(String orderId) throws DomainException {
		check(digits(orderId, 1, 16), "E002", "订单号格式错误：" + orderId);
	}

	/** Amount in fen: 12 digits, zero-padded, not all zero. */
	public static void checkTransAmt(String transAmt) throws DomainException {
		check(digits(transAmt, 12, 12) && !transAmt.matches("0+"), "E003", "交易金额格式错误：" + transAmt);
	}

	/** Currency: 3-digit ISO 4217 code, such as 156. */
	public static void checkCuryType(String curyType) throws DomainException {
		check(digits(curyType, 3, 3), "E004", "币种格式错误：" + curyType);
	}

	/** Date: yyyyMMdd, a real calendar day. */
	public static void checkTransDate(String transDate) throws DomainException {
		boolean ok = digits(transDate, 8, 8);
		if (ok) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			format.setLenient(false);
			try {
				format.parse(transDate);
			} catch (ParseException e) {
				ok = false;
			}
		}
		check(ok, "E005", "交易日期格式错误：" + transDate);
	}

	/** Transaction type: 4 digits. */
	public static void checkTransType(String transType) throws DomainException {
		check(digits(transType, 4, 4), "E006", "交易类型格式错误：" + transType);
	}

	/** Merchant return address: an http or https URL of at most 256 characters. */
	public static void checkMerUrl(String merUrl) throws DomainException {
		check(merUrl != null && merUrl.length() <= 256 && merUrl.matches("(?i)https?://\\S+"), "E007",
				"商户返回地址格式错误：" + merUrl);
	}
}
