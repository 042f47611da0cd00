/*
 * Binder interface for reading one identifier string. Stub registers itself under its descriptor,
 * and asInterface returns a local provider directly or wraps a remote binder in Proxy. Proxy.getId
 * sends transaction 1 and reads one string back.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import mimo_1011.sdk.strings.StringDecoder;

public interface IdProvider extends IInterface {
    String getId();

    abstract class Stub extends Binder implements IdProvider {
        public Stub() {
            this.attachInterface(this, StringDecoder.decode(new byte[]{}, ""));
        }

        public IdProvider asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(StringDecoder.decode(new byte[]{}, ""));
                // In this process the binder is the provider itself; from another one, a proxy.
                if (iin instanceof IdProvider) {
                    return (IdProvider) iin;
                } else {
                    return new com.xiaomi.onetrack.util.oaid.aidl.IdProvider.Proxy(obj);
                }
            }
        }
    }

    public class Proxy implements IdProvider {
        private IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public String getId() {
            // Any failure, including a remote exception rethrown by readException, is printed and
            // leaves null. Both parcels are recycled on every path.
            String result = null;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                // The token written first lets the receiving side check the descriptor before it
                // reads anything else.
                _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, ""));
                this.remote.transact(1, _data, _reply, 0);
                _reply.readException();
                result = _reply.readString();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return result;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
