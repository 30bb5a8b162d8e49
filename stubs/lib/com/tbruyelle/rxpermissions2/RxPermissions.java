// Replacement for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 0.x, not served here):
// only the members the app calls, written from its call sites.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * Checks and asks for runtime permissions on behalf of a Fragment or a FragmentActivity.
 * {@link #request} emits one Boolean: true when every permission asked for is granted.
 * Permissions already granted are answered at once; otherwise the system is asked through the
 * host Activity's result registry and the answer is emitted when the user has replied.
 * A host Activity that overrides onRequestPermissionsResult must call super for the answer to arrive.
 */
public class RxPermissions {
    private static final AtomicInteger sNextKey = new AtomicInteger();

    private final Fragment mFragment;
    private final FragmentActivity mActivity;

    public RxPermissions(Fragment fragment) {
        mFragment = fragment;
        mActivity = null;
    }

    public RxPermissions(FragmentActivity activity) {
        mFragment = null;
        mActivity = activity;
    }

    private FragmentActivity activity() {
        return mActivity != null ? mActivity : mFragment.requireActivity();
    }

    private Context context() {
        return mActivity != null ? mActivity : mFragment.requireContext();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true if all the permissions are (or become) granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            boolean all = true;
            for (String p : permissions) {
                if (!isGranted(p)) {
                    all = false;
                    break;
                }
            }
            // With no permissions named this emits true; RxPermissions fails with
            // IllegalArgumentException when none are given.
            if (all) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            final String key = "RxPermissions#" + sNextKey.getAndIncrement();
            final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
            ActivityResultLauncher<String[]> launcher = activity().getActivityResultRegistry().register(key,
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        holder[0].unregister();
                        boolean granted = true;
                        for (String p : permissions) {
                            if (!Boolean.TRUE.equals(result.get(p)) && !isGranted(p)) {
                                granted = false;
                            }
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onNext(granted);
                            emitter.onComplete();
                        }
                    });
            holder[0] = launcher;
            launcher.launch(permissions);
        });
    }
}
