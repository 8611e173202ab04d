/*
 * Keeps one service binding shared by several client connections. Clients register through
 * addConnection. bindService asks the manager's context to bind and schedules a timeout message on
 * the manager's handler. The connect and disconnect callbacks cancel that message and forward the
 * event to every registered delegate, while holding the manager's lock. state moves from 2 to 3
 * when a bind starts, to 1 once connected, and back to 2 on a failed bind, an unbind or a
 * disconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ServiceConnectionRecord
  implements ServiceConnection
{
  public boolean bound;
  public IBinder service;
  public final ConnectionHelper.Callback callback;
  public ComponentName componentName;
  /**
   * Keyed by client connection; each value is the delegate that receives forwarded events, and
   * isEmpty reports when no client is left.
   */
  public final Map<ServiceConnection, ServiceConnection> connections;
  public final ConnectionManager manager;
  public int state;
  
  public ServiceConnectionRecord(ConnectionManager manager, ConnectionHelper.Callback callback)
  {
    this.manager = manager;
    this.callback = callback;
    this.connections = new HashMap<>();
    // Starts at 2 (not bound) until bindService runs.
    this.state = 2;
  }
  
  public final void addConnection(ServiceConnection service, ServiceConnection delegate, String tag)
  {
    ConnectionManager.getContext(this.manager);
    ConnectionManager.getBaseIntent(this.manager);
    this.callback.getBindingKey(ConnectionManager.getBaseIntent(this.manager));
    this.connections.put(service, delegate);
  }
  
  public final IBinder getService()
  {
    return this.service;
  }
  
  public final ComponentName getComponentName()
  {
    return this.componentName;
  }
  
  public final int getState()
  {
    return this.state;
  }
  
  public final boolean isBound()
  {
    return this.bound;
  }
  
  public final void removeConnection(ServiceConnection conn, String tag)
  {
    ConnectionManager.getContext(this.manager);
    ConnectionManager.getBaseIntent(this.manager);
    this.connections.remove(conn);
  }
  
  public final boolean hasConnection(ServiceConnection conn)
  {
    return this.connections.containsKey(conn);
  }
  
  public final void bindService(String tag)
  {
    this.state = 3;
    this.bound = ConnectionManager.getContext(this.manager).bind(ConnectionManager.getBaseIntent(this.manager), tag, this.callback.getBindingKey(ConnectionManager.getBaseIntent(this.manager)), this, this.callback.getFlags());
    if (this.bound)
    {
      // Schedules a message with what 1 carrying the callback, delayed by the manager's timeout;
      // connect, disconnect and unbindService remove it by that same what and object.
      Message message = ConnectionManager.getHandler(this.manager).obtainMessage(1, this.callback);
      ConnectionManager.getHandler(this.manager).sendMessageDelayed(message, ConnectionManager.getTimeout(this.manager));
      return;
    }
    // The bind failed, so state goes back to 2 and the binding is undone; an
    // IllegalArgumentException from unbind is ignored.
    this.state = 2;
    try
    {
      ConnectionManager.getContext(this.manager).unbind(ConnectionManager.getBaseIntent(this.manager), this);
      return;
    }
    catch (IllegalArgumentException ignored) {}
  }
  
  public final void unbindService(String tag)
  {
    ConnectionManager.getHandler(this.manager).removeMessages(1, this.callback);
    ConnectionManager.getContext(this.manager).unbind(ConnectionManager.getBaseIntent(this.manager), this);
    this.bound = false;
    this.state = 2;
  }
  
  public final boolean isEmpty()
  {
    return this.connections.isEmpty();
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    synchronized (ConnectionManager.getLock(this.manager))
    {
      ConnectionManager.getHandler(this.manager).removeMessages(1, this.callback);
      this.service = service;
      this.componentName = name;
      Iterator<ServiceConnection> iterator = this.connections.values().iterator();
      while (iterator.hasNext()) {
        iterator.next().onServiceConnected(name, service);
      }
      // State becomes 1 only after every delegate has been told of the connection.
      this.state = 1;
    }
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    synchronized (ConnectionManager.getLock(this.manager))
    {
      ConnectionManager.getHandler(this.manager).removeMessages(1, this.callback);
      this.service = null;
      this.componentName = name;
      Iterator<ServiceConnection> iterator = this.connections.values().iterator();
      while (iterator.hasNext()) {
        iterator.next().onServiceDisconnected(name);
      }
      this.state = 2;
    }
  }
}
