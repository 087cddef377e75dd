/*
 * Binder base class that registers itself as the local interface under a descriptor. It routes
 * incoming transactions to onCustomTransact, which subclasses override.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteInterfaceBinder extends Binder implements IInterface {
    private static ServiceProxy sProxy = null;

    protected RemoteInterfaceBinder(String descriptor) {
        attachInterface(this, descriptor);
    }

    /**
     * Default for subclasses: reports every code as unhandled.
     */
    protected boolean onCustomTransact(int code, Parcel data,
                                       Parcel reply, int flags) throws RemoteException{
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean transactionHandled;
        // Codes in the user range are checked against the descriptor; higher codes go to the base class
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            // Throws SecurityException when the caller wrote a different interface token, so
            // onCustomTransact sees only matching calls. By then the token has already been read
            // from the parcel.
            data.enforceInterface(getInterfaceDescriptor());
            transactionHandled = false;
        } else {
            transactionHandled = super.onTransact(code, data, reply, flags);
        }
        // Every user-range code, and every system code the base class did not handle, falls
        // through to the subclass.
        if (transactionHandled) {
            return true;
        } else {
            return onCustomTransact(code, data, reply, flags);
        }
    }
}
