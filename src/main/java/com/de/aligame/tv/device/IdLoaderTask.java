/*
 * Runs on the loader's single-thread executor and tries two sources in order: the checksum-checked
 * file through readIdFile, then the equipment info held by EquipmentStore. A found ID goes into
 * the shared cache and is delivered, and an ID from EquipmentStore is also written to the file.
 * The final null delivery has no effect once a result has been sent.
 */
package com.de.aligame.tv.device;

import android.text.TextUtils;

import com.de.aligame.tv.data.EquipmentStore;
import com.de.aligame.tv.models.EquipmentInfoRsp;

import java.util.concurrent.TimeUnit;

final class IdLoaderTask implements Runnable {

	final DeviceIdLoader loader;

	IdLoaderTask(DeviceIdLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		try {
			// 每一步之前检查是否已结束，未结束则稍等
			if(this.loader.ready) {
				return;
			}
			TimeUnit.MILLISECONDS.sleep(10L);
			DeviceIdLoader.cachedDeviceId = DeviceIdLoader.readIdFile();
			String deviceId = DeviceIdLoader.cachedDeviceId;
			if(!TextUtils.isEmpty(deviceId)) {
				this.loader.deliver(deviceId);
				return;
			}

			if(this.loader.ready) {
				return;
			}
			TimeUnit.MILLISECONDS.sleep(10L);
			Object obj = EquipmentStore.getInstance().getEquipmentInfo();
			// Any result that is not an EquipmentInfoRsp counts as absent, which leaves the cache
			// set to "".
			EquipmentInfoRsp rsp = obj instanceof EquipmentInfoRsp ? (EquipmentInfoRsp)obj : null;

			DeviceIdLoader.cachedDeviceId = rsp != null ? rsp.getEquipId() : "";
			if(!TextUtils.isEmpty(DeviceIdLoader.cachedDeviceId)) {
				this.loader.deliver(DeviceIdLoader.cachedDeviceId);
				// Delivers before writing, so the callback does not wait on file I/O.
				DeviceIdLoader.writeIdFile(DeviceIdLoader.cachedDeviceId);
				return;
			}

			if(!this.loader.ready) {
				TimeUnit.MILLISECONDS.sleep(10L);
			}
		} catch (InterruptedException interruptedException) {
			// 结果在 finally 中回调
		} finally {
			// 未取到设备id时回调 null，已回调过则无效
			this.loader.deliver(null);
		}

	}
}
