/*
 * Robolectric tests for lower-level service plumbing: parcelable records written and read back,
 * binder proxies talking to in-process stubs, and the choice between local and remote module
 * versions. They also cover a connection record that binds once and informs every registered
 * connection, plus small client, callback and formatting helpers. Records go through roundTrip,
 * which writes into a fresh parcel, rewinds and reads with the given creator. Binder calls travel
 * as real Parcel data, so each stub must read values in the order the proxy or test wrote them.
 */
package unnamed.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.dynamite.DynamiteModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import unnamed.AccountResponse;
import unnamed.AppRecord;
import unnamed.BinderStub;
import unnamed.CallbackDispatcher;
import unnamed.CallbackHolder;
import unnamed.ClientFactory;
import unnamed.ClientInfo;
import unnamed.ClientService;
import unnamed.ClientServiceStub;
import unnamed.CompletionResult;
import unnamed.ConnectionHelper;
import unnamed.ConnectionManager;
import unnamed.DynamiteLoaderProxy;
import unnamed.GmsCallbacks;
import unnamed.ModuleSelector;
import unnamed.ModuleVersionSelector;
import unnamed.ObjectHelper;
import unnamed.ObjectWrapper;
import unnamed.ParcelWriter;
import unnamed.RecordCreator;
import unnamed.ResultParcel;
import unnamed.ServiceClient;
import unnamed.ServiceClientOptions;
import unnamed.ServiceConnectionRecord;
import unnamed.StatusCode;
import unnamed.StatusEnvelope;
import unnamed.StatusEnvelopeCreator;
import unnamed.TaggedLogger;

/** Binder proxies and stubs, parcel records, module versions and service connections. */
@RunWith(RobolectricTestRunner.class)
public class ServiceInternalsTest {

    /**
     * Writes the record, rewinds to 0 so the creator reads from the start, builds the copy, then
     * recycles the parcel.
     */
    static <T> T roundTrip(Parcelable record, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void recordsComeBackFromTheirParcels() {
        ResultParcel result = roundTrip(new ResultParcel(new StatusCode(4, null), new AccountResponse("lee@example.com")),
                ResultParcel.CREATOR);
        // After the round trip the result reports type 1 and keeps both the status code 4 and the
        // account name.
        assertEquals(1, result.type);
        assertEquals(4, result.getStatus().code);
        assertEquals("lee@example.com", result.getMessage().accountName);

        StatusEnvelope envelope = roundTrip(new StatusEnvelope(new AccountResponse("amy@example.com")),
                new StatusEnvelopeCreator());
        assertEquals(1, envelope.versionCode);
        assertEquals("amy@example.com", envelope.data.accountName);

        byte[] certificate = {7, 8, 9};
        // The stub's certificate bytes come back intact after the stub goes through the parcel as
        // the record's service.
        ClientInfo info = roundTrip(new ClientInfo("shop", (ClientService) new ClientServiceStub(certificate), true, false),
                ClientInfo.CREATOR);
        assertEquals("shop", info.name);
        assertTrue(info.enabled && !info.visible);
        assertTrue(Arrays.equals(certificate, ((ClientServiceStub) info.service).bytes));

        // Builds a record by hand: a header, fields tagged 2, 9, 15, 30 and 25, then the header is
        // finished with the position beginObjectHeader returned.
        Parcel parcel = Parcel.obtain();
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 2, "com.example.shop", false);
        ParcelWriter.writeBoolean(parcel, 9, false);
        ParcelWriter.writeInt(parcel, 15, 3);
        // Field 30 is unknown to the reader and must be skipped. Field 25 comes after it, out of
        // tag order, so the reader cannot depend on field order.
        ParcelWriter.writeString(parcel, 30, "a field this version does not know", false);
        ParcelWriter.writeString(parcel, 25, "G1--", false);
        ParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        AppRecord app = (AppRecord) new RecordCreator().createFromParcel(parcel);
        parcel.recycle();
        assertEquals("com.example.shop", app.packageName);
        assertFalse(app.measurementEnabled);
        assertEquals(3, app.appType);
        assertEquals("G1--", app.consent);
        // appVersionCode was never written, so it holds -2147483648, which is Integer.MIN_VALUE.
        assertEquals(-2147483648L, app.appVersionCode);
    }

