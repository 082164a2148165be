/*
 * Holds one withdrawal record: the bank, the requested and credited amounts, the time and a
 * processing status.
 */
package bean;

import java.util.Map;

/**
 * 提现记录：银行(bankinfo 含 id、name)、申请金额 amount、实际到账 true_amount、
 * 时间(秒级时间戳)、状态(-1、0 未处理，1 处理中，2 已处理)
 */
public class WithdrawalBean {

	private String id;
	private String bank;
	/**
	 * Read with get("id") or get("name"); Map.get returns null for a key the server left out.
	 */
	private Map<String, String> bankinfo;
	private String type;
	/**
	 * Both amounts are strings; parse them before comparing, since "10.0" and "10" differ as text.
	 */
	private String amount;
	private String true_amount;
	private String time;
	/**
	 * A string where both "-1" and "0" mean unprocessed, so a test for unprocessed must accept
	 * both values.
	 */
	private String status;

	public void setId(String id) {
		this.id = id;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public Map<String, String> getBankinfo() {
		return bankinfo;
	}

	public void setBankinfo(Map<String, String> bankinfo) {
		this.bankinfo = bankinfo;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTrue_amount() {
		return true_amount;
	}

	public void setTrue_amount(String true_amount) {
		this.true_amount = true_amount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
