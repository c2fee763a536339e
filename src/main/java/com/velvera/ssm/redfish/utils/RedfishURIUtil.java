/*
 * Builds Redfish root-service URIs from a host and an optional port, and extracts a numeric id
 * from an odata URI.
 */
package com.velvera.ssm.redfish.utils;

import com.velvera.ssm.common.net.HttpURIBuilder;

import java.net.URI;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedfishURIUtil {

    private RedfishURIUtil() {
    }

    public static URI getRootService(String ip) {
        return HttpURIBuilder.custom()
                .withHost(ip)
                .build();
    }

    public static URI getRootService(String ip, Integer port) {
        return HttpURIBuilder.custom()
                .withHost(ip)
                .withPort(port)
                .build();
    }

    public static Optional<Integer> getOdataId(String uri) {
        // Matches the last run of digits: ".../Accounts/12" gives 12, "/redfish/v1/Systems" gives
        // 1 from "v1", and a URI with no digits gives empty. A run beyond int range throws
        // NumberFormatException.
        Pattern getOdataId = Pattern.compile("(\\d+)(?!.*\\d)");
        Matcher matcher = getOdataId.matcher(uri);
        if (matcher.find()) {
            return Optional.of(Integer.valueOf(matcher.group()));
        }
        return Optional.empty();
    }
}
