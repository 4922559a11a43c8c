/*
 * Keeps a FIFO queue of objects in a transactional Berkeley DB Java Edition database, keyed by
 * increasing long sequence numbers. Writers call push, which passes the append to a single
 * background thread and waits up to 10 seconds for it. Readers call poll to see the oldest entry
 * and its key without removing it, then call delete with that key once the entry is handled. The
 * injected QueueDataMapper converts objects to and from the stored bytes, and a JVM shutdown hook
 * closes the environment if close was not called first.
 */
package com.dalvidor.common.util;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.sleepycat.bind.EntryBinding;
import com.sleepycat.bind.tuple.LongBinding;
import com.sleepycat.collections.PrimaryKeyAssigner;
import com.sleepycat.collections.StoredSortedMap;
import com.sleepycat.collections.TransactionRunner;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.dalvidor.logger.LazyLog;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.tuple.Pair;

/**
 * <p>基于Oracle的bdb实现的持久化队列。</p>
 */
public class Queue<T> {
    private final Environment dbEnv;
    private final Database queueDatabase;

    /**
     * Sorted view over queueDatabase with ascending long keys, so firstKey is the oldest entry and
     * lastKey the newest.
     */
    private StoredSortedMap<Long, T> list;
    /**
     * Next sequence number to hand out; the key assigner takes it with getAndIncrement, and the
     * constructor resets it to one past the stored last key.
     */
    private AtomicLong _nextPut = new AtomicLong(0l);
    private final QueueDataMapper<T> mapper;
    private final String queueName;

