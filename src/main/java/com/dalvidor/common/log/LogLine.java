/*
 * Pairs a timestamp with one line of log text.
 */
package com.dalvidor.common.log;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LogLine {
    private long _timestamp;
    private String _line;

    public int size(){
        // Adds four to the text length and throws when the line is null.
        return _line.length() + 4;
    }
}
