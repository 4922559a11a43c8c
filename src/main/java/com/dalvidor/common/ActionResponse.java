/*
 * Lombok-generated accessors and toString over an integer code and a message.
 */
package com.dalvidor.common;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class ActionResponse {
    @Setter
    @Getter
    int _code;

    @Setter
    @Getter
    String _message;
}
