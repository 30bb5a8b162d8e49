/*
 * Inflates the layout, takes the NavController from the NavHostFragment and gives it to the
 * activity-scoped mainViewModel. Screens pass in their back-key and install-permission handlers
 * through the two setters. Each handler is kept in one field that a later call overwrites. Every
 * dialog listener method uses currentScreen to find the fragment the NavHostFragment now shows. It
 * forwards the call only when that fragment implements the same listener interface; otherwise the
 * click has no effect.
 */
package com.cydavex.viscene;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.cydavex.viscene.databinding.ActivityMainBinding;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.ui.device.DialogDiameter;
import com.cydavex.viscene.ui.game.dialog.disconnectBleDialogFragment;
import com.cydavex.viscene.ui.game.dialog.stopDialogFragment;
import com.cydavex.viscene.ui.game.dialog.trainingModesDialogFragment;
import com.cydavex.viscene.ui.mainViewModel;

/**
 * The app's only activity: hosts the navigation graph's screens, routes the back key and the
 * install-permission result to the screen that asked for them, and passes the dialogs' answers on
 * to the screen that shows the dialog.
 */
public class MainActivity extends AppCompatActivity implements stopDialogFragment.stopGameDialogListener,
        disconnectBleDialogFragment.disconnectBleDialogListener,
        trainingModesDialogFragment.trainingModesDialogListener,
        DialogDiameter.diameterDialogListener {

    /** UpdateManager's request code for the install-packages permission. */
    private static final int REQUEST_INSTALL_PERMISSION = 7887;

    /** A screen's own handling of the back key; true when it handled it. */
    public interface BackKeyDownEvent {
        boolean backKeyDownEvent();
    }

    /**
     * Told, for each REQUEST_INSTALL_PERMISSION result, whether the first permission in it was
     * granted.
     */
    public interface InstallPermissionCallback {
        void onInstallPermissionResult(boolean allowed);
    }

    /**
     * One slot per kind of handler: setting a new one replaces the old, and the field keeps
     * whatever was set last, even after its screen is gone.
     */
    private BackKeyDownEvent backKeyDownEvent;
    private InstallPermissionCallback installPermissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The layout must hold a NavHostFragment with this id; if the lookup returns null,
        // getNavController below throws.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.NavHostFragment);
        // Scoped to this activity, so any code that asks this activity's ViewModelProvider for
        // mainViewModel gets this same instance and the controller set on it.
        mainViewModel viewModel = new ViewModelProvider(this).get(mainViewModel.class);
        viewModel.setNavController(navHostFragment.getNavController());
    }

    public void setBackKeyDownEventCall(BackKeyDownEvent backKeyDownEvent) {
        this.backKeyDownEvent = backKeyDownEvent;
    }

    public void setInstallPermissionCallback(InstallPermissionCallback installPermissionCallback) {
        this.installPermissionCallback = installPermissionCallback;
    }

    /**
     * Screens register in onStart and never unregister, so the callback is asked only while its
     * screen is the resumed one; otherwise the back key goes back in the navigation graph.
     */
    @Override
    public void onBackPressed() {
        BackKeyDownEvent callback = backKeyDownEvent;
        // A handler that is not a Fragment is always asked; a Fragment is asked only while
        // resumed. The && chain calls backKeyDownEvent() only after both checks pass, and a false
        // answer falls through to the default handling.
        if (callback != null && (!(callback instanceof Fragment) || ((Fragment) callback).isResumed())
                && callback.backKeyDownEvent()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes go only to the superclass, and a result with no handler set is
        // dropped.
        if (requestCode == REQUEST_INSTALL_PERMISSION && installPermissionCallback != null) {
            // An empty grantResults, as when the request is cancelled, counts as refused; only the
            // first entry is checked.
            installPermissionCallback.onInstallPermissionResult(
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package gives an empty version name rather than an
            // exception.
            return "";
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 28 px.
     */
    public int dp2px(int dp) {
        return PublicUtils.dip2px(this, dp);
    }

    /** The screen now shown by the NavHostFragment, if it is a T. */
    private <T> T currentScreen(Class<T> type) {
        Fragment host = getSupportFragmentManager().findFragmentById(R.id.NavHostFragment);
        // When the host is not found, every forwarder below does nothing.
        if (host == null) {
            return null;
        }
        // The destinations live in the host's child manager, not in the activity's own.
        FragmentManager fm = host.getChildFragmentManager();
        Fragment screen = fm.getPrimaryNavigationFragment();
        // Without a primary navigation fragment, the first child is taken as the shown screen.
        if (screen == null && !fm.getFragments().isEmpty()) {
            screen = fm.getFragments().get(0);
        }
        // isInstance is false for null, so a missing screen and a screen of another type both give
        // null.
        return type.isInstance(screen) ? type.cast(screen) : null;
    }

    /**
     * Each forwarder below follows this pattern: find the shown screen as the listener type and
     * call the same method with the same arguments, or do nothing.
     */
    @Override
    public void onCancelClick(DialogFragment dialog) {
        stopDialogFragment.stopGameDialogListener screen = currentScreen(stopDialogFragment.stopGameDialogListener.class);
        if (screen != null) {
            screen.onCancelClick(dialog);
        }
    }

    @Override
    public void onEndRidingClick(DialogFragment dialog, int type) {
        stopDialogFragment.stopGameDialogListener screen = currentScreen(stopDialogFragment.stopGameDialogListener.class);
        if (screen != null) {
            screen.onEndRidingClick(dialog, type);
        }
    }

    @Override
    public void onSaveRecordOptionsChoice(int which) {
        stopDialogFragment.stopGameDialogListener screen = currentScreen(stopDialogFragment.stopGameDialogListener.class);
        if (screen != null) {
            screen.onSaveRecordOptionsChoice(which);
        }
    }

    /**
     * The reconnect request reaches only a shown screen that implements
     * disconnectBleDialogListener.
     */
    @Override
    public void reconnect() {
        disconnectBleDialogFragment.disconnectBleDialogListener screen = currentScreen(disconnectBleDialogFragment.disconnectBleDialogListener.class);
        if (screen != null) {
            screen.reconnect();
        }
    }

    @Override
    public void trainingModeSelectOk() {
        trainingModesDialogFragment.trainingModesDialogListener screen = currentScreen(trainingModesDialogFragment.trainingModesDialogListener.class);
        if (screen != null) {
            screen.trainingModeSelectOk();
        }
    }

    @Override
    public void onQuitClick(DialogFragment dialog) {
        trainingModesDialogFragment.trainingModesDialogListener screen = currentScreen(trainingModesDialogFragment.trainingModesDialogListener.class);
        if (screen != null) {
            screen.onQuitClick(dialog);
        }
    }

    @Override
    public void onTrainingModesItemClick(int which) {
        trainingModesDialogFragment.trainingModesDialogListener screen = currentScreen(trainingModesDialogFragment.trainingModesDialogListener.class);
        if (screen != null) {
            screen.onTrainingModesItemClick(which);
        }
    }

    @Override
    public void onSetDiameter(String diameter) {
        DialogDiameter.diameterDialogListener screen = currentScreen(DialogDiameter.diameterDialogListener.class);
        if (screen != null) {
            screen.onSetDiameter(diameter);
        }
    }
}
