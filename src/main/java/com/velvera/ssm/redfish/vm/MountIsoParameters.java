/*
 * Jackson writes it as the InsertMedia body. The fields are final and fixed by the constructor,
 * and NON_NULL drops null fields, so null userName and password yield just {"Image": ...}.
 */
package com.velvera.ssm.redfish.vm;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a VirtualMedia.InsertMedia action: the image URL and the credentials of its web
 * server; unset credentials are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MountIsoParameters {
    @JsonProperty("Image")
    private final String image;

    @JsonProperty("UserName")
    private final String userName;

    @JsonProperty("Password")
    private final String password;

    public MountIsoParameters(String image, String userName, String password) {
        this.image = image;
        this.userName = userName;
        this.password = password;
    }
}
