package com.sina.game.apppromoterlib.net.model;

/**
 * Empty class.
 */
public class ModelMarker {
}
