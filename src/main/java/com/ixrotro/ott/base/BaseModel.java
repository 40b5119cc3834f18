/*
 * Model contract in which LoadData reports its outcome through LoadDataBack's success or failure.
 */
package com.ixrotro.ott.base;

public interface BaseModel {
    void LoadData(LoadDataBack mLoadDataBack);

    interface LoadDataBack {
        void success(String result);

        void failure();
    }
}
