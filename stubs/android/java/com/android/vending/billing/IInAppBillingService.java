/*
 * Stand-in for Google Play's in-app billing service interface, which needs Google Play and
 * cannot run here. It offers only Stub.asInterface; the service it wraps grants nothing.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IInAppBillingService extends IInterface {

    abstract class Stub extends Binder implements IInAppBillingService {
        public static IInAppBillingService asInterface(IBinder binder) {
            return binder == null ? null : () -> binder;
        }
    }
}
