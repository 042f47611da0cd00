/*
 * Client-side proxy for a remote identifier service. Each call writes the interface token, sends a
 * fixed transaction code (2 for isSupported, 3 for getOaid, 6 for release) and reads the reply.
 * Only Proxy is defined inside Stub, and it wraps a binder passed to its constructor. isLimited
 * answers false without any transaction. On failure the calls fall back to false or null, and
 * every call recycles both parcels.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import mimo_1011.sdk.strings.StringDecoder;

public interface IdentifierService extends IInterface {
    String getOaid();

    boolean isLimited();

    boolean isSupported();

    void release();

    abstract class Stub extends Binder implements IdentifierService {
        public static class Proxy implements IdentifierService {
            private IBinder remote;

            public Proxy(IBinder obj) {
                this.remote = obj;
            }

            @Override
            public boolean isSupported() {
                // Stays false if the transaction or readException throws; the error is printed.
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, ""));
                    // Flag 0 makes the call wait for the reply, so readInt below sees the remote
                    // answer.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // A nonzero answer means supported.
                    result = 0 != _reply.readInt();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public boolean isLimited() {
                return false;
            }

            @Override
            public String getOaid() {
                // Any failure returns null, and unlike isSupported nothing is printed.
                String result = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, ""));
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } catch (Throwable throwable) {
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void release() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, ""));
                    this.remote.transact(6, _data, _reply, 0);
                    // The reply is still checked so a remote exception surfaces here; the empty
                    // catch then drops it.
                    _reply.readException();
                } catch (Throwable throwable) {
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
