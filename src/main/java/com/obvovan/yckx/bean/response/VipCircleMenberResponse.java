/*
 * Bundles one circle's name, its manager (both as an id and as a VipCicleManager), two member
 * lists and the latest opener into a serializable response. Setters and the constructor store the
 * lists and objects by reference as given, so later changes to a caller's list show through the
 * getters.
 */
package com.obvovan.yckx.bean.response;

import java.io.Serializable;
import java.util.List;

public class VipCircleMenberResponse implements Serializable{
	private String name;//车圈名字
	/**
	 * Nothing here checks that this id matches the manager object held beside it.
	 */
	private String managerId;//圈主ID
	private VipCicleManager manager;//圈主
	private List<VipCicleMenber> members;//会员列表
	/**
	 * Uses the same element type as members, and nothing keeps the two lists apart, so one member
	 * may appear in both.
	 */
	private List<VipCicleMenber> recommendVips;//最新开通的会员列表
	private VipCicleLastOpen lastestOpen;//最新开通人

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String managerId) {
		this.managerId = managerId;
	}

	public VipCicleManager getManager() {
		return manager;
	}

	public void setManager(VipCicleManager manager) {
		this.manager = manager;
	}

	public List<VipCicleMenber> getMembers() {
		return members;
	}

	public void setMembers(List<VipCicleMenber> members) {
		this.members = members;
	}

	public List<VipCicleMenber> getRecommendVips() {
		return recommendVips;
	}

	public void setRecommendVips(List<VipCicleMenber> recommendVips) {
		this.recommendVips = recommendVips;
	}

	public VipCicleLastOpen getLastestOpen() {
		return lastestOpen;
	}

	public void setLastestOpen(VipCicleLastOpen lastestOpen) {
		this.lastestOpen = lastestOpen;
	}

	/**
	 * This is the only constructor, so the class has no no-argument form. None of the six
	 * arguments is checked, so any of them may be null.
	 */
	public VipCircleMenberResponse(String name, String managerId,
			VipCicleManager manager, List<VipCicleMenber> members,
			List<VipCicleMenber> recommendVips, VipCicleLastOpen lastestOpen) {
		this.name = name;
		this.managerId = managerId;
		this.manager = manager;
		this.members = members;
		this.recommendVips = recommendVips;
		this.lastestOpen = lastestOpen;
	}
}
