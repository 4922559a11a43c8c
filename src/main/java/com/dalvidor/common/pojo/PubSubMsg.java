/*
 * Message envelope that carries a version, a numeric type code, a company and a free-form detail
 * string.
 */
package com.dalvidor.common.pojo;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class PubSubMsg {
    public static final int BETA = 1;

    public static final int monitorAgentUpdated  = 1;
    public static final int monitorAgentClusterUpdated  = 2;
    public static final int accountUpdated = 3;

    public int _version = BETA;
    private int _type;
    private String _company;
    private String _detail; //jsonstring or others

    /**
     * The argument order differs from the field order: the third argument, msg, is stored in
     * _detail, and company comes last.
     */
    public PubSubMsg(int version, int type, String msg, String company) {
        _version = version;
        _type = type;
        _company = company;
        _detail = msg;
    }
}
