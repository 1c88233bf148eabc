package com.veldania.souyue.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The IM service's binder interface (AIDL style): the home screen binds to it and keeps the proxy. */
public interface ImAidlService extends IInterface {
    String DESCRIPTOR = "com.veldania.souyue.im.aidl.ImAidlService";

    abstract class Stub extends Binder implements ImAidlService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service object, or a proxy around a remote binder; null for null. */
        public static ImAidlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ImAidlService) {
                return (ImAidlService) local;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ImAidlService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String toString() {
                return "ImAidlService.Proxy[" + remote + "]";
            }
        }
    }
}
