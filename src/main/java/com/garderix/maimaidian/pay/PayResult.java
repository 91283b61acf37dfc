/*
 * Parses a pay result string of the form resultStatus={…};memo={…};result={…}. The constructor
 * stores the raw text and at once calls parseResult, which uses getValue to pull out each field.
 * Only resultStatus and result are exposed.
 */
package com.garderix.maimaidian.pay;

/**
 * 支付结果，格式 resultStatus={…};memo={…};result={…}
 */
public class PayResult {

	private String rawResult;
	private String resultStatus;
	private String memo;
	private String result;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
		parseResult();
	}

	/** 从原始结果中读出resultStatus、memo和result */
	public void parseResult() {
		resultStatus = getValue("resultStatus");
		memo = getValue("memo");
		result = getValue("result");
	}

	/**
	 * Takes the text between key={ and the next "};". The last field has no trailing ";", so for
	 * it the last "}" is used instead. E.g. resultStatus={x};memo={} gives x for resultStatus and
	 * an empty string for memo. Returns null when the raw text or the key is missing, or when no
	 * closing brace follows the value.
	 */
	private String getValue(String key) {
		if (rawResult == null) {
			return null;
		}
		String prefix = key + "={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		return end < start ? null : rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