    private final TransactionRunner txRunner;
    /**
     * One thread runs every append, so key assignment and storing happen one at a time; it is a
     * daemon so it does not keep the JVM alive.
     */
    private final ExecutorService pushExecutor
            = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat("reporterpush")
            .setDaemon(true).build());
    /**
     * volatile so isClosed on any thread sees the value written by close.
     */
    private volatile boolean closed = false;
    private final Thread shutdownHook;

    public Queue(String queueEnvPath, String queueName, QueueDataMapper<T> queueDataMapper) {
        new File(queueEnvPath).mkdirs();
        this.queueName = queueName;
        EnvironmentConfig dbEnvConfig = new EnvironmentConfig();
        // The environment and the database must both be transactional for txRunner; serializable
        // isolation applies to every transaction it runs.
        dbEnvConfig.setTransactional(true);
        dbEnvConfig.setAllowCreate(true);
        dbEnvConfig.setTxnSerializableIsolation(true);

        dbEnv = new Environment(new File(queueEnvPath), dbEnvConfig);
        DatabaseConfig dbConfig = new DatabaseConfig();
        dbConfig.setTransactional(true);
        dbConfig.setAllowCreate(true);
        dbConfig.setDeferredWrite(false);
        queueDatabase = dbEnv.openDatabase(null, queueName, dbConfig);
        mapper = queueDataMapper;
        // Values are stored as mapper.object2bytes output and decoded with bytes2object on each
        // read. Keys use LongBinding, and the assigner supplies the key for each append.
        list = new StoredSortedMap<Long, T>(queueDatabase, new LongBinding(), new EntryBinding<T>() {
            @Override
            public T entryToObject(DatabaseEntry databaseEntry) {
                return mapper.bytes2object(databaseEntry.getData());
            }

            @Override
            public void objectToEntry(T t, DatabaseEntry databaseEntry) {
                databaseEntry.setData(mapper.object2bytes(t));
            }
        }, new PrimaryKeyAssigner() {
            @Override
            public void assignKey(DatabaseEntry databaseEntry) throws DatabaseException {
                // Runs inside append on the push thread; the number is taken even if that
                // transaction later fails, which leaves a gap in the keys.
                databaseEntry.setData(writeLongToUnsignedBytes(_nextPut.getAndIncrement()));
            }
        });
        // Resumes numbering after a restart: with stored keys 0..41, lastKey is 41 and the next
        // push gets 42; when lastKey yields null, numbering starts at 0.
        _nextPut.set(Optional.ofNullable(list.lastKey()).orElse(-1L) + 1);

        txRunner = new TransactionRunner(dbEnv);

        // On JVM exit waits up to 10 seconds for the push thread, then closes the queue; an
        // interrupt just ends the wait.
        shutdownHook = new Thread(() -> {
            LazyLog.info("Shutdown hook got. will close current queue " + queueName);
            pushExecutor.shutdown();
            try {
                pushExecutor.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            Queue.this.close();
            LazyLog.info("Close current queue " + queueName);
        });
        Runtime.getRuntime().addShutdownHook(shutdownHook);
    }

    /**
     * Produces the same big-endian, sign-flipped 8-byte layout as LongBinding, so assigned keys
     * read back as the original long and sort numerically: 0 becomes 0x80 followed by seven zero
     * bytes, and -1 becomes 0x7F then seven 0xFF bytes, sorting before 0.
     */
    private static byte[] writeLongToUnsignedBytes(long val) {
        //First bit must be flipped to sort negative longs correctly
        val = val ^ (1l << 63);

        byte[] bs = new byte[8];
        bs[0] = (byte) (val >>> 56);
        bs[1] = (byte) (val >>> 48);
        bs[2] = (byte) (val >>> 40);
        bs[3] = (byte) (val >>> 32);
        bs[4] = (byte) (val >>> 24);
        bs[5] = (byte) (val >>> 16);
        bs[6] = (byte) (val >>> 8);
        bs[7] = (byte) val;
        return bs;
    }

    /**
     * Treats b[0] as the lowest byte and b[7] as the highest, with no sign-bit flip; b needs at
     * least 8 bytes. Example: {1,0,0,0,0,0,0,0} gives 1.
     */
    public static long bytesToLong(byte[] b) {
        return ((long) b[7] << 56) |
                ((long) (b[6] & 0xFF) << 48) |
                ((long) (b[5] & 0xFF) << 40) |
                ((long) (b[4] & 0xFF) << 32) |
                ((long) (b[3] & 0xFF) << 24) |
                ((long) (b[2] & 0xFF) << 16) |
                ((long) (b[1] & 0xFF) << 8) |
                ((long) (b[0] & 0xFF));
    }

    /**
     * Only peeks: it returns the lowest key with its value and leaves the entry stored, so the
     * caller must call delete with that key after processing. It returns null when the queue is
     * empty.
     */
    public Pair<Long, T> poll() throws Exception {
        Long first = list.firstKey();
        if (first != null) {
            return Pair.of(first, list.get(first));
        }
        return null;
    }

    /**
     * Removes inside a transaction; the AtomicBoolean carries the result out of the lambda. The
     * result is true only if an entry with that key existed, so deleting the same key twice
     * returns false the second time.
     */
    public boolean delete(Long pos) throws Exception {
        AtomicBoolean deleted = new AtomicBoolean(false);
        this.txRunner.run(() -> {
            T t = list.remove(pos);
            deleted.set(t != null);
        });
        return deleted.get();
    }

    /**
     * synchronized means only one caller waits here at a time. If the append takes more than 10
     * seconds, get throws TimeoutException, but the task is not cancelled and may still append
     * later. After close, submit rejects the task with RejectedExecutionException.
     */
    public synchronized void push(T d) throws Exception {
        Future<Exception> c = pushExecutor.submit(new EnqueueOperation(d));
        Exception e = c.get(10, TimeUnit.SECONDS);
        if (e != null) {
            throw e;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public String getQueueName() {
        return queueName;
    }

    class EnqueueOperation implements Callable<Exception> {
        T data;

        public EnqueueOperation(T data) {
            this.data = data;
        }

        @Override
        public Exception call() {
            try {
                // append gets the key from the PrimaryKeyAssigner and stores data under it within
                // one transaction.
                txRunner.run(() -> list.append(data));
            } catch (Exception e) {
                LazyLog.error("Fail to enqueue data ", e);
                // Returned rather than thrown, so push can rethrow it on the caller's thread.
                return e;
            }
            return null;
        }
    }

    public void close() {
        closed = true;
        pushExecutor.shutdown();
        try {
            Runtime.getRuntime().removeShutdownHook(shutdownHook);
        } catch (IllegalStateException e) {
            // the JVM is already shutting down, so the hook runs or is running
        }
        // The database is closed before the environment that owns it.
        queueDatabase.close();
        dbEnv.close();
    }
}
