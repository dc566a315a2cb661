package com.sina.game.apppromoterlib.bussiness.response;

import com.sina.game.apppromoterlib.net.model.ModelBase;

/**
 *
 * 推广请求的返回数据
 *
 */
public class GamePromoteReturnModel extends ModelBase {

}
