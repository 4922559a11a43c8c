package com.dalvidor.common;

import java.io.Serializable;

/**
 * Base of the fixed-arity tuples: fields are read and written by position.
 */
public abstract class Tuple implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Returns the number of fields. */
	public abstract int getArity();

	/** Returns the field at pos. */
	public abstract <T> T getField(int pos);

	/** Sets the field at pos to value. */
	public abstract <T> void setField(T value, int pos);

	/** Returns a shallow copy. */
	public abstract Tuple copy();
}
