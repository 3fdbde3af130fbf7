// Stand-in for the TV platform server's device answer (not rebuilt).
package com.de.aligame.tv.models;

public class EquipmentInfoRsp {
	private final String equipId;

	public EquipmentInfoRsp(String equipId) {
		this.equipId = equipId;
	}

	public String getEquipId() {
		return equipId;
	}
}
