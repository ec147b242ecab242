package com.lanrovia.FraudEngine.Utilities;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrovia.FraudEngine.LanroVia;

/**
 * Shared steps of every LanroVia API.
 */

public class BaseAPI {

    // Request code of the location permission request made through the set activity.
    public static final int LOCATION_REQUEST_CODE = 9001;

    /**
     * Checks the LanroVia set-up before a lookup.
     *
     * @return false when location requests are allowed and the permission has just been asked
     * for, so the lookup is left for later; true when the lookup can go ahead.
     * @throws LanroViaException When no valid API key is set.
     */
    public static boolean performPrecheck() throws LanroViaException {
        LanroVia lanroVia = LanroVia.getInstance();
        if (lanroVia.getAppKey() == null || lanroVia.getAppKey().length() != 64)
            throw new LanroViaException("Invalid API key.");
        if (lanroVia.getAllowLocationRequest()
                && ContextCompat.checkSelfPermission(lanroVia.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(lanroVia.getActivity(),
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, LOCATION_REQUEST_CODE);
            return false;
        }
        return true;
    }
}
