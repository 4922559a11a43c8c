package com.dalvidor.common.debug;

/**
 * An debug command not found exception
 */
public class DebugCommandNotFoundException extends RuntimeException {
}
