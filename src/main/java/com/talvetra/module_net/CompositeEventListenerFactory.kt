/*
 * Fans each OkHttp call's lifecycle events out to several independent listeners. Factories are
 * registered on CompositeEventListenerFactory. When OkHttp asks for a listener for a new call,
 * create asks every registered factory, in registration order, for its own listener and wraps them
 * all in one CompositeEventListener. Each overridden callback then passes its arguments to every
 * wrapped listener in that same order. An exception thrown by one listener is swallowed, so the
 * remaining listeners still receive the event.
 */
package com.talvetra.module_net

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class CompositeEventListenerFactory : EventListener.Factory {
    /**
     * Holds the registered factories in registration order, which is also the order in which
     * listeners are built and notified; entries are unique by equals, as addFactory enforces.
     */
    private val factories = mutableListOf<EventListener.Factory>()

    fun addFactory(eventListenerFactory: EventListener.Factory) {
        // Re-adding a factory that is already present by equals is ignored, so one factory never
        // yields two listeners for the same call. A factory added after a call's composite was
        // built does not reach that call, because its listeners were created at create time.
        if (!factories.contains(eventListenerFactory)) {
            factories.add(eventListenerFactory)
        }
    }

    /**
     * Runs once per call and builds a fresh listener from every registered factory. With no
     * factories registered, the composite's callbacks do nothing. An exception thrown by a
     * factory's create is not caught here, so it reaches the caller.
     */
    override fun create(call: Call): EventListener {
        val listeners = arrayListOf<EventListener>()
        for (factory in factories) {
            listeners.add(factory.create(call))
        }
        // The list was just built here and is handed over, so each call's composite owns its own
        // listeners.
        return CompositeEventListener(listeners)
    }

    /**
     * Only the callbacks overridden below are forwarded. Any other EventListener callback keeps
     * the base class behavior and never reaches the wrapped listeners.
     */
    class CompositeEventListener(realListenerList: List<EventListener>) : EventListener() {
        private val listeners: List<EventListener>
        override fun callStart(call: Call) {
            for (listener in listeners) {
                // runCatching catches any Throwable from the listener and discards the result. A
                // failing listener therefore neither stops later listeners nor disturbs the call.
                // Every callback below repeats this pattern.
                runCatching {
                    listener.callStart(call)
                }
            }
        }

        override fun dnsStart(call: Call, domainName: String) {
            for (listener in listeners) {
                runCatching {
                    listener.dnsStart(call, domainName)
                }
            }
        }

        override fun dnsEnd(
            call: Call,
            domainName: String,
            inetAddressList: List<InetAddress>
        ) {
            for (listener in listeners) {
                runCatching {
                    listener.dnsEnd(call, domainName, inetAddressList)
                }
            }
        }

        override fun connectStart(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy
        ) {
            for (listener in listeners) {
                runCatching {
                    listener.connectStart(call, inetSocketAddress, proxy)
                }
            }
        }

        override fun secureConnectStart(call: Call) {
            for (listener in listeners) {
                runCatching {
                    listener.secureConnectStart(call)
                }
            }
        }

        /**
         * handshake is nullable and is passed through unchanged, so each listener must handle null
         * itself.
         */
        override fun secureConnectEnd(call: Call, handshake: Handshake?) {
            for (listener in listeners) {
                runCatching {
                    listener.secureConnectEnd(call, handshake)
                }
            }
        }

        /**
         * protocol is nullable and is forwarded as given.
         */
        override fun connectEnd(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy,
            protocol: Protocol?
        ) {
            for (listener in listeners) {
                runCatching {
                    listener.connectEnd(call, inetSocketAddress, proxy, protocol)
                }
            }
        }

        /**
         * The same IOException instance is passed to every listener, so a listener that alters it
         * affects those notified after it.
         */
        override fun connectFailed(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy,
            protocol: Protocol?,
            ioe: IOException
        ) {
            for (listener in listeners) {
                runCatching {
                    listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
                }
            }
        }

        override fun connectionAcquired(call: Call, connection: Connection) {
            for (listener in listeners) {
                runCatching {
                    listener.connectionAcquired(call, connection)
                }
            }
        }

        override fun connectionReleased(call: Call, connection: Connection) {
            for (listener in listeners) {
                runCatching {
                    listener.connectionReleased(call, connection)
                }
            }
        }

        override fun requestHeadersStart(call: Call) {
            for (listener in listeners) {
                runCatching {
                    listener.requestHeadersStart(call)
                }
            }
        }

        override fun requestHeadersEnd(call: Call, request: Request) {
            for (listener in listeners) {
                runCatching {
                    listener.requestHeadersEnd(call, request)
                }
            }
        }

        override fun requestBodyStart(call: Call) {
            for (listener in listeners) {
                runCatching {
                    listener.requestBodyStart(call)
                }
            }
        }

        /**
         * byteCount is forwarded unchanged to every listener; the composite adds no counting of
         * its own.
         */
        override fun requestBodyEnd(call: Call, byteCount: Long) {
            for (listener in listeners) {
                runCatching {
                    listener.requestBodyEnd(call, byteCount)
                }
            }
        }

        override fun requestFailed(call: Call, ioe: IOException) {
            for (listener in listeners) {
                runCatching {
                    listener.requestFailed(call, ioe)
                }
            }
        }

        override fun responseHeadersStart(call: Call) {
            for (listener in listeners) {
                runCatching {
                    listener.responseHeadersStart(call)
                }
            }
        }

        override fun responseHeadersEnd(call: Call, response: Response) {
            for (listener in listeners) {
                runCatching {
                    listener.responseHeadersEnd(call, response)
                }
            }
        }

        override fun responseBodyStart(call: Call) {
            for (listener in listeners) {
                runCatching {
                    listener.responseBodyStart(call)
                }
            }
        }

        override fun responseBodyEnd(call: Call, byteCount: Long) {
            for (listener in listeners) {
                runCatching {
                    listener.responseBodyEnd(call, byteCount)
                }
            }
        }

        /**
         * Like the other failure callbacks, the exception goes to each listener in turn. A
         * listener that throws while handling it is skipped, and the next one is still notified.
         */
        override fun responseFailed(call: Call, ioe: IOException) {
            for (listener in listeners) {
                runCatching {
                    listener.responseFailed(call, ioe)
                }
            }
        }

        override fun callEnd(call: Call) {
            for (listener in listeners) {
                runCatching {
                    listener.callEnd(call)
                }
            }
        }

        override fun callFailed(call: Call, ioe: IOException) {
            for (listener in listeners) {
                runCatching {
                    listener.callFailed(call, ioe)
                }
            }
        }

        /**
         * Gives listeners its only value, the list exactly as received, with no copy or filtering.
         */
        init {
            listeners = realListenerList
        }
    }
}
