/*
 * Declares three binder calls: add a timed message, and start or stop a notification service, plus
 * the usual AIDL plumbing for them. A client passes the service's IBinder to Stub.asInterface and
 * gets either the local object, when in the same process, or a Proxy. Proxy writes the arguments
 * into a Parcel behind the DESCRIPTOR token and transacts. On the service side, Stub.onTransact
 * reads them back in the same order and calls the methods a subclass implements. A registered
 * default implementation takes over when the remote side does not handle a call.
 */
package com.fenvovio.eatblock;

public interface INotificationService extends android.os.IInterface{
  /** Default implementation for INotificationService. */
  public static class Default implements com.fenvovio.eatblock.INotificationService {
    /**
     * Every Default method is a no-op, and its asBinder returns null, so it can only act as a
     * local fallback.
     */
    @Override public void invokeAddMessage(java.lang.String title, java.lang.String text, int second, boolean repeat) throws android.os.RemoteException
    {
    }
    @Override public void invokeStartNotificationService() throws android.os.RemoteException
    {
    }
    @Override public void invokeStopNotificationService() throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.fenvovio.eatblock.INotificationService {
    /**
     * Both ends must use this same string: the proxy writes it as the interface token, and
     * enforceInterface checks it before any call is dispatched.
     */
    private static final java.lang.String DESCRIPTOR = "com.fenvovio.eatblock.INotificationService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object lets queryLocalInterface return it to callers in the same process,
      // so they call it directly with no parceling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.fenvovio.eatblock.INotificationService interface,
     * generating a proxy if needed.
     */
    public static com.fenvovio.eatblock.INotificationService asInterface(android.os.IBinder obj)
    {
      // A null binder, for example before a service connection exists, yields null rather than a
      // proxy.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // Only when the binder lives in another process, or holds a different interface, is a Proxy
      // built around it.
      if (((iin!=null)&&(iin instanceof com.fenvovio.eatblock.INotificationService))) {
        return ((com.fenvovio.eatblock.INotificationService)iin);
      }
      return new com.fenvovio.eatblock.INotificationService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Codes follow declaration order from FIRST_CALL_TRANSACTION; Proxy and onTransact share these
     * constants, so both sides must agree on them.
     */
    static final int TRANSACTION_invokeAddMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_invokeStartNotificationService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_invokeStopNotificationService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // The interface-descriptor query is answered before the token check, since that query
        // carries no token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        // The reads must mirror Proxy.invokeAddMessage's writes exactly: title, text, the seconds
        // int, then repeat sent as an int where any nonzero value means true.
        case TRANSACTION_invokeAddMessage:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          boolean _arg3;
          _arg3 = (0!=data.readInt());
          this.invokeAddMessage(_arg0, _arg1, _arg2, _arg3);
          // Marks success so that the caller's readException returns normally.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_invokeStartNotificationService:
        {
          data.enforceInterface(descriptor);
          this.invokeStartNotificationService();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_invokeStopNotificationService:
        {
          data.enforceInterface(descriptor);
          this.invokeStopNotificationService();
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not listed here go to Binder.onTransact, which handles the binder's built-in
          // codes.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.fenvovio.eatblock.INotificationService
    {
      /**
       * The remote binder that every call is sent through; asBinder exposes it unchanged.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void invokeAddMessage(java.lang.String title, java.lang.String text, int second, boolean repeat) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The token must come first, because enforceInterface on the receiving side reads it
          // before any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(title);
          _data.writeString(text);
          _data.writeInt(second);
          _data.writeInt(((repeat)?(1):(0)));
          // With flags 0 the call blocks until the service replies; a false status means the
          // remote did not handle the code, so the default implementation is used if one is set.
          boolean _status = mRemote.transact(Stub.TRANSACTION_invokeAddMessage, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().invokeAddMessage(title, text, second, repeat);
            return;
          }
          // Rethrows any exception the service wrote into the reply; otherwise it returns and the
          // call is complete.
          _reply.readException();
        }
        finally {
          // Recycling in finally returns both Parcels to the pool even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void invokeStartNotificationService() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_invokeStartNotificationService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().invokeStartNotificationService();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void invokeStopNotificationService() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_invokeStopNotificationService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().invokeStopNotificationService();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * One static slot shared by all proxies, set only through setDefaultImpl.
       */
      public static com.fenvovio.eatblock.INotificationService sDefaultImpl;
    }
    /**
     * Only the first non-null implementation is kept; any later call, or a null argument, returns
     * false and changes nothing.
     */
    public static boolean setDefaultImpl(com.fenvovio.eatblock.INotificationService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.fenvovio.eatblock.INotificationService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * The methods a Stub subclass implements on the service side; callers in other processes may see
   * RemoteException.
   */
  public void invokeAddMessage(java.lang.String title, java.lang.String text, int second, boolean repeat) throws android.os.RemoteException;
  public void invokeStartNotificationService() throws android.os.RemoteException;
  public void invokeStopNotificationService() throws android.os.RemoteException;
}