    /** A module loader that knows one module, at version 12, for callers named "shop". */
    static class LoaderStub extends BinderStub {
        LoaderStub() {
            super("com.google.android.gms.dynamite.IDynamiteLoader");
        }

        @Override
        public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
            // Every call carries a binder and a name first, and both are read before the code is
            // checked.
            IBinder wrapper = data.readStrongBinder();
            String name = data.readString();
            reply.writeNoException();
            // Code 3 reads one more int and answers 12 for "shop" and 0 for any other name. The
            // proxy's isCallerAllowed results below, 12 and 0, come from this branch.
            if (code == 3) {
                data.readInt();
                reply.writeInt("shop".equals(name) ? 12 : 0);
            } else if (code == 4) {
                // Code 4 answers with a new wrapper whose object is the name followed by the
                // simple class name of the wrapper passed in. The test gets "maps of Stub" because
                // the in-process context wrapper comes back as its Stub.
                reply.writeStrongBinder(new ObjectWrapper.Stub(name + " of " + ObjectWrapper.Stub.asInterface(wrapper)
                        .asBinder().getClass().getSimpleName()));
            } else {
                // Any other code is answered with 2.
                reply.writeInt(2);
            }
            // Returning true tells Binder the transaction was handled.
            return true;
        }
    }

    @Test
    public void proxyCallsAreAnsweredByTheStubOverTheBinder() throws Exception {
        DynamiteLoaderProxy loader = new DynamiteLoaderProxy(new LoaderStub());
        ObjectWrapper context = new ObjectWrapper.Stub("context");
        assertEquals(12, loader.isCallerAllowed(context, "shop", true));
        assertEquals(0, loader.isCallerAllowed(context, "news", true));
        ObjectWrapper module = loader.resolveInstance(context, "maps", 0);
        assertEquals("maps of Stub", ((ObjectWrapper.Stub) module.asBinder()).object);

        final Bundle[] received = new Bundle[1];
        GmsCallbacks.GmsCallbacksStub callbacks = new GmsCallbacks.GmsCallbacksStub() {
            @Override
            public void onAccountReady(int statusCode, IBinder service, AccountResponse response) {
            }

            @Override
            public void onConnectionReady(int statusCode, IBinder service, Bundle bundle) {
            }

            @Override
            public void onStatusReceived(int statusCode, Bundle data) {
                received[0] = data;
            }
        };
        // A hand-built call for code 2: the interface token, then the ints 0 and 1, then the
        // bundle. That is the layout the stub reads before it calls onStatusReceived.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks");
        data.writeInt(0);
        data.writeInt(1);
        Bundle status = new Bundle();
        status.putString("state", "ready");
        status.writeToParcel(data, 0);
        data.setDataPosition(0);
        assertTrue(callbacks.transact(2, data, reply, 0));
        assertEquals("ready", received[0].getString("state"));
        // Code 9 is not handled, so transact returns false.
        assertTrue(!callbacks.transact(9, data, reply, 0));
    }

    /**
     * Fake versions: local as given, and remote as given or one higher when staging is forced.
     */
    static DynamiteModule.VersionPolicy.IVersions versions(final int local, final int remote) {
        return new DynamiteModule.VersionPolicy.IVersions() {
            @Override
            public int getLocalVersion(Context context, String moduleId) {
                return local;
            }

            @Override
            public int getRemoteVersion(Context context, String moduleId, boolean forceStaging) {
                return forceStaging ? remote + 1 : remote;
            }
        };
    }

    @Test
    public void moduleVersionIsChosenBetweenLocalAndRemote() {
        Context context = RuntimeEnvironment.getApplication();
        // Equal versions 3 and 3 select 1. Local 5 above remote 3 selects -1. Local 0 with remote
        // -1 selects 0.
        assertEquals(1, new ModuleSelector().selectModule(context, "maps", versions(3, 3)).selection);
        assertEquals(-1, new ModuleSelector().selectModule(context, "maps", versions(5, 3)).selection);
        assertEquals(0, new ModuleSelector().selectModule(context, "maps", versions(0, -1)).selection);
        DynamiteModule.VersionPolicy.SelectionResult choice = new ModuleVersionSelector().selectModule(context, "maps", versions(3, 3));
        assertEquals(3, choice.remoteVersion);
        assertEquals(1, choice.selection);
        // With local 0 the second selector reports remote 4, which the fake gives only when
        // forceStaging is true. With local 3 it reported 3, so there it did not force staging.
        assertEquals(4, new ModuleVersionSelector().selectModule(context, "maps", versions(0, 3)).remoteVersion);
    }

    @Test
    public void connectionRecordBindsAndTellsEveryClient() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, "unnamed.PlayService");
        Binder service = new Binder();
        // The shadow application answers a bind to this component with the given binder.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service);
        // The manager runs on the main looper, so its handler messages are delivered only when the
        // test idles that looper.
        ConnectionManager manager = new ConnectionManager(app, Looper.getMainLooper(), 5000);
        ServiceConnectionRecord record = new ServiceConnectionRecord(manager, new ConnectionHelper.Callback() {
            @Override
            public Intent getBindingKey(Context context) {
                return new Intent().setComponent(component);
            }

            @Override
            public int getFlags() {
                return Context.BIND_AUTO_CREATE;
            }
        });
        final IBinder[] told = new IBinder[2];
        ServiceConnection first = connection(told, 0);
        ServiceConnection second = connection(told, 1);
        record.addConnection(first, first, "first");
        record.addConnection(second, second, "second");

        // Binding through "first" leaves the record at state 3 with message 1 queued on the
        // manager's handler.
        record.bindService("first");
        assertEquals(3, record.getState());
        assertTrue(ConnectionManager.getHandler(manager).hasMessages(1));
        // Idling the looper delivers the bind. The record moves to state 1, both connections get
        // the same binder, and the queued message is gone.
        ShadowLooper.idleMainLooper();
        assertEquals(1, record.getState());
        assertSame(service, told[0]);
        assertSame(service, told[1]);
        assertFalse(ConnectionManager.getHandler(manager).hasMessages(1));

        // After first is removed, a disconnect reaches only second, and the record goes to state
        // 2.
        record.removeConnection(first, "first");
        record.onServiceDisconnected(component);
        assertTrue(told[0] == service && told[1] == null && record.getState() == 2);
    }

    /**
     * A connection that stores the binder it is given in its slot and clears the slot on
     * disconnect.
     */
    static ServiceConnection connection(final IBinder[] told, final int index) {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                told[index] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                told[index] = null;
            }
        };
    }

    @Test
    public void clientsHelpersAndDeferredCallbacks() {
        // Given only a context and a looper, the factory builds a ServiceClient that has the
        // default options and requires sign-in.
        ServiceClient client = (ServiceClient) new ClientFactory().createClient(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), null, null, null, null);
        assertSame(ServiceClientOptions.DEFAULT, client.options);
        assertTrue(client.requiresSignIn);

        CallbackHolder holder = new CallbackHolder();
        final Object[] ran = new Object[1];
        holder.callbacks.add(result -> ran[0] = result);
        holder.savedState = new Bundle();
        CompletionResult delegate = new CompletionResult() {
        };
        // Dispatching a completion runs each held callback with the result, then clears both the
        // callback list and the saved state.
        new CallbackDispatcher(holder).onComplete(delegate);
        assertSame(delegate, ran[0]);
        assertTrue(holder.callbacks.isEmpty() && holder.savedState == null);

        // The logger prefixes the formatted message with its bracketed tags. ObjectHelper builds
        // the form ClassName{name=value, ...}.
        assertEquals("[db,v2] 3 rows", new TaggedLogger("Store", "db", "v2").formatMessage("%d rows", 3));
        assertEquals("StatusCode{code=4, resolution=null}", ObjectHelper.toStringHelper(new StatusCode(4, null))
                .addValue("code", 4).addValue("resolution", null).toString());
        // A null binder gives a null ClientInfo.
        assertNull(ClientInfo.fromBinder(null));
    }
}
