package com.sina.engine.base.download;

/**
 * A download listener that only wants the state codes.
 */
public abstract class CodeNumberListener extends DownloadListener {

    @Override
    public abstract void onCodeNumber(DownloadItem item, int code);
}
