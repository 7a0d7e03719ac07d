package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

/**
 * Stand-in for XUpdate's OnUpdateFailureListener: no newer version, a failed fetch, a failed
 * download, a bad MD5 or a patch that can't be applied.
 */
public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
