/*
 * A mutable pair that extends Tuple and holds two public fields, which callers can read and write
 * directly or by position 0 and 1 through getField and setField. Equality and hashing depend on
 * both field values, so pairs can serve as map keys only while those fields are left unchanged.
 */
package com.dalvidor.common;

public class Tuple2<T0, T1> extends Tuple {
	private static final long serialVersionUID = 1L;
	public T0 _f0;
	public T1 _f1;

	public Tuple2(){}
	public Tuple2(T0 value0, T1 value1) {
		_f0 = value0;
		_f1 = value1;
	}

	@Override
	public int getArity() {
		return 2;
	}

	@Override
	public <T> T getField(int pos) {
		// The cast is unchecked, so a wrong target type fails later at the caller's assignment,
		// not here; any position other than 0 or 1 throws.
		switch (pos) {
		case 0:
			return (T) _f0;
		case 1:
			return (T) _f1;
		default:
			throw new IndexOutOfBoundsException(String.valueOf(pos));
		}
	}

	@Override
	public <T> void setField(T value, int pos) {
		switch (pos) {
		case 0:
			_f0 = (T0) value;
			break;
		case 1:
			_f1 = (T1) value;
			break;
		default:
			throw new IndexOutOfBoundsException(String.valueOf(pos));
		}
	}

	public void setFields(T0 value0, T1 value1) {
		_f0 = value0;
		_f1 = value1;
	}

	public Tuple2<T1, T0> swap() {
		return new Tuple2<T1, T0>(_f1, _f0);
	}

	@Override
	public String toString() {
		return "(" + String.valueOf(_f0)
		+","+ String.valueOf(_f1)
		+")";
	}

	/**
	 * Shallow equality, like is default Java equality
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Any Tuple2 passes this check whatever its type arguments, including subclasses, so only
		// the two field values decide the result.
		if (!(o instanceof Tuple2)) {
			return false;
		}
		@SuppressWarnings("rawtypes")
		Tuple2 tuple = (Tuple2) o;
		if (_f0 != null ? !_f0.equals(tuple._f0) : tuple._f0 != null) {
			return false;
		}
		if (_f1 != null ? !_f1.equals(tuple._f1) : tuple._f1 != null) {
			return false;
		}
		return true;
	}

	/**
	 * Calculate the hash based on the tuple values
	 */
	@Override
	public int hashCode() {
		// Combines the two hashes as 31 * hash(_f0) + hash(_f1), with null counting as 0; for
		// example, a _f0 hashing to 1 and a null _f1 give 31.
		int result = _f0 != null ? _f0.hashCode() : 0;
		result = 31 * result + (_f1 != null ? _f1.hashCode() : 0);
		return result;
	}

	/**
	 * Shallow copy of Tuple2
	 */
	@Override
	public Tuple2<T0, T1> copy() {
		// Both tuples end up referring to the same field objects, so mutating an element through
		// one is visible through the other.
		return new Tuple2<T0, T1>(this._f0, this._f1);
	}

	/** Create a tuple, it's a functional method to create tuple */
	public static <T0, T1> Tuple2<T0, T1> of(T0 value0, T1 value1) {
		return new Tuple2<T0, T1>(value0, value1);
	}

}
