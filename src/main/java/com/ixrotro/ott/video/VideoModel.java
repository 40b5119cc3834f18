/*
 * Video model for BaseModel; its LoadData returns at once and leaves the callback uncalled.
 */
package com.ixrotro.ott.video;

import com.ixrotro.ott.base.BaseModel;

public class VideoModel implements BaseModel {
    @Override
    public void LoadData(LoadDataBack loadDataBack) {
    }
}
