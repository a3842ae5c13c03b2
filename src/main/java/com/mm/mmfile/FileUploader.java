package com.mm.mmfile;

import java.io.File;

public interface FileUploader {
	/**
	 * 上传文件接口
	 *
	 * @param file 要上传的文件
	 * @return true 文件上传成功
	 */
	boolean upload(File file);
}
