/*
 * Declares one abstract hook per internal OkHttp operation on headers, TLS specs, the connection
 * pool, routes and responses, reached through a single static instance. Implementations supply the
 * behaviour; this class holds none.
 */
package internal;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

import okhttp3.Address;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.Route;

import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

public abstract class InternalBridge {
    /**
     * Public, mutable and null until assigned; it must be set to an implementation before any hook
     * is called through it.
     */
    public static InternalBridge instance;

    /**
     * Two ways to add header data: a name and value pair here, or one raw header line in addLine.
     */
    public abstract void addLenient(Headers.Builder builder, String name, String value);

    public abstract void addLine(Headers.Builder builder, String line);

    public abstract void applyConnectionSpec(ConnectionSpec spec, SSLSocket socket, boolean isFallback);

    public abstract RealConnection findConnection(ConnectionPool pool, Address address, StreamAllocation allocation, Route route);

    public abstract int getResponseCode(Response.Builder responseBuilder);

    public abstract RouteDatabase getRouteDatabase(ConnectionPool pool);

    public abstract Socket getSocket(ConnectionPool pool, Address address, StreamAllocation allocation);

    public abstract boolean isEquivalent(Address address, Address other);

    public abstract void putConnection(ConnectionPool pool, RealConnection connection);

    public abstract boolean releaseIfIdle(ConnectionPool pool, RealConnection connection);
}
