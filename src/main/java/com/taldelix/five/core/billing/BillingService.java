/*
 * Holds one shared connection to the in-app billing service. The caller binds with the
 * ServiceConnection returned here. Its callbacks store or clear the service interface and set the
 * connection flag, which callers check before using getMService. mService is null until the
 * service connects and again after it disconnects.
 */
package com.taldelix.five.core.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.concurrent.atomic.AtomicBoolean;

public class BillingService {
    private AtomicBoolean isConnected = new AtomicBoolean();
    private IInAppBillingService mService;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            isConnected.set(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            isConnected.set(false);
        }
    };
    private static BillingService instance;

    public IInAppBillingService getMService() {
        return mService;
    }

    private BillingService() {

    }

    /**
     * Returns the flag object itself, so holders see later connection changes.
     */
    public AtomicBoolean getIsConnected() {
        return isConnected;
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public static BillingService getInstance() {
        if (instance == null) {
            instance = new BillingService();
        }
        return instance;
    }
}
