/*
 * Pairs one IM user identifier with a selection flag through plain getters and setters. The empty
 * constructor leaves the identifier null and the flag false.
 */
package com.sytanex.oa.core;

public class CurrBean {
	private String USER_IMID;
	private boolean isSelect;

	public CurrBean() {
		super();
	}

	public CurrBean(String uSER_IMID, boolean isSelect) {
		super();
		USER_IMID = uSER_IMID;
		this.isSelect = isSelect;
	}

	public String getUSER_IMID() {
		return USER_IMID;
	}

	public void setUSER_IMID(String uSER_IMID) {
		USER_IMID = uSER_IMID;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
