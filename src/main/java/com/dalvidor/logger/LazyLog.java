package com.dalvidor.logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The library's logging, written through java.util.logging. A line is only put together when its
 * level is enabled. The builder form collects params as name=value and an exception, and writes
 * them with the final message.
 */
public final class LazyLog {
    private static final Logger _LOGGER = Logger.getLogger("com.dalvidor");

    /** Writes msg at INFO. */
    public static void info(String msg) {
        _log(Level.INFO, msg, null);
    }

    /** Writes msg at SEVERE. */
    public static void error(String msg) {
        _log(Level.SEVERE, msg, null);
    }

    /** Writes msg and the stack trace of e at SEVERE. */
    public static void error(String msg, Throwable e) {
        _log(Level.SEVERE, msg, e);
    }

    /** Starts a line at FINE. */
    public static Entry debug() {
        return new Entry(Level.FINE);
    }

    /** Starts a line at WARNING. */
    public static Entry warn() {
        return new Entry(Level.WARNING);
    }

    /** Starts a line at SEVERE. */
    public static Entry error() {
        return new Entry(Level.SEVERE);
    }

    /**
     * Logs on behalf of the first caller outside this class, so the line names that class and
     * method.
     */
    private static void _log(Level level, String msg, Throwable e) {
        if (!_LOGGER.isLoggable(level)) {
            return;
        }
        StackWalker.StackFrame caller = StackWalker.getInstance()
                .walk(frames -> frames.filter(f -> !f.getClassName().startsWith(LazyLog.class.getName()))
                        .findFirst()).orElse(null);
        _LOGGER.logp(level, caller == null ? null : caller.getClassName(),
                caller == null ? null : caller.getMethodName(), msg, e);
    }

    /**
     * One line being built: params and an exception, written by message.
     */
    public static final class Entry {
        private final Level _level;
        private final List<Object> _params = new ArrayList<>();
        private Throwable _exception;

        private Entry(Level level) {
            _level = level;
        }

        /** Adds name=value to the line. */
        public Entry param(String name, Object value) {
            _params.add(name);
            _params.add(value);
            return this;
        }

        /** Adds pairs given as name1, value1, name2, value2, ... */
        public Entry params(Object... namesAndValues) {
            _params.addAll(Arrays.asList(namesAndValues));
            return this;
        }

        /** Adds the stack trace of e to the line. */
        public Entry exception(Throwable e) {
            _exception = e;
            return this;
        }

        /** Writes msg followed by the params. */
        public void message(String msg) {
            if (!_LOGGER.isLoggable(_level)) {
                return;
            }
            StringBuilder line = new StringBuilder(msg);
            for (int i = 0; i + 1 < _params.size(); i += 2) {
                line.append(' ').append(_params.get(i)).append('=').append(_params.get(i + 1));
            }
            _log(_level, line.toString(), _exception);
        }
    }

    private LazyLog() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
