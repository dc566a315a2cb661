package com.sina.sina973.mvpmodel.expertask;

import com.sina.sina973.mvpmodel.ListLoader;

/**
 * 高手专属任务 Presenter
 */
public abstract class ExpertBasePresenter implements ListLoader {
}
