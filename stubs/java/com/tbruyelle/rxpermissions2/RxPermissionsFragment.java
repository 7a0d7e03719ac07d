// Stand-in for RxPermissions' headless fragment: asks Android for the permissions and emits each
// answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    private ObservableEmitter<Permission> mEmitter;

    void request(String[] permissions, ObservableEmitter<Permission> emitter) {
        // Only one pending emitter is kept, so a request made before the last is answered replaces
        // it; RxPermissions keeps a subject per permission.
        mEmitter = emitter;
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE || mEmitter == null) {
            return;
        }
        ObservableEmitter<Permission> emitter = mEmitter;
        mEmitter = null;
        for (int i = 0; i < permissions.length; i++) {
            emitter.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED,
                    shouldShowRequestPermissionRationale(permissions[i])));
        }
        emitter.onComplete();
    }
}
