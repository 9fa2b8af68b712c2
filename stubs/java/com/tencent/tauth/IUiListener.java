// Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener): receives the outcome of a share
// that QQ reports back.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
