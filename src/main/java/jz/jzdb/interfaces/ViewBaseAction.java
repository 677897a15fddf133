/*
 * Pair of calls a view implements to show and hide itself.
 */
package jz.jzdb.interfaces;

/**
 *
 * Description :动画接口
 *
 */
public interface ViewBaseAction {
    public void show();
    public void hide();
}
