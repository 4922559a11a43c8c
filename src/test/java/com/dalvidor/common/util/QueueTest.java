/*
 * Tests the disk-backed Queue. Items come back in push order, poll reads the head without removing
 * it, delete removes it by key, and contents survive close and reopen. A second test runs main in
 * a child JVM that exits while a push is still serializing, then checks that the item was stored.
 */
package com.dalvidor.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueueTest {
    /**
     * The mapper converts between strings and their UTF-8 bytes.
     */
    private static final QueueDataMapper<String> MAPPER = new QueueDataMapper<>() {
        @Override
        public String bytes2object(byte[] data) {
            return new String(data, StandardCharsets.UTF_8);
        }

        @Override
        public byte[] object2bytes(String s) {
            return s.getBytes(StandardCharsets.UTF_8);
        }
    };

    @Test
    void itemsComeInPushOrderAndSurviveReopen(@TempDir Path dir) throws Exception {
        Queue<String> queue = new Queue<>(dir.toString(), "events", MAPPER);
        assertNull(queue.poll());
        queue.push("a");
        queue.push("b");
        queue.push("c");
        Pair<Long, String> head = queue.poll();
        assertEquals("a", head.getValue());
        // poll does not consume, so the same key and value return until delete. delete answers
        // true once and false for a key already gone.
        assertEquals(head, queue.poll());
        assertTrue(queue.delete(head.getKey()));
        assertFalse(queue.delete(head.getKey()));
        assertEquals("b", queue.poll().getValue());
        queue.close();
        assertTrue(queue.isClosed());

        // b and c were not deleted before close, so a new Queue on the same directory and name
        // finds them.
        Queue<String> reopened = new Queue<>(dir.toString(), "events", MAPPER);
        Pair<Long, String> b = reopened.poll();
        assertEquals("b", b.getValue());
        reopened.delete(b.getKey());
        Pair<Long, String> c = reopened.poll();
        assertEquals("c", c.getValue());
        reopened.delete(c.getKey());
        reopened.push("d");
        Pair<Long, String> d = reopened.poll();
        assertEquals("d", d.getValue());
        // Keys keep growing across a reopen: d gets a key above c's even though c was deleted.
        assertTrue(d.getKey() > c.getKey());
        reopened.close();
    }

    /** Child JVM for the test below: exits while a slow push is still on the push thread. */
    public static void main(String[] args) throws Exception {
        Queue<String> queue = new Queue<>(args[0], "events", new QueueDataMapper<>() {
            @Override
            public String bytes2object(byte[] data) {
                return MAPPER.bytes2object(data);
            }

            @Override
            public byte[] object2bytes(String s) {
                try {
                    // The 1000 ms sleep keeps the push busy well past the 300 ms after which main
                    // calls System.exit.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return MAPPER.object2bytes(s);
            }
        });
        new Thread(() -> {
            try {
                queue.push("late");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        Thread.sleep(300);
        System.exit(0);
    }

    @Test
    void exitWaitsForPushOnThePushThread(@TempDir Path dir) throws Exception {
        // Runs this class's main with the same java binary and classpath, passing the temp
        // directory. inheritIO shows the child's output.
        Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), QueueTest.class.getName(), dir.toString())
                .inheritIO().start();
        assertEquals(0, child.waitFor());
        Queue<String> reopened = new Queue<>(dir.toString(), "events", MAPPER);
        // "late" is found only if the push was written even though the exit came about 700 ms
        // before serializing ended.
        assertEquals("late", reopened.poll().getValue());
        reopened.close();
    }
}
