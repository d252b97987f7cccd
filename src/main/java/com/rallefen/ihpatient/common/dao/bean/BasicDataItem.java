/*
 * Carries one dictionary entry as three strings (an id, a code and a display name), with plain
 * getters and setters and no checks of its own.
 */
package com.rallefen.ihpatient.common.dao.bean;

public class BasicDataItem {

	private String dicId; // 字典ID
	private String dicCode; // 字典码
	private String dicName; // 字典名

	public String getDicCode() {
		return this.dicCode;
	}

	public String getDicId() {
		return this.dicId;
	}

	public String getDicName() {
		return this.dicName;
	}

	public void setDicCode(String dicCode) {
		this.dicCode = dicCode;
	}

	public void setDicId(String dicId) {
		this.dicId = dicId;
	}

	public void setDicName(String dicName) {
		this.dicName = dicName;
	}

	@Override
	public String toString() {
		// Quotes each field in the output, so an unset field shows as 'null'.
		final StringBuilder sb = new StringBuilder("BasicDataItem{");
		sb.append("dicId='").append(dicId).append('\'');
		sb.append(", dicCode='").append(dicCode).append('\'');
		sb.append(", dicName='").append(dicName).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
