/*
 * Subclass of WebBridge that adds nothing, so it behaves exactly as its parent.
 */
package com.sina.sina973.bussiness.web;

public class DefaultWebBridge extends WebBridge {

}
