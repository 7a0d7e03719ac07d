// Stand-in for MVPArms' com.jess.arms.utils.PermissionUtil: asks for runtime permissions through
// RxPermissions and reports the outcome.
package com.jess.arms.utils;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class PermissionUtil {

    private PermissionUtil() {
    }

    public interface RequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
    }

    /**
     * Already granted: success at once. Else asks for the missing ones: all granted gives success;
     * a refusal with "don't ask again" ticked gives the never-again callback, else the failure
     * callback, each with the refused permissions.
     */
    public static void requestPermission(final RequestPermission requestPermission, RxPermissions rxPermissions,
                                         RxErrorHandler errorHandler, String... permissions) {
        List<String> needRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                needRequest.add(permission);
            }
        }
        if (needRequest.isEmpty()) {
            requestPermission.onRequestPermissionSuccess();
            return;
        }
        rxPermissions.requestEach(needRequest.toArray(new String[0]))
                .toList()
                .toObservable()
                .subscribe(new ErrorHandleSubscriber<List<Permission>>(errorHandler) {
                    @Override
                    public void onNext(List<Permission> results) {
                        // A request the user dismissed reports nothing: it counts as refused.
                        List<String> refused = new ArrayList<>(needRequest);
                        boolean askNeverAgain = false;
                        for (Permission permission : results) {
                            if (permission.granted) {
                                refused.remove(permission.name);
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                askNeverAgain = true;
                            }
                        }
                        if (refused.isEmpty()) {
                            requestPermission.onRequestPermissionSuccess();
                        } else if (askNeverAgain) {
                            requestPermission.onRequestPermissionFailureWithAskNeverAgain(refused);
                        } else {
                            requestPermission.onRequestPermissionFailure(refused);
                        }
                    }
                });
    }
}
