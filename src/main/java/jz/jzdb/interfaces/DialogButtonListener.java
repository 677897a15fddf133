/*
 * Callback pair that a dialog invokes for its confirm and cancel buttons.
 */
package jz.jzdb.interfaces;

/**
 *
 * Description :弹出提示框消息按钮监听事件
 *
 */
public interface DialogButtonListener {
    void sureBtn();
    void cancelBtn();
}
