/*
 * An empty marker annotation; without @Retention it is not visible to reflection at run time.
 */
package com.dalvidor.common.annotations;

public @interface RunningInterval {
}
