/*
 * View contract for showing data, exposing an Activity and receiving network state changes.
 */
package com.ixrotro.ott.base;

import android.app.Activity;

public interface BaseView {

    void showData(String data);

    Activity getActivity();

    void DisconnNetWork();

    void ConnNeWork();

}
