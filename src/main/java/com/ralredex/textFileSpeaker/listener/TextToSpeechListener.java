/*
 * Single-method callback interface that hands a FileInfoBean to end.
 */
package com.ralredex.textFileSpeaker.listener;

import com.ralredex.textFileSpeaker.bean.FileInfoBean;

import java.util.EventListener;

/**
 * 音声合成のリスナー
 */
public interface TextToSpeechListener extends EventListener {

	void end(FileInfoBean fileInfoBean);

}
