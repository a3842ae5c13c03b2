package com.talvetra.momo.audio;

import java.io.File;

/**
 * 音频存储接口
 * 
 */
public interface AudioStorage {

	/**
	 * 打开一个播放的音频的文件
	 * @param playId 播放Id
	 */
	public File openFile(String playId) throws Exception;

	/**
	 * 删除一个文件
	 * @param playId 播放Id
	 */
	public void deleteFile(String playId);

	/**
	 * 写入音频数据
	 * @param playId 播放Id
	 * @param data 音频数据
	 */
	public void writeBytes(String playId, byte[] data);

	/**
	 * 设置Buffer大小
	 */
	public void setBufferSize(int size);
}
