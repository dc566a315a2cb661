package com.sina.engine.base.log;

/**
 * The engine's log under another name; its calls are Logger's.
 */
public class EngineLogger extends Logger {
}
