/*
 * Performs the client login handshake on a connection and blocks the caller until the server
 * answers. authenticate builds a Sauth request, wraps it with the local public key in a
 * LinkAuthorPacket, registers itself as the handler for that packet's id and sends it.
 * matchReceive later runs with the reply, installs the session keys or records an error, and wakes
 * the waiting thread. Both sides share the responded, interrupted and error fields, guarded by one
 * lock and its condition, and interrupt can end the wait early from another thread.
 */
package com.lanritia.linkcore.im.impb.author;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IConnectionEventListener;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.im.client.auth.AuthorException;
import com.talvetra.im.client.auth.IAuthentication;
import com.talvetra.im.client.exception.ConnTimeoutException;
import com.talvetra.molive.impb.crypto.SecureChannelManager;
import com.talvetra.molive.impb.packet.PbPacket;
import com.talvetra.molive.impb.util.SeqIdGenerator;
import com.lanritia.cache.LinkLog;
import com.lanritia.linkcore.config.LinkConfig;
import com.lanritia.linkcore.im.impb.bean.Ret;
import com.lanritia.linkcore.im.impb.bean.Sauth;
import com.lanritia.linkcore.im.impb.bean.SauthReturn;
import com.lanritia.linkcore.im.impb.codec.MessageDecoder;
import com.squareup.wire.Message;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LinkPbAuthAction implements IMessageHandler<PbPacket>, IAuthentication {

    /**
     * Outcome of the reply. matchReceive writes it before taking the lock to set responded, so the
     * waiting thread sees it once it holds the lock again, and sendAndAwait throws it unchanged.
     */
    private Exception error;
    private AbsConnection connection = null;
    private Lock lock = null;
    private Condition condition = null;
    /**
     * Changed only under the lock, and cleared at the start of each send so that the wait loop
     * waits for the reply to that send.
     */
    private boolean responded = false;
    private boolean interrupted = false;

    LinkPbAuthAction(AbsConnection mConnection) {
        this.connection = mConnection;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
    }


    @Override
    public void authenticate() throws Exception {
        SecureChannelManager.getInstance().resetDelegate();
        Sauth packet = new Sauth.SauthBuilder()
                .setMsgid(SeqIdGenerator.nextSeqId() + "")
                .setMsgTime(System.currentTimeMillis())
                .setClientVersion(1000)
                .setUserId(LinkConfig.getInstance().getUserId())
                .setChannelId(LinkConfig.getInstance().getChannelName())
                .setAppid(LinkConfig.getInstance().getCustomValue())
                .setSessionId(LinkConfig.getInstance().getCustomKey())
                .setClient("Android")
                .buildSauth();

        byte[] publicBytes = SecureChannelManager.getInstance().encodeLocalPublicKey();
        LinkAuthorPacket pbPacket = new LinkAuthorPacket(publicBytes, packet);
        LinkLog.logConnection("LinkPbAuthAction#sendAuthPb");

        // The handler is registered before the packet is sent, so a reply that arrives quickly
        // already finds this action to route to.
        connection.registerIdHandler(pbPacket.getId(), this);
        sendAndAwait(pbPacket);
    }


    private void sendAndAwait(PbPacket pbPacket) throws Exception {
        try {
            // The lock is held through the send, so a reply handled on another thread blocks in
            // matchReceive's finally until awaitNanos releases the lock, and its signal cannot
            // come before this thread is waiting.
            lock.lock();
            responded = false;
            connection.sendPacket(pbPacket);
            long timeout = TimeUnit.SECONDS.toNanos(100);
            // Looping guards against spurious wakeups; awaitNanos returns the time left, which
            // falls to zero or below once 100 seconds pass without a signal.
            while (!interrupted && !responded && timeout > 0) {
                timeout = condition.awaitNanos(timeout);
            }
            // The checks run in a fixed order: an interrupt wins over a late reply, a missing
            // reply becomes a timeout, and only a reply that did arrive can bring out the stored
            // error.
            if (interrupted) {
                throw new InterruptedException(pbPacket.toJson());
            }
            if (!responded) {
                throw new ConnTimeoutException(pbPacket.toJson());
            }
            if (error != null) {
                throw error;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void interrupt() {
        lock.lock();
        try {
            // The flag is set under the lock, so a waiter either sees it on its next loop check or
            // is woken from awaitNanos by this signal.
            interrupted = true;
            condition.signal();
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    /**
     * Does nothing; handlers passed here are not stored.
     */
    @Override
    public void registerHandler(Object mId, IMessageHandler messageHandler) {
    }

    @Override
    public boolean matchReceive(PbPacket packet) throws Exception {
        try {
            Message message = MessageDecoder.decode(packet);
            // A null result from the decoder, for an unknown type or undecodable bytes, fails
            // every instanceof check and ends in the -1 error branch.
            if (message instanceof SauthReturn) {
                LinkLog.logConnection("PbAuthAction#auth成功");
                SauthReturn sauthReturn = (SauthReturn) message;
                // The reply carries keys for both directions: up_pk becomes the encryption key and
                // down_aes_key the decryption key, both set before listeners are told the
                // connection succeeded.
                SecureChannelManager.getInstance().setEncryptKey(sauthReturn.up_pk);
                SecureChannelManager.getInstance().setDecryptKey(sauthReturn.down_aes_key);
                for (IConnectionEventListener listener : connection.getConnectionEventListeners()) {
                    listener.onConnectSuccess();
                }
            } else if (message instanceof Ret) {
                Ret ret = (Ret) message;
                error = new AuthorException(ret.ec, ret.em);
            } else {
                error = new AuthorException(-1, "login fail message packet type error");
            }
        } catch (Exception e) {
            // The waiting thread rethrows this original exception, while the caller of
            // matchReceive gets the 403 AuthorException; the finally block runs first, so the
            // waiter is woken in both cases.
            error = e;
            if (e != null) {
                throw new AuthorException(403, "Author fail" + e.getLocalizedMessage());
            }
        } finally {
            // Runs on every path (key exchange, server error or exception), so sendAndAwait learns
            // a reply came without waiting for the timeout.
            lock.lock();
            try {
                responded = true;
                condition.signal();
            } catch (Exception e1) {
                error = e1;
            } finally {
                lock.unlock();
            }
        }
        return true;
    }
}
