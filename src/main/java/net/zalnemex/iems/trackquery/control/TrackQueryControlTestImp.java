/*
 * Provides the track-query interface with empty bodies: neither method builds a URL, sends a
 * request or calls back, so a caller switched to it by the factory flag gets no reply.
 */
package net.zalnemex.iems.trackquery.control;

import android.app.Activity;

public class TrackQueryControlTestImp implements ITrackQueryControl {

	/**
	 * log output tag.
	 */
	@SuppressWarnings("unused")
	private static final String logTag = TrackQueryControlTestImp.class
			.getSimpleName();

	@Override
	public void getTrackQuery(String callBackmethodName, Activity ActivityRef,
			String jsonData) {

	}

	/**
	 * 获取 行驶里程及油耗信息请求
	 *
	 * @param callBackmethodName
	 * @param ActivityRef
	 * @param jsonData
	 */
	@Override
	public void getTrackRunOil(String callBackmethodName, Activity ActivityRef, String jsonData) {

	}
}
