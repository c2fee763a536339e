/*
 * Reads one key from a properties file, decrypts its value with the shared AES-and-Base64 helper,
 * and reports the outcome as a plugin state whose exit code becomes the process exit status. The
 * checks run in a fixed order: argument count, file load, key lookup, then decryption. The first
 * check that fails returns a CRITICAL state carrying its message. Only a non-empty decrypted value
 * yields OK, with the plain text as the state message.
 */
package com.velvera.ssm.tool.property;

import com.velvera.ssm.common.DBEncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecodeValueInProperty {
    private static final String ERROR_FAILED_TO_FIND_KEY_IN_PROPERTY_FILE =
            "[Error] Failed to find key in property file.";
    private static final String ERROR_FAILED_TO_DECODE_THE_PASSWORD_IN_DATASOURCE_PROPERTIES_PATH =
            "[Error] Failed to decode the password in datasource.properties. Path=";
    private static final String ERROR_FAILED_TO_LOAD_PROPERTY_FILE =
            "[Error] Failed to load property file.";
    private static final String ERROR_WRONG_NUMBER_OF_ARGUMENTS =
            "[Error] Wrong number of arguments.";
    private static Logger logger =
            LoggerFactory.getLogger(DecodeValueInProperty.class);

    /**
     * Expects args[0] as the properties file path and args[1] as the key; any other argument count
     * is rejected before the file is read.
     */
    public IPluginState decodeProperty(String[] args) {
        if (args.length != 2) {
            logger.error(ERROR_WRONG_NUMBER_OF_ARGUMENTS);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    ERROR_WRONG_NUMBER_OF_ARGUMENTS);
        }

        Optional<Properties> opt = FileUtil.getPropertiesOpt(args[0]);
        if (!opt.isPresent()) {
            logger.error(ERROR_FAILED_TO_LOAD_PROPERTY_FILE);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    ERROR_FAILED_TO_LOAD_PROPERTY_FILE);
        }

        // getProperty returns null only when the key is absent, so a key present with an empty
        // value still goes on to decryption.
        String value = opt.get().getProperty(args[1]);
        if (value == null) {
            logger.error(ERROR_FAILED_TO_FIND_KEY_IN_PROPERTY_FILE);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    ERROR_FAILED_TO_FIND_KEY_IN_PROPERTY_FILE);
        }

        try {
            String decodedValue = DBEncryptorUtil.decryptByAESAndBase64(value);
            // An empty decryption result gets the same message as a thrown exception, naming the
            // file path from args[0].
            if (StringUtil.isEmpty(decodedValue)) {
                logger.error(ERROR_FAILED_TO_DECODE_THE_PASSWORD_IN_DATASOURCE_PROPERTIES_PATH +
                        args[0]);
                return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                        ERROR_FAILED_TO_DECODE_THE_PASSWORD_IN_DATASOURCE_PROPERTIES_PATH +
                                args[0]);
            }
            // The decrypted plain text is written to the info log and also returned as the state
            // message.
            logger.info(decodedValue);
            return new PluginStateImpl(ExitCodeEnum.OK, decodedValue);
        } catch (Exception e) {
            logger.error(ERROR_FAILED_TO_DECODE_THE_PASSWORD_IN_DATASOURCE_PROPERTIES_PATH +
                    args[0]);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    ERROR_FAILED_TO_DECODE_THE_PASSWORD_IN_DATASOURCE_PROPERTIES_PATH +
                            args[0]);
        }

    }

    public static void main(String[] args) {
        DecodeValueInProperty decodeValue = new DecodeValueInProperty();
        IPluginState state = decodeValue.decodeProperty(args);
        // The state's raw exit code goes straight to System.exit, so the calling process sees OK
        // or CRITICAL as its exit status.
        System.exit(state.getRawExitCode());
    }
}
