/*
 * Opens the product's section, and its static helpers route the lines for the other board states.
 * isProductOf decides which "[...]" line starts the section. handle creates the MotherboardConfig
 * that the later states fill, and nextOfSection picks the state for each following line.
 */
package com.velvera.ssm.tmhealth.parser;

import com.velvera.ssm.tmhealth.config.MotherboardConfig;
import com.velvera.ssm.tmhealth.config.MonitorItemConfig;
import com.velvera.ssm.tmhealth.config.ParameterConfig;

/**
 * The "[product]" line that opens the product's section.
 */
public class ProductState implements ILineState {
    private final MBConfigParser mParser;

    public ProductState(MBConfigParser aParser) {
        mParser = aParser;
    }

    /**
     * Whether a line opens the section of the parser's product: the same name, or any name for a
     * parser without one. With wildcards allowed, a section name ending in '*' matches the names
     * that start with what comes before it.
     */
    static boolean isProductOf(MBConfigParser aParser, String aLine) {
        // A line must be wrapped in brackets to count, so "[Board" or "Board]" never opens a
        // section.
        if (!aLine.startsWith("[") || !aLine.endsWith("]")) {
            return false;
        }
        String name = getName(aLine);
        String product = aParser.getProductName();
        // With no product name, the first bracketed line of the file opens the section.
        if (product == null || product.isEmpty() || name.equals(product)) {
            return true;
        }
        // For example, product "X5-2" with section "[X5*]" gives the prefix "X5", which matches. A
        // section of "[*]" alone matches any product.
        return aParser.isAllowWildcard() && name.endsWith("*") && product.startsWith(name.substring(0, name.length() - 1));
    }

    private static String getName(String aLine) {
        return aLine.substring(1, aLine.length() - 1).trim();
    }

    /**
     * Within a section: another "[...]" ends it; "Item=" and "Parameter=" lines are items and
     * parameters, other lines system settings.
     */
    static ILineState nextOfSection(MBConfigParser aParser, String aLine) {
        // This check comes first, so any line starting with '[' ends the section, even without a
        // closing ']'. The prefix checks are case-sensitive.
        if (aLine.startsWith("[")) {
            return aParser.END_STATE;
        }
        if (aLine.startsWith(MonitorItemConfig.PREFIX)) {
            return aParser.ITEM_STATE;
        }
        if (aLine.startsWith(ParameterConfig.PREFIX)) {
            return aParser.PARAMETER_STATE;
        }
        // Blank lines and comment lines also land here, and SystemState ignores those that have no
        // '='.
        return aParser.SYSTEM_STATE;
    }

    @Override
    public ILineState getNextState(String aLine) {
        return nextOfSection(mParser, aLine);
    }

    /**
     * The board takes the parser's product name; a parser without one takes the section's.
     */
    @Override
    public void handle(String aLine) {
        String product = mParser.getProductName();
        mParser.setMotherboard(new MotherboardConfig(product == null || product.isEmpty() ? getName(aLine) : product));
    }
}
