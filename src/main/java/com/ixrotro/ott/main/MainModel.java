/*
 * Passes a fixed string to loadData callbacks and supplies the default start URL.
 */
package com.ixrotro.ott.main;

import com.ixrotro.ott.R;
import com.ixrotro.ott.base.BaseModel;
import com.ixrotro.ott.util.ContextUtil;

public class MainModel implements BaseModel {

    @Override
    public void LoadData(LoadDataBack back) {
        String data = "12333333";
        back.success(data);
    }

    public String getDefaultLoadUrl() {
        // The trailing '?' lets openWeb append its query parameters directly.
        return ContextUtil.getContext().getString(R.string.default_url) + "?";
    }

}
