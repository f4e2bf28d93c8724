/*
 * Callback interface that reports completion either with a FileInfoBean through end or with an
 * Integer through end2.
 */
package com.ralredex.textFileSpeaker.listener;

import com.ralredex.textFileSpeaker.bean.FileInfoBean;

import java.util.EventListener;

/**
 * ファイル読み込みのリスナー
 */
public interface FileReadListener extends EventListener {

	void end(FileInfoBean fileInfoBean);

	void end2(Integer value);
}
