/*
 * Runs ILinuxCommand.cat_etc_issue and returns the first line that still has text once escapes are
 * removed.
 */
package com.velvera.ssm.sysinfo.command.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.command.ILinuxCommand;

/**
 * The distribution name from /etc/redhat-release or /etc/issue.
 */
public class CatEtcIssueCmd extends AbstractShellCommand {

    @Override
    protected String getCommandLine() {
        return ILinuxCommand.cat_etc_issue;
    }

    /**
     * @return the first non-blank line without the getty escapes such as "\n" and "\l", e.g.
     *         "Debian GNU/Linux 12"; "" when there is none
     */
    @Override
    public Object parse(String aContent) {
        for (String line : StringUtil.splitToLines(trim(aContent))) {
            // Drops each backslash followed by one letter, so "Ubuntu 22.04 LTS \n \l" becomes
            // "Ubuntu 22.04 LTS"; a line of only escapes ends empty and is skipped.
            String caption = line.replaceAll("\\\\[A-Za-z]", "").trim();
            if (!caption.isEmpty()) {
                return caption;
            }
        }
        return "";
    }
}
