package com.sina.game.apppromoterlib.net.model;

import java.io.Serializable;

/**
 * Serializable base class for data models.
 */
public class ModelBase implements Serializable {

}
