/*
 * Presenter contract for loading data and reacting to network connect and disconnect.
 */
package com.ixrotro.ott.base;

public interface BasePersenter {

    void loadData();

    void onConnNetWork();

    void onDisConnNetWork();


}
