/*
 * Represents a category from the server plus a client-side check flag used by selection lists.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;

public class CateResponse implements Serializable {
	private String createFrom;
	private String id;
	private String name;
	private String companyId;
	private boolean check;// 是否选中(客户端状态)

	public CateResponse() {
		super();
	}

	/**
	 * Builds an entry on the client with every field set, including its starting check state.
	 */
	public CateResponse(String createFrom, String id, String name, String companyId, boolean check) {
		super();
		this.createFrom = createFrom;
		this.id = id;
		this.name = name;
		this.companyId = companyId;
		this.check = check;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * This is the only setter: selecting or deselecting toggles the flag, while the server fields
	 * stay fixed.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}
}
