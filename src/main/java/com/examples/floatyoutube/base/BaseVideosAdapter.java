/*
 * Adds the owning BaseActivity to the video adapter, so subclasses can send row taps to its play
 * and share helpers.
 */
package com.examples.floatyoutube.base;

import com.examples.floatyoutube.adapter.BaseVideosAdapterService;

public abstract class BaseVideosAdapter extends BaseVideosAdapterService {

    protected BaseActivity a;

    public BaseVideosAdapter(BaseActivity a) {
        this.a = a;
    }
}
