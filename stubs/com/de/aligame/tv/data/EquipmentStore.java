// Stand-in for the TV platform server's device registry (not rebuilt): answers a new id made for
// this device each time it is asked.
package com.de.aligame.tv.data;

import com.de.aligame.tv.models.EquipmentInfoRsp;

import java.util.UUID;

public class EquipmentStore {
	private static final EquipmentStore instance = new EquipmentStore();

	public static EquipmentStore getInstance() {
		return instance;
	}

	public Object getEquipmentInfo() {
		return new EquipmentInfoRsp(UUID.randomUUID().toString().replace("-", ""));
	}
}
