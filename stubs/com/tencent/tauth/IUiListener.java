// Stand-in for the QQ Open SDK (com.tencent.tauth), which no registry serves: the callback of a QQ
// login or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
