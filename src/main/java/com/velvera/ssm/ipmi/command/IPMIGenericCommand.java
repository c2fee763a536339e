/*
 * Sends any IPMI request through the library's sendCommand. The request comes either as byte
 * values or as a hex string, which is split into net function, command and data bytes and then
 * handed to the byte form.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.Converter;

import java.nio.charset.StandardCharsets;

/**
 * Sends any request: a net function, a command and data.
 */
public class IPMIGenericCommand extends IPMICommand {

    public IPMIGenericCommand(IPMIInterface aInterface) {
        super(aInterface);
    }

    /**
     * @param netFn the net function without the LUN, e.g. 0x30 for OEM
     * @return The response; null when none came.
     */
    public IPMIMessage send(byte netFn, byte cmd, byte[] data) {
        // Masking with 0xFF widens the bytes without sign extension, so 0x80 and above go out as
        // 128 to 255 rather than as negative ints.
        return sendCommand(netFn & 0xFF, cmd & 0xFF, data);
    }

    /**
     * @param rawCommand hex tokens separated by single spaces: net function, command, data, e.g.
     *     "30 70 0C"
     * @return The response, or completion code -1 with the reason as UTF-8 text in data for a
     *     malformed command
     */
    public IPMIMessage send(String rawCommand) {
        // A null command becomes zero tokens and so takes the too-short path below instead of
        // throwing.
        String[] tokens = rawCommand == null ? new String[0] : rawCommand.trim().split(" ");
        if (tokens.length < 2) {
            IPMIMessage error = new IPMIMessage();
            error.completionCode = -1;
            error.data = "Raw command is too short.".getBytes(StandardCharsets.UTF_8);
            return error;
        }
        // Everything after the first two tokens is data. For example, "30 70 0C" gives netFn 30h,
        // cmd 70h and the single data byte 0Ch, while "30 70" sends an empty data array.
        byte[] data = new byte[tokens.length - 2];
        for (int i = 2; i < tokens.length; i++) {
            data[i - 2] = Converter.hexToBytes(tokens[i].toCharArray());
        }
        return send(Converter.hexToBytes(tokens[0].toCharArray()), Converter.hexToBytes(tokens[1].toCharArray()),
                data);
    }
}
