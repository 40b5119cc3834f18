/*
 * Callbacks the agreement presenter uses to report which element just gained focus.
 */
package com.ixrotro.ott.agreement;

import com.ixrotro.ott.base.BaseView;

public interface AgreementView extends BaseView {
    void textSelected();
    void okSelected();
    void cancelSelected();
}
