package com.velvera.ssm.common.cli;

import org.apache.commons.cli.BasicParser;

/**
 * The command-line parser of the project's programs: commons-cli's basic parser, which takes
 * each token as it is (no bursting of "-abc" into "-a -b -c").
 */
@SuppressWarnings("deprecation")
public class BasicCLIParser extends BasicParser {
}
