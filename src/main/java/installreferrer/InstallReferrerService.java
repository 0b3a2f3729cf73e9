/*
 * Binder interface with one remote call that sends a Bundle and returns a Bundle. asInterface
 * turns an IBinder into this interface: a null binder yields null, an object already implementing
 * it in this process is returned as is, and anything else is wrapped in a proxy.
 */
package installreferrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import i4.b_2;
import i4.c_2;

public interface InstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    public static abstract class InstallReferrerStub extends b_2 implements InstallReferrerService {

        public static InstallReferrerService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (queryLocalInterface instanceof InstallReferrerService) {
                return (InstallReferrerService) queryLocalInterface;
            }
            return new InstallReferrerProxy(iBinder);
        }

        public static class InstallReferrerProxy extends i4.a_2 implements InstallReferrerService {
            InstallReferrerProxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                // The argument is written into the Parcel from b and passed to c for the reply;
                // the result Bundle is read with Bundle.CREATOR and the reply is recycled before
                // returning.
                Parcel data = b();
                c_2.b(data, bundle);
                Parcel reply = c(data);
                Bundle result = c_2.a(reply, Bundle.CREATOR);
                reply.recycle();
                return result;
            }
        }
    }
}
