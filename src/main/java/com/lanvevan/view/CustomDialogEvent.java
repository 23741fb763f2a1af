package com.lanvevan.view;

/**
 * Button callbacks for the ShowDialog_* classes. Each one runs just before the dialog dismisses
 * itself.
 */
public interface CustomDialogEvent {

    public void confirm();  //确定

    public void cancel();  //取消

    public void ok();  //只有ok
}
