/*
 * Empty model for the agreement screen; LoadData never calls its callback.
 */
package com.ixrotro.ott.agreement;

import com.ixrotro.ott.base.BaseModel;

public class AgreementModel implements BaseModel {
    @Override
    public void LoadData(LoadDataBack mLoadDataBack) {

    }
}
