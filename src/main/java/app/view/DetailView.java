/*
 * Extends raw BaseView, so its data parameters are Object; adds nothing.
 */
package app.view;

public interface DetailView extends BaseView {


}
