/*
 * Immutable three-part version number, parsed from dotted text, with ordering checks that compare
 * major, then minor, then release.
 */
package com.dalvidor.common;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.Value;

@Value
@EqualsAndHashCode
@ToString
public class ReleaseVersion {
    private final int _major;
    private final int _minor;
    private final int _release;

    public static ReleaseVersion from(String release) {
        try {
            String[] parts = release.split("\\.");
            return new ReleaseVersion(Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }catch (Exception e) {
            return new ReleaseVersion(0,0,0);
        }
    }

    /**
     * Decides at the first differing component, so 2.0.0 is newer than 1.9.9 because of the major
     * part alone.
     */
    public boolean newerThan(ReleaseVersion ver) {
        if(_major >ver._major) return true;
        if(_major < ver._major) return false;

        if(_minor > ver._minor) return true;
        if(_minor < ver._minor) return false;

        return _release> ver._release;
    }

    public boolean olderThan(ReleaseVersion ver) {
        // Uses Lombok field equality. For example, 1.2.3 against 1.2.4 is neither equal nor newer,
        // so it is older.
        return !equals(ver) && !newerThan(ver);
    }
}
