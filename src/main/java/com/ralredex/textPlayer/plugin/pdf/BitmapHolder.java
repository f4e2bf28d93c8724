package com.ralredex.textPlayer.plugin.pdf;

/**
 * ページ再描画(PdfHandler.updatePage)に渡すビットマップの入れ物
 */
public class BitmapHolder {
}
